/*
 * Holds ready-made composable lambdas for the machine detail screen. They supply icons and fixed
 * French texts for its tabs, chips, field labels, dialog buttons and photo actions. Each property
 * is created once, when the object is first used, and callers pass these values into component
 * slots instead of writing the lambdas inline. Values typed with a RowScope receiver can only fill
 * row-scoped slots such as button content, while the others fit any plain composable slot.
 */
package be.dralalin.gears3k.ui.machines

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each value is one shared lambda instance, so every caller that uses it passes the same
 * reference.
 */
internal object `ComposableSingletons$MachineFicheScreenKt` {
    /**
     * This icon and calendarIcon carry a content description, so accessibility services can
     * announce them. The icons inside button contents pass null because the text beside them
     * already names the action.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Retour")
    }

    val identiteTabText: @Composable () -> Unit = {
        Text(text = "Identité")
    }

    val photosTabText: @Composable () -> Unit = {
        Text(text = "Photos")
    }

    val anneeChipLabel: @Composable () -> Unit = {
        Text(text = "Année (AAAA)")
    }

    val autresInfosLabel: @Composable () -> Unit = {
        Text(text = "Autres infos")
    }

    /**
     * The leading space in the text and the 4 dp start padding both add to the gap after the icon.
     */
    val deleteMachineButtonContent: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Outlined.Delete, contentDescription = null)
        Text(text = " SUPPRIMER LA MACHINE", modifier = Modifier.padding(start = 4.dp))
    }

    val dateFabricationLabel: @Composable () -> Unit = {
        Text(text = "Date de fabrication")
    }

    val calendrierChipLabel: @Composable () -> Unit = {
        Text(text = "Choisir dans le calendrier")
    }

    val calendarIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.CalendarMonth, contentDescription = "Calendrier")
    }

    val okButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "OK")
    }

    val effacerButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "EFFACER")
    }

    val annulerButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "ANNULER")
    }

    val toutesChipLabel: @Composable () -> Unit = {
        Text(text = "Toutes")
    }

    val aFaireChipLabel: @Composable () -> Unit = {
        Text(text = "À faire")
    }

    val nonText: @Composable () -> Unit = {
        Text(text = "NON")
    }

    val commentaireLabel: @Composable () -> Unit = {
        Text(text = "Commentaire")
    }

    /**
     * Shows the same text as commentaireLabel and photoCommentaireLabel, but it needs a RowScope
     * receiver, so it is the one of the three that fits button content.
     */
    val commentaireButtonText: @Composable RowScope.() -> Unit = {
        Text(text = "Commentaire")
    }

    /**
     * Here the gap after the icon comes only from the leading space in the text, with no padding,
     * unlike deleteMachineButtonContent.
     */
    val cameraButtonContent: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Outlined.CameraAlt, contentDescription = null)
        Text(text = " Caméra")
    }

    val galerieButtonContent: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Outlined.PhotoLibrary, contentDescription = null)
        Text(text = " Galerie")
    }

    val photoCommentaireLabel: @Composable () -> Unit = {
        Text(text = "Commentaire")
    }

    val supprimerButtonContent: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Outlined.Delete, contentDescription = null)
        Text(text = " Supprimer")
    }
}
