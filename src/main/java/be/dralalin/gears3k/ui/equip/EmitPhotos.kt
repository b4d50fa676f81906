package be.dralalin.gears3k.ui.equip

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/** Observe les photos liées à l'équipement courant. */
private suspend fun EquipFicheViewModel.emitPhotos(
    collector: FlowCollector<List<*>>,
    equipementId: Any?,
) {
    val eqId = (equipementId as Number).toLong()
    // Id 0 emits a single empty list and skips the repository; equipementId must be a non-null number.
    if (eqId == 0L) {
        flowOf(emptyList<Nothing>())
    } else {
        repo.photosEquipement(eqId)
    }.let { collector.emitAll(it) }
}
