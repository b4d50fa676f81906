package be.dralalin.gears3k.data

import androidx.room.Embedded

/** Machine avec son nombre de réponses. */
data class MachineResume(
    @Embedded val machine: Machine,
    val nbReponses: Int
)
