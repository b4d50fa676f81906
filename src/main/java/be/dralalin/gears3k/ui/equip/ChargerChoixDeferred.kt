package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipChampChoix

/** Choix des champs personnalisés d'un type (vide si le type est vide). */
private suspend fun EquipFicheViewModel.chargerChoixDeferred(
    type: String,
): List<EquipChampChoix> = if (type.isBlank()) emptyList() else repo.choixChampsPersoType(type)
