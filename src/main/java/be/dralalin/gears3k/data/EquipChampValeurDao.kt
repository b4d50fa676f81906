/*
 * Declares Room queries over equip_champ_valeurs: insert-or-replace with a returned row id, all
 * values of one equipement, the first value for an equipement and field code (null when none), and
 * deletion of an equipement's values.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EquipChampValeurDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(valeur: EquipChampValeur): Long

    @Query("SELECT * FROM equip_champ_valeurs WHERE equipementId = :equipementId")
    suspend fun parEquipement(equipementId: Long): List<EquipChampValeur>

    @Query("SELECT * FROM equip_champ_valeurs WHERE equipementId = :equipementId AND codeChamp = :codeChamp LIMIT 1")
    suspend fun parCodes(equipementId: Long, codeChamp: String): EquipChampValeur?

    @Query("DELETE FROM equip_champ_valeurs WHERE equipementId = :equipementId")
    suspend fun supprimerParEquipement(equipementId: Long)
}
