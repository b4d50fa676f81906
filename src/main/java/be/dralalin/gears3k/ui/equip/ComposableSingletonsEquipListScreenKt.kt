/*
 * Holds fixed composable lambdas for the equipment list screen: tab labels and icons, filter and
 * field labels, chip labels and button contents. Each property is built once on the object, so
 * every use gets the same lambda instance. None of them reads state; each shows only fixed French
 * text, a Material outlined icon and a fixed size. Those typed as RowScope extensions fill a
 * row-shaped content slot and lay out as icon, spacer, then text. Those that read MaterialTheme
 * take the typography or colours of the theme that is active where they are invoked.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Apartment
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.Checklist
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.DoneAll
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.Tag
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared, non-capturing composable content used by the equipment list screen.
object `ComposableSingletons$EquipListScreenKt` {
    /**
     * The only icon here with a content description, so accessibility services can announce the
     * action. Every other icon passes null because visible text sits beside it.
     */
    internal val addIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Add, "Réception / mise en service")
    }

    internal val inventaireTabText: @Composable () -> Unit = {
        Text("Inventaire")
    }

    /**
     * The tab icons share an 18dp size. The Inventory2 glyph appears again at default size in
     * typeEquipementIcon.
     */
    internal val inventaireTabIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Inventory2, null, Modifier.size(18.dp))
    }

    internal val sessionTabText: @Composable () -> Unit = {
        Text("Session")
    }

    internal val sessionTabIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.PlayArrow, null, Modifier.size(18.dp))
    }

    internal val controleTabText: @Composable () -> Unit = {
        Text("Contrôle")
    }

    internal val controleTabIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Checklist, null, Modifier.size(18.dp))
    }

    /**
     * No size is given, so the icon uses Icon's default size rather than the 16–18dp used for tabs
     * and chips.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Search, null)
    }

    internal val typeEquipementLabel: @Composable () -> Unit = {
        Text("Type d'équipement")
    }

    internal val tousLesTypesText: @Composable () -> Unit = {
        Text("Tous les types")
    }

    internal val typeEquipementIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Inventory2, null)
    }

    /**
     * Calling this needs a RowScope receiver. The 8dp spacer keeps the 18dp icon apart from the
     * label.
     */
    internal val cloturerControleButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Outlined.DoneAll, null, Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text("Clôturer le contrôle")
    }

    internal val annulerSessionButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Outlined.Cancel, null, Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text("Annuler la session")
    }

    /**
     * Used with controleurSupportingText below, which says the name applies to every equipment
     * item in the session.
     */
    internal val controleurLabel: @Composable () -> Unit = {
        Text("Contrôleur")
    }

    internal val controleurSupportingText: @Composable () -> Unit = {
        Text("Nom appliqué à tous les équipements de cette session")
    }

    internal val numeroChipLabel: @Composable () -> Unit = {
        Text("N°")
    }

    /**
     * Chip icons use 16dp, smaller than the 18dp tab icons.
     */
    internal val numeroChipIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Tag, null, Modifier.size(16.dp))
    }

    internal val infraChipLabel: @Composable () -> Unit = {
        Text("Infra")
    }

    internal val infraChipIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Apartment, null, Modifier.size(16.dp))
    }

    /**
     * The 22dp icon and titleMedium typography make this the most prominent action content in this
     * object.
     */
    internal val demarrerButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Outlined.PlayArrow, null, Modifier.size(22.dp))
        Spacer(Modifier.width(8.dp))
        Text("Démarrer", style = MaterialTheme.typography.titleMedium)
    }

    /**
     * Uses a 6dp gap, tighter than the 8dp of the other button contents, to match its 16dp icon.
     */
    internal val exporterButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Outlined.Share, null, Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text("Exporter")
    }

    /**
     * The icon tint and text colour both read colorScheme.error when composed, so this destructive
     * action follows the current theme's error colour.
     */
    internal val retirerButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            null,
            Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.error
        )
        Spacer(Modifier.width(4.dp))
        Text("Retirer", color = MaterialTheme.colorScheme.error)
    }

    /**
     * Text only, with no icon or spacer, but still typed RowScope so it fits the same button
     * content slot.
     */
    internal val ouvrirSessionButtonText: @Composable RowScope.() -> Unit = {
        Text("Ouvrir l'onglet Session")
    }
}
