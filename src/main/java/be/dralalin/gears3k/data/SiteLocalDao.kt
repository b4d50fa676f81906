package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface SiteLocalDao {

    /**
     * NOCASE folds only ASCII letters, so accented names sort by their code points.
     */
    @Query("SELECT * FROM site_locaux WHERE siteId = :siteId ORDER BY nom COLLATE NOCASE")
    fun observerParSite(siteId: Long): Flow<List<SiteLocal>>

    /**
     * Without ORDER BY, the row order is unspecified.
     */
    @Query("SELECT * FROM site_locaux WHERE siteId = :siteId")
    suspend fun parSite(siteId: Long): List<SiteLocal>

    /** Locaux d'un site ayant au moins une photo (`SiteLocalPhoto`),
     * en une seule requête jointe. */
    @Query("SELECT DISTINCT l.* FROM site_locaux l INNER JOIN site_local_photos p ON p.localId = l.id WHERE l.siteId = :siteId")
    suspend fun avecPhotosParSite(siteId: Long): List<SiteLocal>

    /** Idem [parSite] mais limité aux locaux marqués `dirty`. */
    @Query("SELECT * FROM site_locaux WHERE siteId = :siteId AND dirty = 1")
    suspend fun dirtyParSite(siteId: Long): List<SiteLocal>

    /** Local de ce site portant l'identifiant PC donné, ou null. */
    @Query("SELECT * FROM site_locaux WHERE siteId = :siteId AND pcId = :pcId LIMIT 1")
    suspend fun parPcId(siteId: Long, pcId: Long): SiteLocal?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun inserer(local: SiteLocal): Long

    /**
     * Insère le local donné, ou remplace la ligne existante en cas de
     * conflit.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(local: SiteLocal): Long

    /**
     * Rows are matched on id. A local whose id is absent updates nothing and raises no error.
     */
    @Update
    suspend fun modifier(local: SiteLocal)

    /**
     * Returns null when no local has this id.
     */
    @Query("SELECT * FROM site_locaux WHERE id = :id")
    suspend fun parId(id: Long): SiteLocal?

    @Query("DELETE FROM site_locaux WHERE id = :id")
    suspend fun supprimer(id: Long)

    /**
     * The photos of the deleted locaux go too, through the cascade declared on SiteLocalPhoto.
     */
    @Query("DELETE FROM site_locaux WHERE siteId = :siteId")
    suspend fun supprimerParSite(siteId: Long)
}
