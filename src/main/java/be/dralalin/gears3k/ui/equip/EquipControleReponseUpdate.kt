package be.dralalin.gears3k.ui.equip

/**
 * Transmet au view model une transformation de la réponse du critère situé à [index].
 */
class EquipControleReponseUpdate(
        private val viewModel: EquipControleViewModel,
        private val index: Int,
) : (Function1<ReponseCritereUi, ReponseCritereUi>) -> Unit {
    /**
     * Each call forwards to updateReponse with the index fixed at construction.
     */
    override fun invoke(transform: (ReponseCritereUi) -> ReponseCritereUi) {
        viewModel.updateReponse(index, transform)
    }
}
