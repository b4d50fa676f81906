/*
 * Declares the Room queries over equip_champ_defs: insert-or-replace of one definition, a one-shot
 * or observed list for a type code matched case-insensitively and sorted by ordre then id, and
 * deletion of every row.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface EquipChampDefDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(def: EquipChampDef): Long

    @Query("SELECT * FROM equip_champ_defs WHERE typeCode = :typeCode COLLATE NOCASE ORDER BY ordre, id")
    suspend fun parType(typeCode: String): List<EquipChampDef>

    @Query("SELECT * FROM equip_champ_defs WHERE typeCode = :typeCode COLLATE NOCASE ORDER BY ordre, id")
    fun observerParType(typeCode: String): Flow<List<EquipChampDef>>

    /** Supprime toutes les définitions de champs. */
    @Query("DELETE FROM equip_champ_defs")
    suspend fun toutSupprimer()
}
