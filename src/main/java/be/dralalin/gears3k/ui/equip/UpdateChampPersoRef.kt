/*
 * Passes an index and a transform for one ChampPersoUi on to the view model's updateChampPerso,
 * both unchanged.
 */
package be.dralalin.gears3k.ui.equip

internal class UpdateChampPersoRef(private val receiver: EquipAjoutViewModel) :
    (Int, (ChampPersoUi) -> ChampPersoUi) -> Unit {
    override fun invoke(index: Int, transform: (ChampPersoUi) -> ChampPersoUi) {
        receiver.updateChampPerso(index, transform)
    }
}
