/*
 * Renders the selector row at a given index of the item list. The row shows the item's label,
 * shows its description only when that description is not blank, and ends with a divider. The
 * whole row is clickable. A click runs a PrebesItemClick, which passes the item to the ChoixPrebes
 * callback and then clears the shared MutableState.
 */
package be.dralalin.gears3k.ui.prebes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import be.dralalin.gears3k.data.PrebesItem

/** Élément cliquable de la liste du sélecteur ; un clic choisit l’élément et ferme le sélecteur. */
internal class PrebesItemsContent(
    private val items: List<PrebesItem>,
    private val dialogue: ChoixPrebes,
    private val choix: MutableState<ChoixPrebes?>,
) {
    @Composable
    operator fun invoke(index: Int) {
        // Indexing throws IndexOutOfBoundsException unless 0 ≤ index < items.size.
        val item: PrebesItem = items[index]
        // Keyed on dialog and item only, so a recomposition with the same pair reuses the handler
        // already built.
        val onClick = remember(dialogue, item) { PrebesItemClick(dialogue, item, choix) }
        Column(
            modifier = Modifier.fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(vertical = 8.dp),
        ) {
            Text(text = item.libelle, fontWeight = FontWeight.Medium)
            // Empty or whitespace-only descriptions add no second line.
            if (item.description.isNotBlank()) {
                Text(
                    text = item.description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The divider is inside the clickable column, 8 dp below the text.
            HorizontalDivider(modifier = Modifier.padding(top = 8.dp))
        }
    }
}
