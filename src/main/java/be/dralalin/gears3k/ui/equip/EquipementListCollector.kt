package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.Equipement
import kotlinx.coroutines.flow.FlowCollector

/** Émet les équipements extraits de chaque liste de lignes reçue. */
class EquipementListCollector<T>(private val collector: FlowCollector<List<Equipement>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A non-list value throws ClassCastException; an empty list is forwarded as empty.
        val list = (value as List<EquipLigneUi>).map { it.equipement }
        collector.emit(list)
    }
}
