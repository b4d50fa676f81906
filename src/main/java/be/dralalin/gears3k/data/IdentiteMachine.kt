package be.dralalin.gears3k.data

/**
 * Identité de la machine.
 */
data class IdentiteMachine(
    val typeMachine: String,
    val marque: String,
    val typeDesignation: String,
    val numeroSerie: String,
    val dateFabrication: String,
    val numeroInterne: String,
    val autresInfos: String,
    /** Nom du local auquel la machine est rattachée. */
    val localNom: String,
)
