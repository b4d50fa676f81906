package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipChampDef

/** Définitions des champs personnalisés d'un type. */
private suspend fun EquipFicheViewModel.chargerChampsPersoDefsDeferred(
    typeId: String,
): List<EquipChampDef> = repo.champsPersoType(typeId)
