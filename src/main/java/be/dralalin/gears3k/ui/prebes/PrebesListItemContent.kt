/*
 * Draws one row of the prebes list by index, and opens it only when the local has a surface.
 */
package be.dralalin.gears3k.ui.prebes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class PrebesListItemContent(
    private val items: List<LignePrebes>,
    private val onOuvrir: (Long, Long) -> Unit,
    private val viewModel: PrebesListViewModel,
    private val avertissement: MutableState<String?>,
) {
    @Composable
    fun LazyItemScope.Content(
        index: Int,
    ) {
        val ligne = items[index]
        LignePrebesCarte(
            prebes = ligne,
            onClick = {
                if ((ligne.local.surface ?: 0.0) <= 0.0) {
                    avertissement.value =
                        "Surface requise pour « ${ligne.local.nom} ». Modifiez le local dans Infrastructure."
                } else {
                    // Navigation passes the site id from the list view model together with the
                    // row's local id.
                    onOuvrir(viewModel.siteId, ligne.local.id)
                }
            },
        )
    }
}
