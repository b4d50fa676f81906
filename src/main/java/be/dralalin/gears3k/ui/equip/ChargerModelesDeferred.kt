package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipModele

/** Modèles du type courant. */
private suspend fun EquipFicheViewModel.chargerModelesDeferred(type: String): List<EquipModele> =
    repo.modelesListe(type)
