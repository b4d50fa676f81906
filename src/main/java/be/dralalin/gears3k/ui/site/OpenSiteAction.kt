/*
 * When invoked, forwards the site's id to the open callback.
 */
package be.dralalin.gears3k.ui.site

import be.dralalin.gears3k.data.Site

internal class OpenSiteAction(private val onOuvrirSite: (Long) -> Unit, private val site: Site) : () -> Unit {
    override fun invoke() {
        onOuvrirSite(site.id)
    }
}
