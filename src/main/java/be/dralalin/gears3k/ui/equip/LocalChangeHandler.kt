/*
 * Adapts the view model's onLocalChange into a (SiteLocal) -> Unit callback that forwards each
 * local it receives.
 */
package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.SiteLocal

private class LocalChangeHandler(
    private val viewModel: EquipFicheViewModel,
) : (SiteLocal) -> Unit {
    override fun invoke(local: SiteLocal) {
        viewModel.onLocalChange(local)
    }
}
