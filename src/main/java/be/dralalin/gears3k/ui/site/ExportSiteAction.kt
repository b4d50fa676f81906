/*
 * Asks the view model to export one site, passing a callback that starts intents from the given
 * context.
 */
package be.dralalin.gears3k.ui.site

import android.content.Context

import be.dralalin.gears3k.data.Site

internal class ExportSiteAction(private val viewModel: SiteListViewModel, private val site: Site, private val context: Context) : () -> Unit {
    override fun invoke() {
        viewModel.exporter(site, StartIntentAction(context))
    }
}
