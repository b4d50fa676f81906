/*
 * Wraps InfraLocalViewModel.changerNom as a (String) -> Unit object for use as a text-change
 * callback.
 */
package be.dralalin.gears3k.ui.infra

internal class InfraLocalScreenChangerNom(
    private val viewModel: InfraLocalViewModel
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.changerNom(value)
    }
}
