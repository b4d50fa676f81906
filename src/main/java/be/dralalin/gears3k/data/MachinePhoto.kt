package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Photo rattachée à une machine. */
@Entity(tableName = "machine_photos")
data class MachinePhoto(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val machineId: Long,
    val fichier: String,
    val description: String,
    val ordre: Int,
    val createdAt: String,
)
