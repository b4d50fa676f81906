package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.Equipement

/**
 * UI-ready equipment row.
 */
data class EquipLigneUi(
    val equipement: Equipement,
    val dejaControle: Boolean,
    val resultatGlobal: String?,
    val libelleAffiche: String = "",
    val haystack: String = "",
    val cleScan: String = "",
    val typeASvg: Boolean = false
)
