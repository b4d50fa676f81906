package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipModele
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collecteur de la liste des modèles du type de session. Recale le modèle
 * sélectionné (hors session démarrée) : conserve le choix s'il reste valide,
 * sinon premier disponible, chaîne vide si aucun.
 *
 * Le `sessionActive.value` est lu à chaque `emit` : si `sessionActive`
 * passe à `true` après création, le recalage est ignoré aux émissions suivantes.
 */
private class ModeleSessionCollector<T>(
    private val viewModel: EquipListViewModel,
) : FlowCollector<List<EquipModele>> {

    override suspend fun emit(modeles: List<EquipModele>) {
        // Session démarrée : le modèle sélectionné ne doit pas changer.
        if (viewModel._sessionActive.value) return
        val courant = viewModel._modeleSession.value
        when {
            // An empty list clears the selection, so a model from the previous type never stays
            // selected.
            modeles.isEmpty() ->
                viewModel._modeleSession.value = ""
            // Codes are compared ignoring case, so a selection that differs only in case is kept
            // as typed and not replaced.
            courant.isNotBlank() && modeles.any { it.code.equals(courant, ignoreCase = true) } ->
                Unit
            else ->
                viewModel._modeleSession.value = modeles.first().code
        }
    }
}
