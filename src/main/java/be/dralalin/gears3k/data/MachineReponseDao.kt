/*
 * Declares the Room data-access contract for machine_reponses rows keyed by machineId. Reads come
 * either as a Flow that re-emits when the table changes or as one-shot suspend calls. Writes
 * insert or update whole rows, and deletion goes by id alone.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface MachineReponseDao {

    @Query("SELECT * FROM machine_reponses WHERE machineId = :machineId")
    fun observer(machineId: Long): Flow<List<MachineReponse>>

    @Query("SELECT * FROM machine_reponses WHERE machineId = :machineId")
    suspend fun parMachine(machineId: Long): List<MachineReponse>

    @Query("SELECT * FROM machine_reponses WHERE machineId = :machineId AND code = :code LIMIT 1")
    suspend fun parCode(machineId: Long, code: String): MachineReponse?

    @Insert
    suspend fun inserer(reponse: MachineReponse): Long

    @Update
    suspend fun modifier(reponse: MachineReponse)

    @Query("DELETE FROM machine_reponses WHERE id = :id")
    suspend fun supprimer(id: Long)
}
