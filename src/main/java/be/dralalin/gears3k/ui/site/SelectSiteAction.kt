/*
 * Marks a site for editing by writing it into the shared mutable state when invoked.
 */
package be.dralalin.gears3k.ui.site

import androidx.compose.runtime.MutableState

import be.dralalin.gears3k.data.Site

internal class SelectSiteAction(private val site: Site, private val siteAModifier: MutableState<Site?>) : () -> Unit {
    override fun invoke() {
        siteAModifier.value = site
    }
}
