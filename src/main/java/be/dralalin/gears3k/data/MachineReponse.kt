/*
 * Room entity stored in machine_reponses, one row per response; an id of 0 lets the database
 * assign the key.
 */
package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Réponse liée à une machine. */
@Entity(
    tableName = "machine_reponses"
)
data class MachineReponse(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val machineId: Long,
    val code: String,
    val conformite: Int,
    val commentaire: String
)
