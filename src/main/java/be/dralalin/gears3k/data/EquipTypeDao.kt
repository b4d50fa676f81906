package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface EquipTypeDao {

    /**
     * An existing code makes SQLite delete the old row and insert the new one, so passing id 0
     * gives that code a fresh id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(type: EquipType): Long

    @Query("SELECT * FROM equip_types ORDER BY libelle COLLATE NOCASE")
    fun observerTous(): Flow<List<EquipType>>

    /** Instantané one-shot. */
    @Query("SELECT * FROM equip_types ORDER BY libelle COLLATE NOCASE")
    suspend fun tous(): List<EquipType>

    /**
     * Résumé LÉGER, SANS le SVG : code, libellé + un drapeau si l'item a un SVG.
     * L'item complet (SVG compris) s'obtient via [parCode].
     */
    @Query(
        """
        SELECT code, libelle,
               CASE WHEN length(iconeSvg) > 0 THEN 1 ELSE 0 END AS aSvgFlag
        FROM equip_types
        ORDER BY libelle COLLATE NOCASE
        """
    )
    /**
     * Re-emits on every change to equip_types. The items never carry SVG text.
     */
    fun observerResumes(): Flow<List<EquipTypeResume>>

    /** Item complet par code (SVG compris). */
    @Query("SELECT * FROM equip_types WHERE code = :code LIMIT 1")
    suspend fun parCode(code: String): EquipType?

    @Query("DELETE FROM equip_types")
    suspend fun toutSupprimer()
}
