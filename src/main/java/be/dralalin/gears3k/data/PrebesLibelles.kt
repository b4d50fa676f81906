package be.dralalin.gears3k.data

/** Libellés de description utilisés dans le récapitulatif PREBES. */
object PrebesLibelles {
    /**
     * const val inlines these strings into callers at compile time.
     */
    const val INCOMPLET = "Il manque des informations"
    const val METHODE_4 = "Méthode des 4 critères"
    const val NEANT = "Néant"
    const val EN_ATTENTE = "En attente"
}
