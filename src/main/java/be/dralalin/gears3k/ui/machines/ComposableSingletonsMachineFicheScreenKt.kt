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
 * reference. The suppression keeps the naming check quiet about these names.
 */
@Suppress("LambdaName")
internal object `ComposableSingletons$MachineFicheScreenKt` {
    /**
     * There is no text beside this icon, so this description is the only label accessibility
     * services get for it.
     */
    val `lambda$_1091466244`: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Retour")
    }

    val `lambda$1678189897`: @Composable () -> Unit = {
        Text(text = "Identité")
    }

    val `lambda$1835021633`: @Composable () -> Unit = {
        Text(text = "Photos")
    }

    val `lambda$1705953593`: @Composable () -> Unit = {
        Text(text = "Année (AAAA)")
    }

    val `lambda$_1128989337`: @Composable () -> Unit = {
        Text(text = "Autres infos")
    }

    /**
     * The icon's description is null because the text after it names the action. The leading space
     * and the 4 dp start padding both add to the gap.
     */
    val `lambda$_2025826734`: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Outlined.Delete, contentDescription = null)
        Text(text = " SUPPRIMER LA MACHINE", modifier = Modifier.padding(start = 4.dp))
    }

    val `lambda$359768828`: @Composable () -> Unit = {
        Text(text = "Date de fabrication")
    }

    val `lambda$1614550845`: @Composable () -> Unit = {
        Text(text = "Choisir dans le calendrier")
    }

    val `lambda$_170852417`: @Composable () -> Unit = {
        Icon(Icons.Outlined.CalendarMonth, contentDescription = "Calendrier")
    }

    val `lambda$227973426`: @Composable RowScope.() -> Unit = {
        Text(text = "OK")
    }

    val `lambda$_1394040047`: @Composable RowScope.() -> Unit = {
        Text(text = "EFFACER")
    }

    val `lambda$1059738444`: @Composable RowScope.() -> Unit = {
        Text(text = "ANNULER")
    }

    val `lambda$1094227517`: @Composable () -> Unit = {
        Text(text = "Toutes")
    }

    val `lambda$_224527514`: @Composable () -> Unit = {
        Text(text = "À faire")
    }

    val `lambda$368961157`: @Composable () -> Unit = {
        Text(text = "NON")
    }

    /**
     * Two more "Commentaire" labels follow as separate values. Editing this one leaves the others
     * unchanged.
     */
    val `lambda$_1780349305`: @Composable () -> Unit = {
        Text(text = "Commentaire")
    }

    val `lambda$_2052296165`: @Composable RowScope.() -> Unit = {
        Text(text = "Commentaire")
    }

    /**
     * Only the leading space in the text separates it from the icon. Unlike the delete row, there
     * is no padding here.
     */
    val `lambda$777332230`: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Outlined.CameraAlt, contentDescription = null)
        Text(text = " Caméra")
    }

    val `lambda$994466109`: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Outlined.PhotoLibrary, contentDescription = null)
        Text(text = " Galerie")
    }

    val `lambda$_1256030696`: @Composable () -> Unit = {
        Text(text = "Commentaire")
    }

    val `lambda$676288448`: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Outlined.Delete, contentDescription = null)
        Text(text = " Supprimer")
    }
}
