package be.dralalin.gears3k.data

/** Un équipement dont la suppression est proposée par la réconciliation. */
data class EquipementSuppressionProposee(
    val id: Long,
    val reference: String,
    val typeCode: String,
    val libelle: String,
)
