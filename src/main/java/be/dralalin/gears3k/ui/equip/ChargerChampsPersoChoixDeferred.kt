package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipChampChoix

/** Choix des champs personnalisés d'un type. */
private suspend fun EquipFicheViewModel.chargerChampsPersoChoixDeferred(
    typeId: String,
): List<EquipChampChoix> = repo.choixChampsPersoType(typeId)
