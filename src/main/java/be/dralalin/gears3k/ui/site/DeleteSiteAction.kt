/*
 * Marks a site for deletion by storing it in shared state; nothing is deleted here.
 */
package be.dralalin.gears3k.ui.site

import androidx.compose.runtime.MutableState

import be.dralalin.gears3k.data.Site

internal class DeleteSiteAction(private val site: Site, private val siteASupprimer: MutableState<Site?>) : () -> Unit {
    override fun invoke() {
        siteASupprimer.value = site
    }
}
