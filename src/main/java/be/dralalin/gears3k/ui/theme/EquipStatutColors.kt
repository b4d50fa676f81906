/*
 * Maps an equipment-control result code to a matched background and text color pair, in a light
 * and a dark variant. `pourResultat` normalizes the code and picks the pair. `pourSession` adds
 * the "not yet controlled" case on top of it. The `@Composable` functions read
 * `isSystemInDarkTheme()` and either delegate to those two or build the pair directly. The public
 * getters always return the light colors, whatever the system mode is.
 */
package be.dralalin.gears3k.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Couleurs sémantiques GeARS3K — une seule source pour badges, pastilles et états,
 * en version jour et nuit.
 */
object EquipStatutColors {

    // ── Version jour ────────────────────────────────────────────────────────────
    private val aControlerFondClair = Color(0xFFFFF3DC)
    private val aControlerTexteClair = Color(0xFF5C3A0A)

    private val conformeFondClair = Color(0xFFE8F5E2)
    private val conformeTexteClair = Color(0xFF1F4A14)

    private val nonConformeFondClair = Color(0xFFF5E0E8)
    private val nonConformeTexteClair = Color(0xFF7A1515)

    private val surveillerFondClair = Color(0xFFDCF3FF)
    private val surveillerTexteClair = Color(0xFF0D3A5C)

    private val neutreFondClair = Color(0xFFF0F0F0)
    private val neutreTexteClair = Color(0xFF2A2A2A)

    // ── Accès direct : toujours la version jour ─────────────────────────────────
    val aControlerFond get() = aControlerFondClair
    val aControlerTexte get() = aControlerTexteClair

    val conformeFond get() = conformeFondClair
    val conformeTexte get() = conformeTexteClair

    val nonConformeFond get() = nonConformeFondClair
    val nonConformeTexte get() = nonConformeTexteClair

    val surveillerFond get() = surveillerFondClair
    val surveillerTexte get() = surveillerTexteClair

    val neutreFond get() = neutreFondClair
    val neutreTexte get() = neutreTexteClair

    // ── Version nuit ────────────────────────────────────────────────────────────
    private val aControlerFondSombre = Color(0xFF3D2E14)
    /**
     * Each status has one light and one dark pair. Adding a status means defining both pairs and
     * adding a branch to `pourResultat`, or the new code falls into the "à contrôler" default.
     */
    private val aControlerTexteSombre = Color(0xFFFFE0A8)

    private val conformeFondSombre = Color(0xFF1E3A1A)
    private val conformeTexteSombre = Color(0xFFB8E6A8)

    private val nonConformeFondSombre = Color(0xFF3A181C)
    private val nonConformeTexteSombre = Color(0xFFF0A8B4)

    private val surveillerFondSombre = Color(0xFF143040)
    private val surveillerTexteSombre = Color(0xFFA8D8F0)

    private val neutreFondSombre = Color(0xFF2A2E2D)
    private val neutreTexteSombre = Color(0xFFD0D4D2)

    /**
     * Keeps a background and its text color together, so callers cannot mix colors from different
     * statuses or modes.
     */
    data class Paire(val fond: Color, val texte: Color)

    /**
     * Résolution pure (testable) : le code résultat est normalisé (espaces et tirets
     * en `_`, minuscules) ; un code inconnu retombe sur « à contrôler ».
     */
    fun pourResultat(resultatGlobal: String?, dark: Boolean = false): Paire {
        // The string is trimmed and lowercased, then spaces and dashes become underscores. For
        // example, " Non-Conforme " becomes "non_conforme", and null becomes "", which takes the
        // neutral branch. The slash is left unchanged, so "N/A" still matches "n/a". An
        // unrecognized code such as "ok" gets the "à contrôler" colors.
        val code = resultatGlobal.orEmpty().trim().lowercase().replace(' ', '_').replace('-', '_')
        return when (code) {
            "conforme" -> if (dark) Paire(conformeFondSombre, conformeTexteSombre) else Paire(conformeFondClair, conformeTexteClair)
            "non_conforme", "nonconforme" -> if (dark) Paire(
                nonConformeFondSombre,
                nonConformeTexteSombre
            ) else Paire(
                nonConformeFondClair,
                nonConformeTexteClair
            )
            "a_surveiller", "asurveiller", "surveiller" -> if (dark) Paire(
                surveillerFondSombre,
                surveillerTexteSombre
            ) else Paire(
                surveillerFondClair,
                surveillerTexteClair
            )
            "non_applicable", "na", "n/a", "" -> if (dark) Paire(neutreFondSombre, neutreTexteSombre) else Paire(neutreFondClair, neutreTexteClair)
            else -> if (dark) Paire(aControlerFondSombre, aControlerTexteSombre) else Paire(aControlerFondClair, aControlerTexteClair)
        }
    }

    /**
     * When `dejaControle` is false, `resultatGlobal` is ignored and the "à contrôler" pair is
     * returned. Otherwise the result decides the color, exactly as in `pourResultat`.
     */
    fun pourSession(
        dejaControle: Boolean,
        resultatGlobal: String?,
        dark: Boolean = false
    ): Paire =
        if (dejaControle) pourResultat(
            resultatGlobal,
            dark
        ) else if (dark) Paire(
            aControlerFondSombre,
            aControlerTexteSombre
        ) else Paire(
            aControlerFondClair,
            aControlerTexteClair
        )

    /**
     * These functions must run inside a composition because they read the system dark mode. They
     * do not follow the `darkTheme` argument that `GeARS3KTheme` may receive, so a forced theme
     * and the system mode can disagree.
     */
    @Composable
    fun aControler(): Paire =
        if (isSystemInDarkTheme()) Paire(
            aControlerFondSombre,
            aControlerTexteSombre
        ) else Paire(
            aControlerFondClair,
            aControlerTexteClair
        )

    @Composable
    fun conforme(): Paire =
        if (isSystemInDarkTheme()) Paire(
            conformeFondSombre,
            conformeTexteSombre
        ) else Paire(conformeFondClair, conformeTexteClair)

    @Composable
    fun nonConforme(): Paire =
        if (isSystemInDarkTheme()) Paire(
            nonConformeFondSombre,
            nonConformeTexteSombre
        ) else
            Paire(nonConformeFondClair, nonConformeTexteClair)

    @Composable
    fun surveiller(): Paire =
        if (isSystemInDarkTheme()) Paire(
            surveillerFondSombre,
            surveillerTexteSombre
        ) else
            Paire(surveillerFondClair, surveillerTexteClair)

    @Composable
    fun neutre(): Paire =
        if (isSystemInDarkTheme()) Paire(neutreFondSombre, neutreTexteSombre) else Paire(
            neutreFondClair,
            neutreTexteClair
        )

    /**
     * Same logic as `pourSession`, with the dark flag taken from the system setting.
     */
    @Composable
    fun session(dejaControle: Boolean, resultatGlobal: String?): Paire =
        pourSession(dejaControle, resultatGlobal, isSystemInDarkTheme())

    /**
     * Same as `pourResultat`, with the dark flag taken from the system setting. Use `pourResultat`
     * directly outside composition, for example in tests.
     */
    @Composable
    fun resultat(resultatGlobal: String?): Paire =
        pourResultat(resultatGlobal, isSystemInDarkTheme())
}
