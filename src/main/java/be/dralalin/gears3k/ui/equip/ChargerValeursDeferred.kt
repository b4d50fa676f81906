package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipChampValeur

/** Valeurs déjà saisies pour cet équipement. */
private suspend fun EquipFicheViewModel.chargerValeursDeferred(
    equipementId: Long,
): List<EquipChampValeur> = repo.valeursChampsPerso(equipementId)
