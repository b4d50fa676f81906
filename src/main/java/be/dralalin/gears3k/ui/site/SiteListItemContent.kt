/*
 * Renders one row of a lazy site list by looking up the site at the given index and building a
 * card whose four callbacks are small action objects. Editing and deleting only write the chosen
 * site into state holders, while opening and exporting go through the callback and the view model.
 */
package be.dralalin.gears3k.ui.site

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import be.dralalin.gears3k.data.Site

internal class SiteListItemContent(
    private val items: List<Site>,
    private val onOuvrirSite: (Long) -> Unit,
    private val viewModel: SiteListViewModel,
    private val context: Context,
    private val exportEnCours: State<Boolean>,
    private val siteAModifier: MutableState<Site?>,
    private val siteASupprimer: MutableState<Site?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        // Reading the state during composition makes this row recompose whenever the export flag
        // changes.
        val exporting = exportEnCours.value
        // Each action is remembered and rebuilt only when its listed keys change, so recomposition
        // reuses it.
        SiteCarte(
            site = item,
            exportEnCours = exporting,
            onOuvrir = remember(onOuvrirSite, item) { OpenSiteAction(onOuvrirSite, item) },
            onModifier = remember(item) { SelectSiteAction(item, siteAModifier) },
            onSupprimer = remember(item) { DeleteSiteAction(item, siteASupprimer) },
            onExporter = remember(viewModel, item, context) { ExportSiteAction(viewModel, item, context) }
        )
    }
}
