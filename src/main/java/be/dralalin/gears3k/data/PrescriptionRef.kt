package be.dralalin.gears3k.data

/** Une ligne du questionnaire de risque. */
data class PrescriptionRef(
    val numero: Int,
    val code: String,
    val reponse: Boolean,
    val texte: String,
)
