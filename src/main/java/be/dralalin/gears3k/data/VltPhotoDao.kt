/*
 * Room-generated access to a fiche's photos, read once or as a Flow, sorted by ordre ascending.
 * maxOrdre returns -1 for a fiche with no photos, so maxOrdre + 1 gives 0 for the first photo.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface VltPhotoDao {
    @Query("SELECT * FROM vlt_photos WHERE ficheId = :ficheId ORDER BY ordre")
    suspend fun parFiche(ficheId: Long): List<VltPhoto>

    @Query("SELECT * FROM vlt_photos WHERE ficheId = :ficheId ORDER BY ordre")
    fun observerParFiche(ficheId: Long): Flow<List<VltPhoto>>

    @Query("SELECT COALESCE(MAX(ordre), -1) FROM vlt_photos WHERE ficheId = :ficheId")
    suspend fun maxOrdre(ficheId: Long): Int

    /**
     * ABORT makes an insert with an id already in use throw instead of replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun inserer(photo: VltPhoto): Long

    @Query("DELETE FROM vlt_photos WHERE id = :id")
    suspend fun supprimer(id: Long)

    @Query("SELECT * FROM vlt_photos WHERE id = :id")
    suspend fun parId(id: Long): VltPhoto?
}
