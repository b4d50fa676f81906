/*
 * Click handler for one selector item: it hands the item to the dialog's onChoisir callback, then
 * sets the shared choice state to null.
 */
package be.dralalin.gears3k.ui.prebes

import androidx.compose.runtime.MutableState

import be.dralalin.gears3k.data.PrebesItem

internal class PrebesItemClick(
    private val dialogue: ChoixPrebes,
    private val item: PrebesItem,
    private val choix: MutableState<ChoixPrebes?>,
) : () -> Unit {
    override operator fun invoke() {
        dialogue.onChoisir(item)
        // Cleared only after the callback returns, so the callback runs while the dialog is still
        // set.
        choix.value = null
    }
}
