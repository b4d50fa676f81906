/*
 * Turns a flow of UI row lists into a flow of equipment lists by wrapping each downstream
 * collector in EquipementListCollector.
 */
package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.Equipement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EquipementListFlow(private val flow: Flow<List<EquipLigneUi>>) : Flow<List<Equipement>> {
    override suspend fun collect(collector: FlowCollector<List<Equipement>>) {
        flow.collect(EquipementListCollector(collector))
    }
}
