/*
 * Keeps two text-only button labels as top-level composable values, created once and reused on
 * every recomposition.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Lambdas M3 singletons extraites de [LanSendDialog]. */
val LanSendDialogShareLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Partager…")
    }

/**
 * Same text as the other cancel labels, yet a separate value, so each can change alone.
 */
val LanSendDialogCancelLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Annuler")
    }
