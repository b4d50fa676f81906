/*
 * Cleanup result for a DisposableEffect. When the effect leaves composition, dispose removes the
 * observer from the owner's lifecycle, so lifecycle events stop reaching it.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class ObserverDisposer(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() = lifecycleOwner.lifecycle.removeObserver(observer)
}
