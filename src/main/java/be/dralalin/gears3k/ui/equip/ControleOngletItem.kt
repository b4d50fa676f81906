/*
 * Renders the control-tab row at a list index, passing EquipLigneItem its type summary, true, and
 * open and control actions bound to the equipment id, with no delete action.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import be.dralalin.gears3k.data.EquipTypeResume

class ControleOngletItem(
    private val items: List<*>,
    private val compact: Boolean,
    private val typesParCode: Map<String, EquipTypeResume>,
    private val onOuvrir: (Long) -> Unit,
    private val onControle: (Long) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Any item that is not an EquipLigneUi makes this cast throw.
        val ui = items[index] as EquipLigneUi
        val onOuvrir = onOuvrir
        val onControle = onControle

        // Lookup uses the lowercased code, so keys must be lowercase; an unknown code yields a
        // null type.
        val typeKey = ui.equipement.typeCode.lowercase()
        val type = typesParCode[typeKey]

        val onOuvrirClick = { onOuvrir(ui.equipement.id) }
        val onControleClick = { onControle(ui.equipement.id) }

        EquipLigneItem(
            ui,
            compact,
            type,
            true,
            onOuvrirClick,
            onControleClick,
            null
        )
    }
}
