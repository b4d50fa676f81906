/*
 * Room builds the SQL for these methods from their annotations; both reads sort by ordre and then
 * by libelle, so rows that share an ordre (default 0) come back in alphabetical order.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Valeurs éditables des listes de choix des champs liste,
 * voir [EquipChampChoix].
 */
@Dao
interface EquipChampChoixDao {

    /**
     * Returns an empty list when no row matches both typeCode and champCode.
     */
    @Query("SELECT * FROM equip_champ_choix WHERE typeCode = :typeCode AND champCode = :champCode ORDER BY ordre, libelle")
    suspend fun parChamp(typeCode: String, champCode: String): List<EquipChampChoix>

    /**
     * Rows of every field of the type come back in one list, ordered by ordre and libelle rather
     * than grouped by champCode.
     */
    @Query("SELECT * FROM equip_champ_choix WHERE typeCode = :typeCode ORDER BY ordre, libelle")
    suspend fun parType(typeCode: String): List<EquipChampChoix>

    /**
     * Insère ou remplace une valeur.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(choix: EquipChampChoix): Long

    /**
     * Deletes every row of the table, for all types and fields.
     */
    @Query("DELETE FROM equip_champ_choix")
    suspend fun toutSupprimer()
}
