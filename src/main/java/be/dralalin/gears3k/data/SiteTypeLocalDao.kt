/*
 * Room DAO for site_types_locaux, scoped by siteId. Rows are observed, fetched, inserted, updated or
 * upserted, and cleared per site.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface SiteTypeLocalDao {
    /**
     * Emits the site's types sorted by libelle, and emits again whenever Room sees site_types_locaux
     * change.
     */
    @Query("SELECT * FROM site_types_locaux WHERE siteId = :siteId ORDER BY libelle")
    fun observerParSite(siteId: Long): Flow<List<SiteTypeLocal>>

    @Query("SELECT * FROM site_types_locaux WHERE siteId = :siteId")
    suspend fun parSite(siteId: Long): List<SiteTypeLocal>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM site_types_locaux WHERE id = :id")
    suspend fun parId(id: Long): SiteTypeLocal?

    @Query("SELECT * FROM site_types_locaux WHERE siteId = :siteId AND pcId = :pcId")
    suspend fun parPcId(siteId: Long, pcId: Long): SiteTypeLocal?

    @Insert
    suspend fun inserer(type: SiteTypeLocal): Long

    @Update
    suspend fun modifier(type: SiteTypeLocal)

    /**
     * The Boolean dirty is stored as an integer, so true is matched as 1.
     */
    @Query("SELECT * FROM site_types_locaux WHERE siteId = :siteId AND dirty = 1")
    suspend fun dirtyParSite(siteId: Long): List<SiteTypeLocal>

    @Upsert
    suspend fun upsert(type: SiteTypeLocal): Long

    /**
     * Removes every type of the site, whether dirty or not.
     */
    @Query("DELETE FROM site_types_locaux WHERE siteId = :siteId")
    suspend fun supprimerParSite(siteId: Long)
}
