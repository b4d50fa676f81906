/*
 * Holds fixed composable content for the site list screen as top-level lambda values, so the same
 * instances can be handed to Material slot parameters instead of being written inline.
 */
package be.dralalin.gears3k.ui.site

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import be.dralalin.gears3k.ui.common.GearsTopBar

internal val topBarLambda: @Composable () -> Unit = {
    GearsTopBar("GeARS-3K")
}

internal val addIconLambda: @Composable () -> Unit = { Icon(Icons.Outlined.Add, "Nouveau site") }

internal val editIconLambda: @Composable () -> Unit = { Icon(Icons.Outlined.Edit, "Modifier", Modifier.size(18.dp)) }

/**
 * Tinted with the theme's error colour, which is read at composition time and so follows the
 * active theme.
 */
internal val deleteIconLambda: @Composable () -> Unit = {
    Icon(Icons.Outlined.Delete, "Supprimer", Modifier.size(18.dp), MaterialTheme.colorScheme.error)
}

/**
 * The RowScope receiver makes this fit a button's content slot; the icon has no content
 * description, so the text acts as the label.
 */
internal val exportButtonContentLambda: @Composable RowScope.() -> Unit = {
    Icon(Icons.Outlined.Share, null, Modifier.size(16.dp))
    Text(" Export", style = MaterialTheme.typography.labelMedium)
}

internal val nameLabelLambda: @Composable () -> Unit = { Text("Nom du site") }

internal val cancelButtonLambda: @Composable RowScope.() -> Unit = { Text("ANNULER") }
