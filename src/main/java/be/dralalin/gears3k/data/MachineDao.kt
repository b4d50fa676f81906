/*
 * Room access to the machines table, offering a live per-site summary with photo counts,
 * single-row reads and edits, and a site-wide export stamp.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface MachineDao {
    /**
     * The LEFT JOIN keeps machines that have no photos; such a machine yields one row of nulls, so
     * COUNT(p.id) gives 0 and the CASE falls to ELSE, giving nbACorriger 0.
     */
    @Query(
        """
        SELECT m.*, COUNT(p.id) AS nbParties, SUM(CASE WHEN p.a_corriger THEN 1 ELSE 0 END) AS nbACorriger
        FROM machines m LEFT JOIN photos p ON p.machineId = m.id
        WHERE m.siteId = :siteId
        GROUP BY m.id
        ORDER BY m.id
        """,
    )
    fun observerResumes(siteId: Long): Flow<List<MachineResume>>

    @Query("SELECT * FROM machines WHERE siteId = :siteId ORDER BY id")
    suspend fun parSite(siteId: Long): List<Machine>

    @Query("SELECT * FROM machines WHERE id = :id")
    suspend fun parId(id: Long): Machine?

    @Insert
    suspend fun inserer(machine: Machine): Long

    @Update
    suspend fun modifier(machine: Machine)

    @Query("DELETE FROM machines WHERE id = :id")
    suspend fun supprimer(id: Long)

    /**
     * Overwrites exportedAt on every machine of the site, including ones already stamped.
     */
    @Query("UPDATE machines SET exportedAt = :exportedAt WHERE siteId = :siteId")
    suspend fun marquerExportees(siteId: Long, exportedAt: String)
}
