/*
 * No-argument function that calls passerComplements on the wrapped view model.
 */
package be.dralalin.gears3k.ui.equip

internal class PasserComplementsRef(private val receiver: EquipAjoutViewModel) : () -> Unit {
    override fun invoke() { receiver.passerComplements() }
}
