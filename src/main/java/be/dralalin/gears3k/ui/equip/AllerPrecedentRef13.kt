/*
 * Wraps a view model so invoking this function calls its allerPrecedent method.
 */
package be.dralalin.gears3k.ui.equip

internal class AllerPrecedentRef13(private val receiver: EquipAjoutViewModel) : () -> Unit {
    override fun invoke() { receiver.allerPrecedent() }
}
