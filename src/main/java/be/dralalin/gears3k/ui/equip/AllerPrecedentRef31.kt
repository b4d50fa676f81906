/*
 * Turns the view model's allerPrecedent into a plain no-argument function value.
 */
package be.dralalin.gears3k.ui.equip

internal class AllerPrecedentRef31(private val receiver: EquipAjoutViewModel) : () -> Unit {
    override fun invoke() { receiver.allerPrecedent() }
}
