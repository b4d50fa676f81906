/*
 * Invoking this function delegates directly to the view model's allerPrecedent method.
 */
package be.dralalin.gears3k.ui.equip

internal class AllerPrecedentRef9(private val receiver: EquipAjoutViewModel) : () -> Unit {
    override fun invoke() { receiver.allerPrecedent() }
}
