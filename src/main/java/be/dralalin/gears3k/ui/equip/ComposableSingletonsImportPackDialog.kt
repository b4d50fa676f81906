/*
 * Defines composable lambdas as top-level values, built once and reused, so slot content passed
 * from them is the same instance on every recomposition. Labels take RowScope as receiver; the
 * empty block and refresh icon take none.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FolderOpen
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Lambdas M3 singletons extraites de [ImportPackDialog]. */
val ImportPackDialogEmpty: @Composable () -> Unit =
    @Composable
    { }

/**
 * RowScope receiver matches the content slot of Material 3 buttons.
 */
val ImportPackDialogCancelLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Annuler")
    }

val ImportPackDialogRefreshIcon: @Composable () -> Unit =
    @Composable {
        Icon(imageVector = Icons.Outlined.Refresh, contentDescription = "Actualiser")
    }

val ImportPackDialogBrowseLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Icon(imageVector = Icons.Outlined.FolderOpen, contentDescription = null)
        Text(text = "  Parcourir…")
    }

val ImportPackDialogWifiLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Icon(imageVector = Icons.Outlined.Wifi, contentDescription = null)
        Text(text = "  Wi\u2011Fi…")
    }
