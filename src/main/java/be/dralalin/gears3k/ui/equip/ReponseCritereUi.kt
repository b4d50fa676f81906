package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipCritere
import be.dralalin.gears3k.data.EquipCritereChoix

/** Un critère + l'état éditable de sa réponse. */
data class ReponseCritereUi(
    val critere: EquipCritere,
    val choix: List<EquipCritereChoix> = emptyList(),
    var conforme: Int? = null,
    var valeurTexte: String = "",
    var valeurNombre: String = "",
    var valeurDate: String = "",
    var remarque: String = "",
)
