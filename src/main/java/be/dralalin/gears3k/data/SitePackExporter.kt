/*
 * Builds one ZIP pack that holds every module of a site, then marks the exported rows as sent and,
 * where it can, copies the ZIP to Downloads. exporterSite reads each module's rows once and turns
 * them into JSON entries through ligneJson and ecrireJson. A single PhotosZip instance writes the
 * photo entries for all modules, so a photo file shared by several rows is stored once and its
 * count feeds the manifest. The manifest is written last because it reports that count. Dirty
 * flags are cleared only after the ZIP stream has closed, and only on rows that still equal the
 * snapshot read at the start.
 */
package be.dralalin.gears3k.data

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Modifier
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
 * Export du pack complet d'un site (tous les modules), pour GeARS-3L.
 *
 * Un seul ZIP (README, « PC packs and Wi-Fi protocol ») : manifest.json, vlt.json, machines.json,
 * equipements.json, locaux.json, adr.json et photos/. Chaque ligne y est écrite avec une clé par
 * champ de son entité ; les lignes marquées `dirty` et les tombes y figurent, puis, le pack écrit,
 * les lignes sont marquées envoyées (VLT et machines exportées, contrôles exportés, `dirty` remis
 * à faux).
 */
class SitePackExporter(
    private val context: Context,
    private val database: AppDatabase,
    private val photos: PhotoStore,
) {

    /** Exporte toutes les données du site. */
    suspend fun exporterSite(site: Site, photosReduites: Boolean = false): ResultatExportSite =
        withContext(Dispatchers.IO) {
            val db = database
            // One instant serves the file name, the manifest's exported_at and the export marker
            // passed to the DAOs, so all three agree.
            val maintenant = Instant.now()
            val nomFichier = nomPack("GeARS3K_Site", site, maintenant)
            // Packs go under filesDir/exports, created on first use; a pack for the same site name
            // within the same second gets the same name, and FileOutputStream overwrites it.
            val fichierZip = File(File(context.filesDir, "exports").apply { mkdirs() }, nomFichier)

            // These lists are read before any writing, and the same lists feed the JSON, the
            // manifest counts, the dirty ids and the later dirty reset.
            val fiches = db.vltFicheDao().parSite(site.id)
            val machines = db.machineDao().parSite(site.id)
            val equipements = db.equipementDao().parSite(site.id)
            val controles = db.equipControleDao().parSite(site.id)
            val typesLocaux = db.siteTypeLocalDao().parSite(site.id)
            val locaux = db.siteLocalDao().parSite(site.id)
            val adr = db.adrIncendieDao().parSite(site.id)
            // One PhotosZip serves the whole pack, so its de-duplication and its count cover all
            // modules.
            val photosZip = PhotosZip(photos, photosReduites)

            // use closes the ZIP even on failure; an exception here propagates before any row is
            // marked, so a failed pack leaves everything still to send.
            ZipOutputStream(FileOutputStream(fichierZip)).use { zos ->
                ecrireJson(zos, "vlt.json", JSONObject().put("fiches", JSONArray(fiches.map { f ->
                    ligneJson(f).put("photos", photosZip.ecrire(zos, db.vltPhotoDao().parFiche(f.id)) { it.fichier })
                })))
                // Each machine carries its responses, sorted with
                // SitePackExporterEcrireMachinesComparator before serialisation, and its photos.
                ecrireJson(zos, "machines.json", JSONObject().put("machines", JSONArray(machines.map { m ->
                    ligneJson(m)
                        .put("reponses", JSONArray(db.machineReponseDao().parMachine(m.id)
                            .sortedWith(SitePackExporterEcrireMachinesComparator<MachineReponse>()).map(::ligneJson)))
                        .put("photos", photosZip.ecrire(zos, db.machinePhotoDao().parMachine(m.id)) { it.fichier })
                })))
                // Controls sit beside the equipment rather than inside it, each with its results;
                // campaigns are read here, not in the snapshot, and no manifest count covers them.
                ecrireJson(zos, "equipements.json", JSONObject()
                    .put("equipements", JSONArray(equipements.map { e ->
                        ligneJson(e)
                            .put("champs", JSONArray(db.equipChampValeurDao().parEquipement(e.id).map(::ligneJson)))
                            .put("photos", photosZip.ecrire(zos, db.equipPhotoDao().parEquipement(e.id)) { it.fichier })
                    }))
                    .put("controles", JSONArray(controles.map { c ->
                        ligneJson(c).put("resultats", JSONArray(db.equipResultatDao().parControle(c.id).map(::ligneJson)))
                    }))
                    .put("campagnes", JSONArray(db.equipCampagneDao().parSite(site.id).map(::ligneJson))))
                // Tombstones are read straight from their DAOs and exported as they stand; the
                // manifest does not count them.
                ecrireJson(zos, "locaux.json", JSONObject()
                    .put("typesLocaux", JSONArray(typesLocaux.map(::ligneJson)))
                    .put("locaux", JSONArray(locaux.map { l ->
                        ligneJson(l).put("photos", photosZip.ecrire(zos, db.siteLocalPhotoDao().parLocal(l.id)) { it.fichier })
                    }))
                    .put("tombes", JSONArray(db.siteLocalTombeDao().parSite(site.id).map(::ligneJson))))
                ecrireJson(zos, "adr.json", JSONObject()
                    .put("analyses", JSONArray(adr.map(::ligneJson)))
                    .put("tombes", JSONArray(db.adrTombeDao().parSite(site.id).map(::ligneJson))))
                // Written last because nb_photos must include every photo the earlier entries
                // wrote; the dirty block lists ids from the snapshot, e.g. dirty equipment rows 4
                // and 9 give "equipements": [4, 9].
                ecrireJson(zos, "manifest.json", manifeste(site, maintenant, "site")
                    .put("nb_vlt", fiches.size).put("nb_machines", machines.size)
                    .put("nb_equipements", equipements.size).put("nb_controles", controles.size)
                    .put("nb_locaux", locaux.size).put("nb_adr", adr.size).put("nb_photos", photosZip.nb)
                    .put("dirty", JSONObject()
                        .put("equipements", JSONArray(equipements.filter { it.dirty }.map { it.id }))
                        .put("typesLocaux", JSONArray(typesLocaux.filter { it.dirty }.map { it.id }))
                        .put("locaux", JSONArray(locaux.filter { it.dirty }.map { it.id }))
                        .put("adr", JSONArray(adr.filter { it.dirty }.map { it.id }))))
            }

            // Le pack est écrit : ce qu'il porte n'est plus « à envoyer ».
            val exporte = maintenant.toString()
            // These markers run only once the ZIP has closed, and each gets the same instant
            // string as exported_at.
            db.vltFicheDao().marquerExportees(site.id, exporte)
            db.machineDao().marquerExportees(site.id, exporte)
            db.equipControleDao().marquerExportes(site.id, exporte)
            // The table is read again, and a dirty row is reset only if it still equals its
            // snapshot (data-class equality, as copy implies); a row edited while the pack was
            // being written differs, keeps dirty = true and goes out in a later pack.
            db.equipementDao().parSite(site.id).filter { it.dirty && it in equipements }
                .forEach { db.equipementDao().modifier(it.copy(dirty = false)) }
            db.siteTypeLocalDao().parSite(site.id).filter { it.dirty && it in typesLocaux }
                .forEach { db.siteTypeLocalDao().modifier(it.copy(dirty = false)) }
            db.siteLocalDao().parSite(site.id).filter { it.dirty && it in locaux }
                .forEach { db.siteLocalDao().modifier(it.copy(dirty = false)) }
            db.adrIncendieDao().parSite(site.id).filter { it.dirty && it in adr }
                .forEach { db.adrIncendieDao().modifier(it.copy(dirty = false)) }

            // Only modules with at least one row are named, in this fixed order; controls have no
            // entry of their own.
            val modules = buildList {
                if (fiches.isNotEmpty()) add("VLT")
                if (machines.isNotEmpty()) add("Machines")
                if (equipements.isNotEmpty()) add("Équipements")
                if (locaux.isNotEmpty()) add("Locaux")
                if (adr.isNotEmpty()) add("ADR")
            }
            // The Downloads copy is attempted last and its result is only reported, so a false
            // there still returns the internal file.
            ResultatExportSite(
                fichier = fichierZip,
                nomFichier = nomFichier,
                modules = modules,
                nbVlt = fiches.size,
                nbMachines = machines.size,
                nbEquipements = equipements.size,
                nbControles = controles.size,
                nbLocaux = locaux.size,
                nbAdr = adr.size,
                nbPhotos = photosZip.nb,
                copieTelechargements = copierZipVersTelechargements(context, fichierZip, nomFichier),
            )
        }
}

