package be.dralalin.gears3k.ui.equip

import kotlinx.coroutines.flow.FlowCollector

/** Émet le nombre de contrôles de chaque session reçue. */
class NbControlesCollector<T>(private val collector: FlowCollector<Int>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Every received value must be a SessionListeUi; any other type throws ClassCastException.
        collector.emit((value as SessionListeUi).nbControles)
    }
}
