/*
 * Room access to equipment rows, scoped by site: a live list and a one-shot list of a site's rows,
 * lookups by id, PC id, scan code or reference, and insert, update and delete. dirtyParSite
 * returns the site's rows still flagged dirty, and marquerPropres clears that flag across the
 * whole site.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface EquipementDao {
    @Query("SELECT * FROM equipements WHERE siteId = :siteId ORDER BY id")
    fun observerParSite(siteId: Long): Flow<List<Equipement>>

    @Query("SELECT * FROM equipements WHERE siteId = :siteId ORDER BY id")
    suspend fun parSite(siteId: Long): List<Equipement>

    @Query("SELECT * FROM equipements WHERE id = :id")
    suspend fun parId(id: Long): Equipement?

    @Insert
    suspend fun inserer(equipement: Equipement): Long

    @Update
    suspend fun modifier(equipement: Equipement)

    /**
     * SQL equality never matches NULL, so rows whose pcId is null are never returned here.
     */
    @Query("SELECT * FROM equipements WHERE siteId = :siteId AND pcId = :pcId LIMIT 1")
    suspend fun parPcId(siteId: Long, pcId: Long): Equipement?

    @Query(
        "SELECT * FROM equipements WHERE siteId = :siteId " +
            "AND (codeBarre = :code OR reference = :code) LIMIT 1",
    )
    /**
     * Matches either column, like cleScan, but compares the stored values exactly, without
     * trimming.
     */
    suspend fun parCodeScan(siteId: Long, code: String): Equipement?

    @Query("SELECT * FROM equipements WHERE siteId = :siteId AND reference = :reference LIMIT 1")
    suspend fun parReference(siteId: Long, reference: String): Equipement?

    @Query("DELETE FROM equipements WHERE id = :id")
    suspend fun supprimer(id: Long)

    // --- Réconciliation ---
    @Query("SELECT * FROM equipements WHERE siteId = :siteId AND dirty = 1")
    suspend fun dirtyParSite(siteId: Long): List<Equipement>

    /**
     * Clears the flag on every row of the site, not only on the rows that dirtyParSite returned.
     */
    @Query("UPDATE equipements SET dirty = 0 WHERE siteId = :siteId")
    suspend fun marquerPropres(siteId: Long)
}
