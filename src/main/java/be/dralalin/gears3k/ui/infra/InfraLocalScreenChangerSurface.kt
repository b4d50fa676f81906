/*
 * Wraps InfraLocalViewModel.changerSurface as a (String) -> Unit object for use as a text-change
 * callback.
 */
package be.dralalin.gears3k.ui.infra

internal class InfraLocalScreenChangerSurface(
    private val viewModel: InfraLocalViewModel
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.changerSurface(value)
    }
}
