package be.dralalin.gears3k.ui.common

import android.content.res.Configuration
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/** Largeur en-dessous de laquelle l'écran est considéré « étroit ». */
val CompactWidthDp = 400

/**
 * True si la place horizontale est limitée : largeur < 400 dp, ou écran en portrait de moins de
 * 480 dp de large.
 */
@Composable
fun estEcranCompact(): Boolean {
    val config = LocalConfiguration.current
    val widthDp = config.screenWidthDp
    val isPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT
    // Examples: 390 dp is compact in any orientation, 420 dp is compact in portrait only, and 500
    // dp is never compact.
    return widthDp < CompactWidthDp || (isPortrait && widthDp < 480)
}

/**
 * Barre du haut commune aux écrans : fond primaire, titre sur une ligne avec ellipsis, contenus en
 * `onPrimary`.
 *
 * En mode compact, la barre est une [TopAppBar] (titre à gauche) ; sinon une
 * [CenterAlignedTopAppBar] (titre centré).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GearsTopBar(
    titre: String,
    navigationIcon: @Composable () -> Unit = placeholderContent,
    actions: @Composable RowScope.() -> Unit = placeholderRowContent,
    compact: Boolean = estEcranCompact(),
) {
    // Compact => titleSmall, sinon titleMedium ; toujours en semi-gras.
    val typo = if (compact) MaterialTheme.typography.titleSmall else MaterialTheme.typography.titleMedium
    // Only the weight changes, so the size still comes from titleSmall or titleMedium.
    val titreStyle = typo.copy(fontWeight = FontWeight.SemiBold)
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.primary,
        navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
        titleContentColor = MaterialTheme.colorScheme.onPrimary,
        actionIconContentColor = MaterialTheme.colorScheme.onPrimary,
    )
    // Both branches use the same title text and colours; only the title alignment differs.
    if (compact) {
        TopAppBar(
            title = { Text(titre, maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false, style = titreStyle) },
            navigationIcon = navigationIcon,
            actions = actions,
            colors = colors,
        )
    } else {
        CenterAlignedTopAppBar(
            title = { Text(titre, maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false, style = titreStyle) },
            navigationIcon = navigationIcon,
            actions = actions,
            colors = colors,
        )
    }
}

/**
 * Bouton d'icône standard de la barre du haut : 36 dp en mode compact, 48 dp sinon. La taille de
 * l'icône elle-même est donnée par [gearsBarIconSize]. Utilise la couleur `onPrimary` du thème.
 *
 * La taille minimale d'interaction Material 3 est mise à "unspecified" via CompositionLocalProvider :
 * c'est le modifier.size(...) qui fixe la taille effective.
 */
@Composable
fun GearsBarIconButton(
    onClick: () -> Unit,
    compact: Boolean = estEcranCompact(),
    content: @Composable () -> Unit,
) {
    // Keep in step with gearsBarIconSize: 20 dp icons in 36 dp buttons, 24 dp icons in 48 dp
    // buttons.
    val size = if (compact) 36.dp else 48.dp
    // Without this, Material 3 pads the button to its minimum touch target of 48 dp, so the 36 dp
    // compact size would not take effect in layout.
    CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides androidx.compose.ui.unit.Dp.Unspecified) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(size),
            colors = IconButtonDefaults.iconButtonColors(contentColor = MaterialTheme.colorScheme.onPrimary),
            content = content,
        )
    }
}

/** Taille de l'icône d'un bouton de barre selon le mode compact. */
fun gearsBarIconSize(compact: Boolean) = if (compact) 20.dp else 24.dp

/**
 * Boîte de dialogue de confirmation OUI / NON. Fermer la boîte équivaut à NON.
 */
@Composable
fun ConfirmerOuiNon(
    titre: String,
    message: String,
    onOui: () -> Unit,
    onNon: () -> Unit,
) {
    // Back press and taps outside also call onNon. The dialog stays on screen while it is
    // composed, so both callbacks must make the caller stop showing it.
    AlertDialog(
        onDismissRequest = onNon,
        title = { Text(titre) },
        text = { Text(message) },
        confirmButton = {
            TextButton(onClick = onOui, content = yesButton)
        },
        dismissButton = {
            TextButton(onClick = onNon, content = noButton)
        },
    )
}
