package be.dralalin.gears3k.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.OutputStream
import java.util.UUID
import java.util.zip.ZipOutputStream
import kotlin.ranges.coerceAtLeast

/**
 * Gestion des photos de l'application.
 *
 * Les photos sont stockees dans le stockage interne, dans un dossier
 * par site (<dossier>/<siteId>/).
 *
 * Les chemins stockes en base sont donc relatifs a filesDir.
 */
class PhotoStore(private val context: Context) {

    companion object {
        const val DOSSIER_MACHINES = "photos-machines"
        const val DOSSIER_VLT = "photos"

        /** Dossier des photos de locaux. */
        const val DOSSIER_LOCAUX = "photos-locaux"

        /** Cote long maximal (px) des photos reduites pour le ZIP manuel. */
        const val COTE_MAX_ZIP_MANUEL = 800

        /** Qualite JPEG des photos stockees. */
        const val QUALITE_JPEG = 95

        /** Qualite JPEG des copies reduites pour le ZIP manuel. */
        const val QUALITE_ZIP_MANUEL = 80
    }

    /** Resout un chemin relatif photo en fichier physique. */
    fun fichierAbsolu(cheminRelatif: String): File = File(context.filesDir, cheminRelatif)

    /**
     * Copie une photo chargee depuis [source] dans le dossier du site
     * et renvoie son chemin photo relatif.
     */
    fun importerDepuisUri(siteId: Long, source: Uri, dossier: String = DOSSIER_VLT): String {
        return context.contentResolver.openInputStream(source).use { flux ->
            if (flux == null) throw IllegalArgumentException("Impossible de lire l'image.")
            val original = BitmapFactory.decodeStream(flux)
                ?: throw IllegalStateException("Image illisible.")
            // The first stream was consumed by decoding, so orienter opens the Uri again to read
            // its EXIF data.
            val oriente = orienter(source, original)
            enregistrerJpeg(siteId, oriente, dossier)
        }
    }

    /**
     * Importe une photo deja capturee
     * dans le meme dossier que les photos choisies dans la galerie.
     */
    fun importerDepuisFichier(siteId: Long, source: File, dossier: String = DOSSIER_VLT): String {
        val original = BitmapFactory.decodeFile(source.absolutePath)
            ?: throw IllegalStateException("Photo illisible.")
        val oriente = orienterFichier(source, original)
        return enregistrerJpeg(siteId, oriente, dossier)
    }

    /** Supprime le fichier physique d'une photo. */
    fun supprimer(cheminRelatif: String) {
        val fichier = fichierAbsolu(cheminRelatif)
        // A missing file is ignored.
        if (fichier.exists()) fichier.delete()
    }

    /** Supprime tout le dossier photo d'un site. */
    fun supprimerDossierSite(siteId: Long) {
        // Only the DOSSIER_VLT folder is removed here. The machine and room folders for the same
        // site need supprimerDossier.
        supprimerDossier("$DOSSIER_VLT/$siteId")
    }

    /** Supprime un dossier relatif a filesDir. */
    fun supprimerDossier(cheminRelatif: String) {
        val dossier = File(context.filesDir, cheminRelatif)
        if (dossier.exists()) dossier.deleteRecursively()
    }

    /**
     * Ecrit une photo dans un flux de sortie, en deux modes :
     * - [reduirePourZipManuel] = false : copie brute, octet pour octet,
     *   du fichier d'origine.
     * - [reduirePourZipManuel] = true : photo redimensionnee a
     *   [COTE_MAX_ZIP_MANUEL] px de cote long maximum, sans jamais agrandir
     *   une photo deja plus petite, recompressee en JPEG qualite
     *   [QUALITE_ZIP_MANUEL]. Le fichier stocke n'est jamais reecrit.
     */
    fun ecrireJpegDansFlux(sortie: OutputStream, source: File, reduirePourZipManuel: Boolean) {
        if (!source.exists()) throw IllegalArgumentException("Photo introuvable : ${source.name}")
        if (!reduirePourZipManuel) {
            source.inputStream().use { entree -> entree.copyTo(sortie) }
            return
        }
        val original = BitmapFactory.decodeFile(source.absolutePath)
            ?: throw IllegalStateException("Photo illisible : ${source.name}")
        try {
            val redimensionne = redimensionnerPourZipManuel(original)
            try {
                redimensionne.compress(Bitmap.CompressFormat.JPEG, QUALITE_ZIP_MANUEL, sortie)
            } finally {
                // Seule une copie distincte de l'original est liberee ici.
                if (redimensionne !== original && !redimensionne.isRecycled) redimensionne.recycle()
            }
        } finally {
            // The original is recycled only after compression is finished. The inner block never
            // recycles it, even when it was returned unchanged.
            if (!original.isRecycled) original.recycle()
        }
    }

