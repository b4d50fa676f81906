/*
 * Declares the Room operations on equip_photos: one insert, photos of one equipment sorted by
 * ordre then id (either as a live Flow or as a one-time list), the highest ordre, and lookup or
 * delete by id.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface EquipPhotoDao {
    @Insert
    suspend fun inserer(photo: EquipPhoto): Long

    @Query("SELECT * FROM equip_photos WHERE equipementId = :equipementId ORDER BY ordre, id")
    fun observerParEquipement(equipementId: Long): Flow<List<EquipPhoto>>

    @Query("SELECT * FROM equip_photos WHERE equipementId = :equipementId ORDER BY ordre, id")
    suspend fun parEquipement(equipementId: Long): List<EquipPhoto>

    /**
     * Null when the equipment has no photo, since MAX over no rows gives NULL.
     */
    @Query("SELECT MAX(ordre) FROM equip_photos WHERE equipementId = :equipementId")
    suspend fun maxOrdre(equipementId: Long): Int?

    /** Une photo par id, ou null si absente. */
    @Query("SELECT * FROM equip_photos WHERE id = :id")
    suspend fun parId(id: Long): EquipPhoto?

    @Query("DELETE FROM equip_photos WHERE id = :id")
    suspend fun supprimer(id: Long)
}
