/*
 * Draws one criterion card for a given list position. It pairs the item at that index with a
 * callback that sends edits of its response to the view model.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class EquipControleItemContent(
        private val items: List<ReponseCritereUi>,
        private val viewModel: EquipControleViewModel,
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        val ui = items[index]
        // Keyed on the view model and index, so the same callback instance is kept across
        // recompositions until either changes.
        val onUpdate = remember(viewModel, index) {
            EquipControleReponseUpdate(viewModel = viewModel, index = index)
        }
        CritereControleCard(
                index = index,
                reponse = ui,
                onUpdate = onUpdate,
        )
    }
}
