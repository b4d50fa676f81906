/*
 * Keeps composable lambdas as top-level values, so callers pass one instance instead of building a
 * new lambda on each recomposition.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Lambdas M3 singletons extraites de [LanReceiveDialog]. */
val LanReceiveDialogEmpty: @Composable () -> Unit =
    @Composable
    { }

val LanReceiveDialogCancelLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Annuler")
    }
