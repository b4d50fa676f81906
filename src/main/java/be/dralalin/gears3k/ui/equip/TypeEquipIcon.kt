package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.DoorFront
import androidx.compose.material.icons.outlined.FireExtinguisher
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material.icons.outlined.WaterDrop
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import be.dralalin.gears3k.data.EquipType

import kotlin.ranges.coerceAtLeast

/**
 * Repli Material quand aucune icône SVG n'est disponible pour ce type.
 *
 * On répond par type de MATÉRIEL pour qu'un extincteur, un RIA ou une porte
 * coupe-feu ne tombent pas tous sur le même pictogramme générique. Le code est
 * normalisé (espaces retirés, majuscules) avant la comparaison.
 */
fun iconeMaterialPourType(code: String): ImageVector {
    // Case and surrounding spaces are ignored, so " ria " matches "RIA". An empty or blank code
    // falls through to the generic Category icon.
    val codeNormalise = code.trim().uppercase()
    return when {
        // Branches are tried in order and the first match wins. Any code starting with "EXT" is
        // drawn as an extinguisher, even if it also contains "PORTE".
        codeNormalise.startsWith("EXT") || codeNormalise.contains("EXTINCT") -> Icons.Outlined.FireExtinguisher
        codeNormalise == "RIA" -> Icons.Outlined.WaterDrop
        codeNormalise == "BAES" || codeNormalise.contains("ECLAIR") -> Icons.Outlined.Lightbulb
        codeNormalise.contains("PORTE") || codeNormalise == "PCF" -> Icons.Outlined.DoorFront
        else -> Icons.Outlined.Category
    }
}

/**
 * Affiche l'icône SVG configurée pour un type d'équipement, rendue en
 * `ImageBitmap` et lue depuis `TypeIconCache`.
 *
 * Si l'image n'est pas encore dans le cache, on la précharge pour ce seul type
 * (`TypeIconCache.prefetch`) ; l'icône est redessinée quand la révision du
 * cache change. En mode liste rapide, rien n'est préchargé.
 *
 * La teinte (`tint`, par défaut la couleur de contenu courante) n'est appliquée
 * qu'aux icônes monochromes — les autres s'affichent en couleurs d'origine.
 *
 * Si aucune icône SVG n'est configurée pour le type, on bascule sur une icône
 * Material adaptée au type de matériel. L'espace de l'icône reste toujours
 * réservé (même taille -> alignement intact).
 *
 * On peut passer [type] (l'objet) OU [typeCode] seul.
 */
@Composable
fun TypeEquipIcon(
    type: EquipType? = null,
    typeCode: String = type?.code.orEmpty(),
    aSvg: Boolean = !type?.iconeSvg.isNullOrBlank(),
    size: Dp = 28.dp,
    tint: Color = Color.Unspecified,
    /** Texte lu par le lecteur d'écran (TalkBack) — par défaut l'intitulé du type. */
    contentDescription: String? = type?.libelle ?: typeCode,
    /**
     * Mode "liste rapide" demandé par l'appelant : aucun préchargement n'est
     * lancé, l'icône ne s'affiche que si elle est déjà dans le cache.
     */
    listeRapide: Boolean = false,
    /** Pastille de fond derrière l'icône (liste des types de l'assistant). */
    avecFond: Boolean = false,
) {
    if (avecFond) {
        Box(
            Modifier.size(size + 12.dp).background(MaterialTheme.colorScheme.secondaryContainer, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            TypeEquipIcon(type, typeCode, aSvg, size, tint, contentDescription, listeRapide)
        }
        return
    }
    // Color.Unspecified means no tint was passed, so the ambient content color is used for both
    // the tinted bitmap and the Material icon.
    val teinte = if (tint != Color.Unspecified) tint else LocalContentColor.current

    // `remember(revision, ...)` relit la bitmap quand le cache signale une
    // nouvelle image, sans relecture inutile le reste du temps.
    val revision by TypeIconCache.revision.collectAsStateWithLifecycle()
    // SVG disponible : paramètre explicite, icône de l'objet, ou cache.
    val aSvgEffectif = aSvg || !type?.iconeSvg.isNullOrBlank()
    val showIcon = aSvgEffectif || TypeIconCache.aSvg(typeCode)
    // Keyed on revision and typeCode, so the cache is re-read only when it reports a change or the
    // type changes.
    val bitmap = remember(revision, typeCode) { TypeIconCache.bitmap(typeCode) }
    // Prefetch needs the EquipType object with a non-blank SVG. A call with only typeCode never
    // prefetches; it waits for another caller to fill the cache.
    if (!listeRapide && showIcon && bitmap == null && type != null && !type.iconeSvg.isNullOrBlank()) {
        // Précharge l'icône de ce type à la taille affichée, au cas où l'écran
        // appelant n'aurait pas déjà rempli le cache.
        val context = LocalContext.current
        val densityLocale = LocalDensity.current
        // Example: 28.dp at density 2.75 gives 77 px. The floor of 1 keeps a 0.dp size from
        // requesting an empty raster.
        val tailleRasterPx = with(densityLocale) { size.roundToPx() }.coerceAtLeast(1)
        // The effect restarts only when the code, SVG source or pixel size changes. It leaves
        // composition once the bitmap arrives.
        LaunchedEffect(typeCode, type.iconeSvg, tailleRasterPx) {
            TypeIconCache.prefetch(context, listOf(type), tailleRasterPx)
        }
    }
    if (showIcon && bitmap != null) {
        // Monochrome -> on la teinte d'un masque SRC_IN.
        // Multi-couleur -> aucun filtre, couleurs d'origine.
        val colorFilter = if (TypeIconCache.estMonochrome(typeCode)) {
            ColorFilter.tint(teinte, BlendMode.SrcIn)
        } else {
            null
        }
        // FilterQuality.None samples without smoothing if the bitmap is scaled to fit.
        Image(
            bitmap = bitmap,
            contentDescription = contentDescription,
            modifier = Modifier.size(size),
            contentScale = ContentScale.Fit,
            colorFilter = colorFilter,
            filterQuality = FilterQuality.None,
        )
    } else if (showIcon) {
        // SVG configuré mais pas encore rendu (chargement) -> espace réservé pour
        // préserver l'alignement en attendant la bitmap (jamais le générique).
        Box(Modifier.size(size))
    } else {
        Icon(
            imageVector = iconeMaterialPourType(typeCode),
            contentDescription = contentDescription,
            modifier = Modifier.size(size),
            tint = teinte,
        )
    }
}
