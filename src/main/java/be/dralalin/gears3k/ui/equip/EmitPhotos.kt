package be.dralalin.gears3k.ui.equip

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/** Observe les photos liées à l'équipement courant. */
private suspend fun EquipFicheViewModel.emitPhotos(
    collector: FlowCollector<List<*>>,
    v: Any?,
) {
    val eqId = (v as Number).toLong()
    // Id 0 emits a single empty list and skips the repository; v must be a non-null number.
    if (eqId == 0L) {
        flowOf(emptyList<Nothing>())
    } else {
        repo.photosEquipement(eqId)
    }.let { collector.emitAll(it) }
}