    /** Variante de [ecrireJpegDansFlux] pour un ZipOutputStream. */
    fun ecrireJpegDansZip(zos: ZipOutputStream, source: File, reduirePourZipManuel: Boolean) {
        // A ZipOutputStream accepts bytes only into an open entry, so putNextEntry must already
        // have been called.
        ecrireJpegDansFlux(zos, source, reduirePourZipManuel)
    }

    /**
     * Reduit [source] si son cote le plus long depasse [COTE_MAX_ZIP_MANUEL]
     * px, jamais d'agrandissement d'une photo deja plus petite. Echelle
     * uniforme (meme facteur horizontal/vertical), sans recadrage.
     * Filtrage bilineaire (`filter = true`).
     */
    private fun redimensionnerPourZipManuel(source: Bitmap): Bitmap {
        val coteLong = maxOf(source.width, source.height)
        // Returns the same instance when no reduction is needed. The caller must not recycle it
        // separately from the original.
        if (coteLong <= COTE_MAX_ZIP_MANUEL) return source
        // For 4000x3000, the scale is 800/4000 = 0.2, giving 800x600.
        val echelle = COTE_MAX_ZIP_MANUEL.toFloat() / coteLong
        // coerceAtLeast(1) keeps very thin images valid. For 10000x5, the height would be 5 * 0.08
        // = 0.4, which truncates to 0.
        val largeur = (source.width * echelle).toInt().coerceAtLeast(1)
        val hauteur = (source.height * echelle).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(source, largeur, hauteur, true)
    }

    /**
     * Enregistre [source] en JPEG dans `dossierNom/siteId/`, libere le
     * bitmap et renvoie le chemin relatif du fichier cree.
     */
    private fun enregistrerJpeg(siteId: Long, source: Bitmap, dossierNom: String): String {
        val dossier = File(context.filesDir, "$dossierNom/$siteId").apply { if (!exists()) mkdirs() }
        // A random UUID name keeps imports in the same site folder from overwriting each other.
        // The returned path is relative to filesDir.
        val relatif = "$dossierNom/$siteId/${UUID.randomUUID()}.jpg"
        val cible = fichierAbsolu(relatif)
        cible.outputStream().use { sortie ->
            source.compress(Bitmap.CompressFormat.JPEG, QUALITE_JPEG, sortie)
        }
        // The bitmap passed in is recycled here, so callers must not use it after this call.
        if (!source.isRecycled) source.recycle()
        return relatif
    }

    /** Applique au bitmap la rotation annoncee par les metadonnees EXIF. */
    private fun orienter(source: Uri, bitmap: Bitmap): Bitmap {
        return try {
            context.contentResolver.openInputStream(source)?.use { flux ->
                appliquerOrientation(ExifInterface(flux), bitmap)
            } ?: bitmap
        } catch (_: Exception) {
            bitmap
        }
    }

    /** Applique l'orientation EXIF du fichier camera a son bitmap decode. */
    private fun orienterFichier(fichier: File, bitmap: Bitmap): Bitmap {
        return try {
            appliquerOrientation(ExifInterface(fichier.absolutePath), bitmap)
        } catch (_: Exception) {
            bitmap
        }
    }

    /**
     * Fait pivoter [bitmap] selon l'orientation EXIF ; le bitmap d'entree
     * est libere s'il a ete remplace.
     */
    private fun appliquerOrientation(
        exif: ExifInterface,
        bitmap: Bitmap
    ): Bitmap {
        val orientation = exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        val matrice = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrice.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrice.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrice.postRotate(270f)
            else -> return bitmap
        }
        val oriente = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrice,
            true
        )
        // The input is recycled only when createBitmap returned a different instance.
        if (oriente !== bitmap && !bitmap.isRecycled) bitmap.recycle()
        return oriente
    }
}
