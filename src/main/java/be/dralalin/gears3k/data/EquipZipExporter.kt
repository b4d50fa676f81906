/*
 * Writes one site's equipment inspections into a ZIP in the app's exports folder. Each inspection
 * is stored with a summary of its equipment, its results and its attached photo files, alongside
 * the site's campaigns and a manifest with counts. After the archive is closed, every inspection
 * of the site is marked exported with the same instant. The result also carries what
 * copierZipVersTelechargements returns for the file.
 */
package be.dralalin.gears3k.data

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.time.Instant
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Export ZIP du module Équipements d'un site : le pack des contrôles pour GeARS-3L.
 *
 * manifest.json, controles.json (chaque contrôle avec l'équipement contrôlé, ses résultats et ses
 * photos ; les campagnes du site) et photos/ (README, « PC packs and Wi-Fi protocol »). Les
 * contrôles du site sont ensuite marqués exportés.
 */
class EquipZipExporter(
    private val context: Context,
    private val database: AppDatabase,
    private val photos: PhotoStore,
) {

    /** Exporte les équipements du site. */
    suspend fun exporterSite(site: Site, photosReduites: Boolean = true): ResultatExport =
        withContext(Dispatchers.IO) {
            val db = database
            val maintenant = Instant.now()
            val nomFichier = nomPack("GeARS3K_Controles", site, maintenant)
            // mkdirs creates the exports folder on first use; FileOutputStream overwrites any
            // existing file with the same name.
            val fichierZip = File(File(context.filesDir, "exports").apply { mkdirs() }, nomFichier)
            val controles = db.equipControleDao().parSite(site.id)
            val photosZip = PhotosZip(photos, photosReduites)

            ZipOutputStream(FileOutputStream(fichierZip)).use { zos ->
                val liste = JSONArray()
                for (c in controles) {
                    // A missing equipment row still produces an entry, with pcId set to JSON null
                    // and an empty reference and barcode.
                    val e = db.equipementDao().parId(c.equipementId)
                    // Only the equipment's photos whose controleId is this inspection are
                    // attached. photosZip writes them into the open stream, and its counter later
                    // feeds the manifest.
                    liste.put(
                        ligneJson(c)
                            .put("equipement", JSONObject()
                                .put("id", c.equipementId)
                                .put("pcId", e?.pcId ?: JSONObject.NULL)
                                .put("reference", e?.reference.orEmpty())
                                .put("codeBarre", e?.codeBarre.orEmpty()))
                            .put("resultats", JSONArray(db.equipResultatDao().parControle(c.id).map(::ligneJson)))
                            .put("photos", photosZip.ecrire(zos,
                                db.equipPhotoDao().parEquipement(c.equipementId).filter { it.controleId == c.id }) { it.fichier })
                    )
                }
                // controles.json is written after the loop, so all photo entries come before it in
                // the archive.
                ecrireJson(zos, "controles.json", JSONObject()
                    .put("controles", liste)
                    .put("campagnes", JSONArray(db.equipCampagneDao().parSite(site.id).map(::ligneJson))))
                // The manifest is the last entry, so nb_photos is read only after every photo has
                // been written.
                ecrireJson(zos, "manifest.json", manifeste(site, maintenant, "controles")
                    .put("nb_controles", controles.size)
                    .put("nb_photos", photosZip.nb))
            }
            // This runs only after use has closed the ZIP without an exception. It uses the same
            // instant as the file name and the manifest.
            db.equipControleDao().marquerExportes(site.id, maintenant.toString())

            ResultatExport(
                fichier = fichierZip,
                nomFichier = nomFichier,
                nbFiches = controles.size,
                nbPhotos = photosZip.nb,
                copieTelechargements = copierZipVersTelechargements(context, fichierZip, nomFichier),
            )
        }
}