/** Une ligne Room en JSON : une clé par champ de l'entité, sous le nom du champ. */
internal fun ligneJson(ligne: Any): JSONObject {
    val json = JSONObject()
    // Reflection covers only the class's own declared fields, so inherited fields are left out;
    // static and compiler-synthetic fields are skipped, and a null is stored as JSONObject.NULL so
    // the key is still present, e.g. VltPhoto(3, 7, "a.jpg", 0, c) gives id 3, ficheId 7, fichier
    // "a.jpg", ordre 0, createdAt c.
    for (champ in ligne.javaClass.declaredFields) {
        if (Modifier.isStatic(champ.modifiers) || champ.isSynthetic) continue
        // Needed because Kotlin properties are backed by private fields.
        champ.isAccessible = true
        json.put(champ.name, champ.get(ligne) ?: JSONObject.NULL)
    }
    return json
}

/**
 * Écrit les photos d'un pack sous `photos/<nom du fichier>` (une fois chacune) ; chaque photo
 * listée porte sa ligne et `entree`, le nom de son entrée dans le ZIP. Un fichier absent est sauté.
 */
internal class PhotosZip(private val photos: PhotoStore, private val reduites: Boolean) {
    /**
     * Entry names already written; keyed on the file name alone, so two rows whose files share a
     * name produce one entry, written from the first of them.
     */
    private val ecrites = HashSet<String>()
    /**
     * Counts the distinct photo entries written, not the photo rows listed.
     */
    var nb = 0
        private set

