/*
 * Calling this no-argument function runs allerPrecedent on the held view model.
 */
package be.dralalin.gears3k.ui.equip

internal class AllerPrecedentRef26(private val receiver: EquipAjoutViewModel) : () -> Unit {
    override fun invoke() { receiver.allerPrecedent() }
}
