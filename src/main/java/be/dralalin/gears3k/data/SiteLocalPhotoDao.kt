/*
 * Reads and writes rows of site_local_photos through Room, one photo at a time, per local, or per
 * site through a join on site_locaux, always sorted by ordre when lists are returned.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SiteLocalPhotoDao {

    /**
     * The Flow emits again whenever site_local_photos changes.
     */
    @Query("SELECT * FROM site_local_photos WHERE localId = :localId ORDER BY ordre")
    fun observerParLocal(localId: Long): Flow<List<SiteLocalPhoto>>

    @Query("SELECT * FROM site_local_photos WHERE localId = :localId ORDER BY ordre")
    suspend fun parLocal(localId: Long): List<SiteLocalPhoto>

    /** Toutes les photos (tous locaux confondus) d'un site, en une
     * seule requête jointe. */
    @Query("SELECT p.* FROM site_local_photos p INNER JOIN site_locaux l ON p.localId = l.id WHERE l.siteId = :siteId ORDER BY p.localId, p.ordre")
    suspend fun parSite(siteId: Long): List<SiteLocalPhoto>

    @Query("SELECT * FROM site_local_photos WHERE id = :id")
    suspend fun parId(id: Long): SiteLocalPhoto?

    /** Ordre maximal existant pour un local (pour positionner la prochaine photo en fin). */
    @Query("SELECT COALESCE(MAX(ordre), -1) FROM site_local_photos WHERE localId = :localId")
    suspend fun maxOrdre(localId: Long): Int

    /**
     * REPLACE overwrites a row with the same id; an id of 0 lets Room generate a new one, which is
     * returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserer(photo: SiteLocalPhoto): Long

    @Query("DELETE FROM site_local_photos WHERE id = :id")
    suspend fun supprimer(id: Long)

    /**
     * The CASCADE key also removes these rows when their local is deleted.
     */
    @Query("DELETE FROM site_local_photos WHERE localId = :localId")
    suspend fun supprimerParLocal(localId: Long)
}
