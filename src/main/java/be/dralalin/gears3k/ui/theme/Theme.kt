package be.dralalin.gears3k.ui.theme

import android.app.Activity

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

// ============================================================
// Schéma CLAIR — correspond à la palette jour (FondApp, Blanc,
// turquoise en couleur primaire, etc.)
// ============================================================
private val Clair = lightColorScheme(
    primary = DralalinTeal,                  // Turquoise = couleur dominante en jour
    onPrimary = Blanc,
    primaryContainer = DralalinMint,
    onPrimaryContainer = DralalinTealFonce,
    secondary = DralalinTealFonce,
    onSecondary = Blanc,
    error = Danger,
    onError = Blanc,
    background = FondApp,
    onBackground = TexteFonce,
    surface = Blanc,
    onSurface = TexteFonce,
    surfaceVariant = SurfaceClaire,
    onSurfaceVariant = TexteSecondaire
)

// ============================================================
// Schéma SOMBRE — correspond à la palette nuit (FondAppSombre,
// SurfaceSombre, turquoise en couleur primaire, vert menthe
// en secondaire).
// ============================================================
private val Sombre = darkColorScheme(
    primary = DralalinTeal,
    onPrimary = Color.Black,
    primaryContainer = DralalinMintSombre,
    onPrimaryContainer = DralalinMint,
    secondary = DralalinMint,
    onSecondary = Color.Black,

    error = Danger,
    onError = Blanc,

    background = FondAppSombre,
    onBackground = TexteClair,

    surface = SurfaceSombre,
    onSurface = TexteClair,
    surfaceVariant = SurfaceVarianteSombre,
    onSurfaceVariant = TexteSecondaireSombre
)

/**
 * Point d'entrée principal du thème de l'application GeARS3K.
 * Tient compte du mode jour/nuit du téléphone ET applique
 * la palette correspondante.
 */
@Composable
fun GeARS3KTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // ============================================================
    // Ajustement visuel des barres système (statut et navigation)
    // pour que les icônes s'affichent au bon contraste selon
    // le mode jour/nuit du téléphone.
    // ============================================================
    val view = LocalView.current
    // isInEditMode is true in Compose previews, where there is no Activity window to adjust.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bar icons are set again
        // whenever darkTheme changes.
        SideEffect {
            // If the context is not directly an Activity, the safe cast gives null and the system
            // bars are left untouched.
            val window = (view.context as? Activity)?.window
            if (window != null) {
                // En mode sombre, icônes claires. En mode clair, icônes foncées.
                WindowCompat.getInsetsController(window, view)
                    .isAppearanceLightStatusBars = !darkTheme
                // A "light" appearance means dark icons, meant for a light bar background; hence
                // !darkTheme for both bars.
                WindowCompat.getInsetsController(window, view)
                    .isAppearanceLightNavigationBars = !darkTheme
            }
        }
    }

    // Only colorScheme depends on darkTheme; typography is the same in both modes.
    MaterialTheme(
        // ============================================================
        // CHOIX AUTOMATIQUE DU SCHÉMA DE COULEURS selon darkTheme.
        // Si darkTheme est true → Sombre. Sinon → Clair.
        // ============================================================
        colorScheme = if (darkTheme) Sombre else Clair,
        typography = Typography,
        content = content
    )
}
