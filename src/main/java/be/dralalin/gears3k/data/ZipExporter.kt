/*
 * Builds per-site export ZIP archives in the app's private exports folder, one for the VLT fiches
 * and one for the machines. Each archive holds the module's photos, a JSON data file and a
 * manifest. Each export method reads rows through the database DAOs and streams every photo found
 * on disk into photos/ via PhotoStore while building JSON descriptions. It then writes
 * manifest.json and the module file once the counts are known. Only after the archive is closed
 * are the site's rows marked exported with the same timestamp, and then a copy goes to the public
 * Downloads folder.
 */
package be.dralalin.gears3k.data

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Construction du ZIP d'export GeARS-3K. Couvre le module VLT et le module Machines.
 * Structure : manifest.json + vlt.json (ou machines.json) + photos/.
 *
 * Le ZIP est écrit en interne (filesDir/exports), puis :
 *  - marqué exporté localement,
 *  - copié vers le dossier public Téléchargements/GeARS-3K.
 *
 * Les photos insérées dans le ZIP peuvent être réduites à la volée.
 */
class ZipExporter(
    private val context: Context,
    private val database: AppDatabase,
    private val photos: PhotoStore,
) {

    /** Exporte le module VLT d'un site. Tout l'export est marqué exporté en une fois. */
    suspend fun exporterSite(site: Site, photosReduites: Boolean = true): ResultatExport =
        withContext(Dispatchers.IO) {
            // The fiches are read before the ZIP is opened. An empty list still yields a valid
            // archive holding only manifest.json and a vlt.json with an empty array.
            val fiches = database.vltFicheDao().parSite(site.id)
            // One instant feeds the file name, the manifest's exported_at and the export mark, so
            // all three agree.
            val maintenant = Instant.now()
            val horodatage = HORODATAGE.format(maintenant)
            // mkdirs does nothing when the folder already exists. Its result is not checked, so a
            // failure surfaces when FileOutputStream throws below.
            val dossierExports = File(context.filesDir, "exports").apply { mkdirs() }
            // Two exports of the same site within the same second get the same name, and the
            // second overwrites the first because FileOutputStream truncates.
            val nomFichier = "GeARS3K_${sanitiser(site.nom)}_$horodatage.zip"
            val fichierZip = File(dossierExports, nomFichier)

            var nbPhotos = 0
            val fichesJson = JSONArray()
            // use closes the stream, which writes the ZIP central directory. If anything throws
            // inside, the exception leaves the coroutine before the fiches are marked exported.
            ZipOutputStream(FileOutputStream(fichierZip)).use { zos ->
                // Fiches + leurs photos (photos/ à la racine du ZIP).
                for (fiche in fiches) {
                    val photosFiche = database.vltPhotoDao().parFiche(fiche.id)
                    val photosJson = JSONArray()
                    for (photo in photosFiche) {
                        val source = photos.fichierAbsolu(photo.fichier)
                        // Photos whose file is missing on disk are skipped, so they are left out
                        // of the archive, the JSON and the count.
                        if (!source.exists()) continue
                        // Only the bare file name is kept, so photo names must be unique within
                        // one export, since putNextEntry throws ZipException on a duplicate entry
                        // name.
                        val entree = "photos/${source.name}"
                        zos.putNextEntry(ZipEntry(entree))
                        // Depending on photosReduites, PhotoStore writes the JPEG either as is or
                        // scaled down, straight into the open entry.
                        photos.ecrireJpegDansZip(zos, source, photosReduites)
                        zos.closeEntry()
                        photosJson.put(
                            JSONObject().put("fichier", entree).put("created_at", photo.createdAt)
                        )
                        nbPhotos++
                    }
                    fichesJson.put(
                        JSONObject()
                            .put("id", fiche.id)
                            .put("date", fiche.date)
                            .put("titre", fiche.titre)
                            .put("description", fiche.description)
                            .put("photos", photosJson)
                    )
                }
                // manifest.json
                ecrireJson(zos, "manifest.json", JSONObject()
                    .put("schema_version", AppDatabase.SCHEMA_VERSION)
                    .put("app", "GeARS-3K")
                    .put("app_version", "1.0")
                    .put("exported_at", maintenant.toString())
                    .put("site", JSONObject().put("id", site.id).put("nom", site.nom))
                    .put("modules", JSONArray().put("vlt"))
                    .put("nb_fiches", fiches.size)
                    .put("nb_photos", nbPhotos))
                // vlt.json
                ecrireJson(zos, "vlt.json", JSONObject().put("fiches", fichesJson))
            }

            // Marque tout l'export.
            database.vltFicheDao().marquerExportees(site.id, maintenant.toString())

            // A failed public copy does not fail the export; it only shows up in
            // copieTelechargements.
            val enregistreTel = copierVersTelechargements(fichierZip, nomFichier)

            ResultatExport(
                fichier = fichierZip,
                nomFichier = nomFichier,
                nbFiches = fiches.size,
                nbPhotos = nbPhotos,
                copieTelechargements = enregistreTel,
            )
        }

    /**
     * Exporte le module Machines d'un site :
     * ZIP avec manifest.json + machines.json + photos/.
     */
    suspend fun exporterMachines(site: Site, photosReduites: Boolean = true): ResultatExport =
        withContext(Dispatchers.IO) {
            val machines = database.machineDao().parSite(site.id)
            val maintenant = Instant.now()
            val horodatage = HORODATAGE.format(maintenant)
            val dossierExports = File(context.filesDir, "exports").apply { mkdirs() }
            // The Machines prefix keeps these archives apart from VLT exports of the same site.
            val nomFichier = "GeARS3K_Machines_${sanitiser(site.nom)}_$horodatage.zip"
            val fichierZip = File(dossierExports, nomFichier)

            var nbPhotos = 0
            val machinesJson = JSONArray()
            ZipOutputStream(FileOutputStream(fichierZip)).use { zos ->
                for (machine in machines) {
                    val photosMachine = JSONArray()
                    for (p in database.machinePhotoDao().parMachine(machine.id)) {
                        val source = photos.fichierAbsolu(p.fichier)
                        if (!source.exists()) continue
                        val entree = "photos/${source.name}"
                        zos.putNextEntry(ZipEntry(entree))
                        photos.ecrireJpegDansZip(zos, source, photosReduites)
                        zos.closeEntry()
                        photosMachine.put(
                            JSONObject().put("fichier", entree).put("commentaire", p.description)
                                .put("description", p.description).put("ordre", p.ordre)
                        )
                        nbPhotos++
                    }
                    // Réponses avec une conformité saisie (0=S.O., 1=OUI, 2=NON), par code d'item.
                    val reponses = JSONArray()
                    // Only answers whose conformity lies in the CONF_SO..CONF_NON range are
                    // written. Sorting by code keeps their order stable from one export to the
                    // next.
                    database.machineReponseDao().parMachine(machine.id)
                        .filter { it.conformite in CONF_SO..CONF_NON }
                        .sortedBy { it.code }
                        .forEach { r ->
                            reponses.put(
                                JSONObject().put("code", r.code).put("conformite", r.conformite)
                                    .put("commentaire", r.commentaire)
                            )
                        }
                    machinesJson.put(
                        JSONObject()
                            .put("id_tablette", machine.id)
                            .put("type_machine", machine.typeMachine)
                            .put("marque", machine.marque)
                            .put("type_designation", machine.typeDesignation)
                            .put("numero_serie", machine.numeroSerie)
                            .put("date_fabrication", machine.dateFabrication)
                            .put("numero_interne", machine.numeroInterne)
                            .put("autres_infos", machine.autresInfos)
                            .put("local_nom", machine.localNom)
                            .put("date_analyse", machine.dateAnalyse)
                            .put("reponses", reponses)
                            .put("photos", photosMachine)
                    )
                }
                // The conformite object lists the codes used in reponses, so a reader of the
                // archive does not have to hard-code them.
                ecrireJson(
                    zos, "manifest.json",
                    JSONObject()
                        .put("schema_version", AppDatabase.SCHEMA_VERSION)
                        .put("referentiel_machines", "4")
                        .put("app", "GeARS-3K")
                        .put("app_version", versionApp())
                        .put("exported_at", maintenant.toString())
                        .put("site", JSONObject().put("id", site.id).put("nom", site.nom))
                        .put("modules", JSONArray().put("machines"))
                        .put("nb_machines", machines.size)
                        .put("nb_photos", nbPhotos)
                        .put("conformite", JSONObject().put("so", CONF_SO).put("oui", CONF_OUI).put("non", CONF_NON))
                )
                ecrireJson(zos, "machines.json", JSONObject().put("machines", machinesJson))
            }

            // Same order as in exporterSite: the machines are marked only once the archive has
            // been written.
            database.machineDao().marquerExportees(site.id, maintenant.toString())
            val enregistreTel = copierVersTelechargements(fichierZip, nomFichier)
            ResultatExport(
                fichier = fichierZip,
                nomFichier = nomFichier,
                nbFiches = machines.size,
                nbPhotos = nbPhotos,
                copieTelechargements = enregistreTel,
            )
        }

    /**
     * versionName can be null and a failed package lookup is caught; both cases put an empty
     * string in the manifest.
     */
    private fun versionApp(): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (_: Exception) { "" }

    /**
     * Copie le ZIP vers Téléchargements/GeARS-3K via MediaStore (Android 10+).
     * Renvoie true si l'enregistrement a abouti.
     */
    private fun copierVersTelechargements(zip: File, nomFichier: String): Boolean {
        // MediaStore.Downloads and RELATIVE_PATH need API 29. Older devices keep only the internal
        // copy and get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        return try {
            val valeurs = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, nomFichier)
                put(MediaStore.Downloads.MIME_TYPE, "application/zip")
                put(MediaStore.Downloads.RELATIVE_PATH, "${Environment.DIRECTORY_DOWNLOADS}/GeARS-3K")
                // IS_PENDING set to 1 keeps the entry hidden from other apps while the bytes are
                // still being copied.
                put(MediaStore.Downloads.IS_PENDING, 1)
            }
            val uri = context.contentResolver.insert(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI, valeurs
            ) ?: return false
            // use returns the byte count from copyTo, which is never null, so the elvis only fires
            // when openOutputStream itself returns null.
            context.contentResolver.openOutputStream(uri)?.use { out ->
                zip.inputStream().use { it.copyTo(out) }
            } ?: return false
            // Clearing the values before reuse makes the update change only IS_PENDING, which
            // publishes the file.
            valeurs.clear()
            valeurs.put(MediaStore.Downloads.IS_PENDING, 0)
            context.contentResolver.update(uri, valeurs, null, null)
            true
        } catch (_: Exception) {
            // An exception during the insert, the copy or the publishing step is reported as false
            // instead of aborting the export.
            false
        }
    }

    private fun ecrireJson(zos: ZipOutputStream, nom: String, objet: JSONObject) {
        zos.putNextEntry(ZipEntry(nom))
        // toString(2) indents by two spaces, and the bytes are UTF-8 so accented site names
        // survive.
        zos.write(objet.toString(2).toByteArray(Charsets.UTF_8))
        zos.closeEntry()
    }

    /**
     * Runs of characters other than letters, digits, dot, underscore and hyphen collapse into one
     * underscore, so "  Site A/B " becomes "Site_A_B". A name of only spaces trims to empty and
     * becomes "site", and longer results are cut to 40 characters.
     */
    private fun sanitiser(nom: String): String =
        nom.trim().replace(Regex("[^\\p{L}\\p{N}._-]+"), "_").ifBlank { "site" }.take(40)

    companion object {
        // An Instant has no zone, and formatting it with year and hour fields needs one. The
        // device's zone is used, so the pattern gives eight date digits, an underscore and six
        // time digits in local time.
        private val HORODATAGE = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").withZone(ZoneId.systemDefault())
    }
}
