package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipChampValeur

/** Valeurs déjà saisies pour cet équipement (vide si l'identifiant vaut 0). */
private suspend fun EquipFicheViewModel.chargerChampsPersoValeursDeferred(
    equipementId: Long,
): List<EquipChampValeur> =
    if (equipementId == 0L) emptyList() else repo.valeursChampsPerso(equipementId)
