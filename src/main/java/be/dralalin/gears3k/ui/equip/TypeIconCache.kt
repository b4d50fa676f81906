package be.dralalin.gears3k.ui.equip

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap
import be.dralalin.gears3k.data.EquipType
import coil.Coil
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min

/**
 * Cache des icônes SVG natives des types d'équipements.
 *
 * Particularités techniques :
 *  - fond transparent préservé (bitmap ARGB_8888, jamais de flatten fond blanc) ;
 *  - rasterisation SVG vectorielle via Coil + SvgDecoder ;
 *  - cache mémoire + disque de Coil pour les SVG rasterisés, via des clés dédiées.
 *
 * Objet global (singleton) pour partager une cache cohérente entre vues.
 * Le `revision` permet aux composables de se mettre automatiquement à jour.
 */
object TypeIconCache {

    /**
     * Keys come from cle(): trimmed and lowercased.
     */
    internal val bitmaps = ConcurrentHashMap<String, ImageBitmap>()
    private val avecSvg = ConcurrentHashMap.newKeySet<String>()
    private val monochromes = ConcurrentHashMap<String, Boolean>()
    internal val enCours = ConcurrentHashMap.newKeySet<String>()

    /**
     * Compteur de révision. Les composables l'observent pour se reconstruire
     * quand une icône, une fois décodée, rend un état plus précis.
     */
    private val _revision = MutableStateFlow(0)
    val revision: StateFlow<Int> = _revision.asStateFlow()

    const val LISTE_SIZE_PX = 40

    // ─────────────────────────────────────────────────────────────────────
    // API principale
    // ─────────────────────────────────────────────────────────────────────
    internal fun cle(typeCode: String): String = typeCode.trim().lowercase()

    /** true si ce type DECLARE une icône vectorielle (même pas encore rasterisée). */
    fun aSvg(typeCode: String): Boolean = cle(typeCode) in avecSvg

    /** Retourne une ImageBitmap (ARGB_8888 transparent) si déjà prête, sinon null. */
    fun bitmap(typeCode: String): ImageBitmap? = bitmaps[cle(typeCode)]

    /** true si l'icône est largement monochrome. */
    fun estMonochrome(typeCode: String): Boolean = monochromes[cle(typeCode)] == true

    fun enregistrerPresenceSvg(typeCode: String, svg: String) {
        // Bumps the revision only when the key is new; a blank SVG is ignored.
        if (svg.isNotBlank() && cle(typeCode).let { avecSvg.add(it) }) {
            _revision.value++
        }
    }

    /**
     * Précharge (rasterise en arrière-plan) les SVG des types fournis.
     * Idempotent : un type déjà décodé ou en cours est ignoré.
     */
    suspend fun prefetch(
        context: Context,
        types: List<EquipType>,
        sizePx: Int = LISTE_SIZE_PX
    ) {
        var revisionAUpdater = false
        for (type in types) {
            if (type.iconeSvg.isNotBlank() && avecSvg.add(cle(type.code))) {
                revisionAUpdater = true
            }
        }
        // One revision bump covers the whole batch of newly declared icons.
        if (revisionAUpdater) _revision.value++
        withContext(Dispatchers.IO) {
            val loader = Coil.imageLoader(context)
            for (type in types) {
                val svg = type.iconeSvg
                if (svg.isBlank()) continue
                val key = cle(type.code)
                // The atomic add lets only one caller rasterize a given key. Concurrent prefetches
                // skip keys already done or in progress.
                if (bitmaps.containsKey(key) || !enCours.add(key)) continue
                try {
                    // Hash du SVG dans les clés de cache : si l'icône change,
                    // l'ancienne bitmap disque/mémoire n'est jamais resservie.
                    val cacheKey = "equip_svg_${key}_${svg.hashCode()}_$sizePx"
                    val request = ImageRequest.Builder(context)
                        .data(svg.toByteArray(Charsets.UTF_8))
                        .decoderFactory(SvgDecoder.Factory())
                        .memoryCacheKey(cacheKey)
                        .diskCacheKey(cacheKey)
                        .size(sizePx, sizePx)
                        .crossfade(false)
                        // Décodage logiciel : pas de bitmap matériel.
                        .allowHardware(false)
                        .build()
                    val resultat = loader.execute(request)
                    if (resultat is SuccessResult) {
                        val drawable = resultat.drawable
                        // A BitmapDrawable's bitmap is reused. Any other drawable is rendered at
                        // sizePx × sizePx.
                        val source = if (drawable is BitmapDrawable) drawable.bitmap
                        else drawable.toBitmap(sizePx, sizePx)
                        // Copie en ARGB_8888 (préserve l'alpha).
                        val argb = source.copy(Bitmap.Config.ARGB_8888, false)
                        // The flag is written before the bitmap, so a caller that finds the bitmap
                        // also finds its flag.
                        monochromes[key] = estBitmapMonochrome(argb)
                        bitmaps[key] = argb.asImageBitmap()
                        _revision.value++
                    }
                } catch (_: Exception) {
                    // best-effort : un échec de rasterisation est ignoré sans crash
                } finally {
                    // Freed in finally, so a failed or interrupted rasterization lets a later
                    // prefetch retry that key.
                    enCours.remove(key)
                }
            }
        }
    }

    /**
     * Samples about a 12×12 grid: steps are width/12 and height/12, at least 1. At 40 px the step
     * is 3, so x and y take 14 values each (196 samples). The icon counts as monochrome when under
     * 8% of its visible samples are coloured.
     */
    private fun estBitmapMonochrome(bmp: Bitmap): Boolean {
        val w = bmp.width
        val h = bmp.height
        if (w <= 0 || h <= 0) return false
        val sx = (w / 12).coerceAtLeast(1)
        val sy = (h / 12).coerceAtLeast(1)
        var visibles = 0
        var colores = 0
        var y = 0
        while (y < h) {
            var x = 0
            while (x < w) {
                val p = bmp.getPixel(x, y)
                // Pixels with alpha below 40 are treated as background and ignored.
                if (android.graphics.Color.alpha(p) >= 40) {
                    visibles++
                    val r = android.graphics.Color.red(p)
                    val g = android.graphics.Color.green(p)
                    val b = android.graphics.Color.blue(p)
                    // A pixel is coloured when its channel spread exceeds 28. Grey, black and
                    // white stay under this.
                    if (max(r, max(g, b)) - min(r, min(g, b)) > 28) colores++
                }
                x += sx
            }
            y += sy
        }
        // A fully transparent icon has zero visible samples, so it is reported as not monochrome.
        return visibles != 0 && colores.toFloat() / visibles < 0.08f
    }

}
