package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipModele
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * Fonction de prolongation `flatMapLatest` chargée de produire la liste
 * des modèles correspondant au type de session courant. Sortie vide quand
 * type non sélectionné (`emitAll -> emptyList`).
 */
private class FlatMapLatestModeles(
    private val viewModel: EquipListViewModel,
) {
    suspend operator fun invoke(
        collector: FlowCollector<List<EquipModele>>,
        typeCode: String,
    ) {
        // A blank type emits a single empty list instead of querying the repository.
        val flux: Flow<List<EquipModele>> = if (typeCode.isBlank()) {
            flowOf(emptyList())
        } else {
            viewModel.repo.modelesPourType(typeCode)
        }
        // emitAll suspends until flux completes, so a new type under flatMapLatest cancels this
        // collection.
        collector.emitAll(flux)
    }
}
