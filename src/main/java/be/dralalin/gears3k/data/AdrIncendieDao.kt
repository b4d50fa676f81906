/*
 * Declares the Room queries for fire risk analyses. They cover inserts and edits, per-site reads
 * as a live stream or a snapshot, and lookup and deletion by local.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Analyses de risque incendie (ADR), une au plus par local.
 */
@Dao
interface AdrIncendieDao {

    /**
     * On a key conflict the old row is replaced, and the returned value is the row id of the
     * written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(adr: AdrIncendie): Long

    @Update
    suspend fun modifier(adr: AdrIncendie)

    @Query("SELECT * FROM adr_incendie WHERE siteId = :siteId")
    fun observerParSite(siteId: Long): Flow<List<AdrIncendie>>

    @Query("SELECT * FROM adr_incendie WHERE siteId = :siteId")
    suspend fun parSite(siteId: Long): List<AdrIncendie>

    /**
     * LIMIT 1 returns a single row, or null when the local has none.
     */
    @Query("SELECT * FROM adr_incendie WHERE localId = :localId LIMIT 1")
    suspend fun parLocal(localId: Long): AdrIncendie?

    /** ADR modifiées sur la tablette, pas encore envoyées au PC. */
    @Query("SELECT * FROM adr_incendie WHERE siteId = :siteId AND dirty = 1")
    suspend fun dirtyParSite(siteId: Long): List<AdrIncendie>

    @Query("DELETE FROM adr_incendie WHERE localId = :localId")
    suspend fun supprimerParLocal(localId: Long)

    @Query("DELETE FROM adr_incendie WHERE id = :id")
    suspend fun supprimer(id: Long)
}
