package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipChampChoix
import be.dralalin.gears3k.data.EquipChampDef

/**
 * Etat d'UI d'un champ personnalise : sa definition, ses choix possibles
 * et les valeurs saisies selon le type (texte, nombre, booleen, date).
 */
data class ChampPersoUi(
    val def: EquipChampDef,
    val choix: List<EquipChampChoix> = emptyList(),
    val valeurTexte: String = "",
    val valeurNombre: String = "",
    val valeurBooleen: Boolean? = null,
    val valeurDate: String = "",
)
