/*
 * Forwards a nullable site local, null included, to the view model's onLocalChange unchanged.
 */
package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.SiteLocal

internal class OnLocalChangeRef(private val receiver: EquipAjoutViewModel) : (SiteLocal?) -> Unit {
    override fun invoke(local: SiteLocal?) { receiver.onLocalChange(local) }
}
