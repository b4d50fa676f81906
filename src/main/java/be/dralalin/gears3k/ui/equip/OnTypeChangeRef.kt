/*
 * Forwards a type code string straight to the view model's onTypeChange method.
 */
package be.dralalin.gears3k.ui.equip

internal class OnTypeChangeRef(private val receiver: EquipAjoutViewModel) : (String) -> Unit {
    override fun invoke(code: String) { receiver.onTypeChange(code) }
}