    fun <T : Any> ecrire(zos: ZipOutputStream, lignes: List<T>, fichier: (T) -> String): JSONArray {
        val liste = JSONArray()
        for (ligne in lignes) {
            val source = photos.fichierAbsolu(fichier(ligne))
            // A missing file also drops its row from the returned list, so no row in the JSON
            // names an entry that the ZIP lacks.
            if (!source.exists()) continue
            val entree = "photos/${source.name}"
            // add returns false for a name already seen: the bytes are not written again, but the
            // row still gets its entree below.
            if (ecrites.add(entree)) {
                zos.putNextEntry(ZipEntry(entree))
                // reduites is passed to PhotoStore unchanged for each JPEG written.
                photos.ecrireJpegDansZip(zos, source, reduites)
                zos.closeEntry()
                nb++
            }
            liste.put(ligneJson(ligne).put("entree", entree))
        }
        return liste
    }
}

/**
 * Common manifest header; contenu is the pack kind ("site" from exporterSite), and the caller
 * appends its counts.
 */
internal fun manifeste(site: Site, maintenant: Instant, contenu: String): JSONObject = JSONObject()
    .put("schema_version", AppDatabase.SCHEMA_VERSION)
    .put("app", "GeARS-3K")
    .put("app_version", "1.0")
    .put("pack", contenu)
    .put("exported_at", maintenant.toString())
    .put("site", JSONObject().put("id", site.id).put("nom", site.nom))

internal fun ecrireJson(zos: ZipOutputStream, nom: String, objet: JSONObject) {
    zos.putNextEntry(ZipEntry(nom))
    // JSON indented by two spaces and encoded as UTF-8; the entry is closed before the next
    // putNextEntry.
    zos.write(objet.toString(2).toByteArray(Charsets.UTF_8))
    zos.closeEntry()
}

/** `<prefixe>_<site>_<yyyyMMdd_HHmmss>.zip`, le nom du site réduit comme dans [ZipExporter]. */
internal fun nomPack(prefixe: String, site: Site, maintenant: Instant): String {
    // Runs of characters other than letters, digits, dot, underscore and hyphen become one
    // underscore, e.g. " Usine Nord / B2 " gives "Usine_Nord_B2"; a name that is blank after
    // trimming gives "site"; the result is cut to 40 characters.
    val nom = site.nom.trim().replace(Regex("[^\\p{L}\\p{N}._-]+"), "_").ifBlank { "site" }.take(40)
    return "${prefixe}_${nom}_${HORODATAGE_PACK.format(maintenant)}.zip"
}

/**
 * An Instant can be formatted only with a zone, so the stamp uses the device's local time.
 */
private val HORODATAGE_PACK = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").withZone(ZoneId.systemDefault())

/** Copie le ZIP vers Téléchargements/GeARS-3K (Android 10+), comme [ZipExporter]. */
internal fun copierZipVersTelechargements(context: Context, zip: File, nomFichier: String): Boolean {
    // MediaStore.Downloads and RELATIVE_PATH exist from Android 10 (API 29); older devices get no
    // copy and false.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
    return try {
        val valeurs = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, nomFichier)
            put(MediaStore.Downloads.MIME_TYPE, "application/zip")
            put(MediaStore.Downloads.RELATIVE_PATH, "${Environment.DIRECTORY_DOWNLOADS}/GeARS-3K")
            // IS_PENDING = 1 keeps the new Downloads entry hidden from other apps until the copy
            // ends and the flag is cleared below.
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        // A null Uri here, or a null output stream below, means no copy and is reported as false.
        val uri = context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, valeurs) ?: return false
        context.contentResolver.openOutputStream(uri)?.use { out -> zip.inputStream().use { it.copyTo(out) } }
            ?: return false
        valeurs.clear()
        valeurs.put(MediaStore.Downloads.IS_PENDING, 0)
        context.contentResolver.update(uri, valeurs, null, null)
        true
    } catch (_: Exception) {
        false
    }
}
