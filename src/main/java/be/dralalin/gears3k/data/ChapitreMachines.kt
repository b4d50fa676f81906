package be.dralalin.gears3k.data

/** Un chapitre du questionnaire machines : son titre et ses lignes, dans l'ordre de la liste. */
data class ChapitreMachines(
    val titre: String,
    val lignes: List<PrescriptionRef>,
)
