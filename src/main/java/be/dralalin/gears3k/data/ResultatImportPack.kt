package be.dralalin.gears3k.data

/** Résultat de l'import d'un pack d'équipements. */
data class ResultatImportPack(
    val nbTypes: Int,
    val nbModeles: Int,
    val nbEquipements: Int,
    val nbEquipementsSupprimes: Int = 0,
)
