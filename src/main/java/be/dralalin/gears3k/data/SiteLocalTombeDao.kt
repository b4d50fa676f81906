/*
 * Room DAO for site_local_tombes. Rows are inserted one at a time, then read or deleted together
 * by siteId.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface SiteLocalTombeDao {
    /**
     * Returns the new row id. An id of 0 lets Room generate it.
     */
    @Insert
    suspend fun inserer(tombe: SiteLocalTombe): Long

    @Query("SELECT * FROM site_local_tombes WHERE siteId = :siteId")
    suspend fun parSite(siteId: Long): List<SiteLocalTombe>

    @Query("DELETE FROM site_local_tombes WHERE siteId = :siteId")
    suspend fun supprimerParSite(siteId: Long)
}
