/*
 * Room queries and writes for the photos of one machine, either watched as a Flow or read once,
 * each sorted by ordre with id breaking ties.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface MachinePhotoDao {
    @Query("SELECT * FROM machine_photos WHERE machineId = :machineId ORDER BY ordre ASC, id ASC")
    fun observer(machineId: Long): Flow<List<MachinePhoto>>

    @Query("SELECT * FROM machine_photos WHERE machineId = :machineId ORDER BY ordre ASC, id ASC")
    suspend fun parMachine(machineId: Long): List<MachinePhoto>

    /**
     * COALESCE turns the MAX of no rows into -1, so a machine without photos gives -1 and adding
     * one yields 0.
     */
    @Query("SELECT COALESCE(MAX(ordre), -1) FROM machine_photos WHERE machineId = :machineId")
    suspend fun maxOrdre(machineId: Long): Int

    @Query("SELECT * FROM machine_photos WHERE id = :id")
    suspend fun parId(id: Long): MachinePhoto?

    @Insert
    suspend fun inserer(photo: MachinePhoto): Long

    @Update
    suspend fun modifier(photo: MachinePhoto)

    /**
     * Deleting an id that matches no row changes nothing and raises no error.
     */
    @Query("DELETE FROM machine_photos WHERE id = :id")
    suspend fun supprimer(id: Long)
}
