/*
 * Room query declarations for the table vlt_fiches. Per-site lists sort date as text in descending
 * order, so they are newest first only when dates sort that way as text. inserer replaces any row
 * with a conflicting key.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface VltFicheDao {

    @Query("SELECT * FROM vlt_fiches WHERE siteId = :siteId ORDER BY date DESC")
    suspend fun parSite(siteId: Long): List<VltFiche>

    @Query("SELECT * FROM vlt_fiches WHERE siteId = :siteId ORDER BY date DESC")
    fun observerParSite(siteId: Long): Flow<List<VltFiche>>

    @Query("SELECT * FROM vlt_fiches WHERE id = :id")
    suspend fun parId(id: Long): VltFiche?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserer(fiche: VltFiche): Long

    @Update
    suspend fun modifier(fiche: VltFiche)

    @Query("DELETE FROM vlt_fiches WHERE id = :id")
    suspend fun supprimer(id: Long)

    @Query("DELETE FROM vlt_fiches WHERE siteId = :siteId")
    suspend fun supprimerParSite(siteId: Long)

    /**
     * Stamps the same exportedAt on every fiche of the site, including fiches exported before.
     */
    @Query("UPDATE vlt_fiches SET exportedAt = :exportedAt WHERE siteId = :siteId")
    suspend fun marquerExportees(siteId: Long, exportedAt: String)
}
