/*
 * Binds one equipment type to a callback, so invoking it passes that type's code to onChoisir.
 */
package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipType

internal class EtapeTypeChoix(
    private val onChoisir: (String) -> Unit,
    private val type: EquipType
) : () -> Unit {
    override fun invoke() { onChoisir(type.code) }
}
