/*
 * Holds ready-made composable lambdas for the machine list screen: the back, share and add icons,
 * and the content of a delete button. Each is built once, when the object is first used, and every
 * caller reuses it.
 */
package be.dralalin.gears3k.ui.machines

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each value is one shared instance.
 */
internal object `ComposableSingletons$MachineListScreenKt` {
    val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Retour")
    }

    val shareIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Outlined.Share, contentDescription = "Envoyer au PC")
    }

    val addIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Add, contentDescription = "Nouvelle machine")
    }

    /**
     * Needs a RowScope receiver, so it fills row-scoped slots such as button content. The icon has
     * no description because the text beside it labels the action, and the leading space plus the
     * 4 dp padding separate the two.
     */
    val deleteButtonContent: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Outlined.Delete, contentDescription = null)
        Text(text = " Supp.", modifier = Modifier.padding(start = 4.dp))
    }
}
