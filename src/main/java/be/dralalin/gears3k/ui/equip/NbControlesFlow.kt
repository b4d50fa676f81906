/*
 * Maps a flow of session UI states to their control counts, one Int per emitted session.
 */
package be.dralalin.gears3k.ui.equip

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NbControlesFlow(private val flow: Flow<SessionListeUi>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(NbControlesCollector(collector))
    }
}
