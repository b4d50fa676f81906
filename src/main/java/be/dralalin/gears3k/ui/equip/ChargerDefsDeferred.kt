package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipChampDef

/** Définitions des champs personnalisés d'un type (vide si le type est vide). */
private suspend fun EquipFicheViewModel.chargerDefsDeferred(
    type: String,
): List<EquipChampDef> = if (type.isBlank()) emptyList() else repo.champsPersoType(type)
