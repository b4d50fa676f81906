/*
 * Imports a ZIP pack into one site's data. The pack's JSON entries are read into a map keyed by
 * bare file name. Then, inside one transaction, the catalogue tables are emptied and refilled,
 * room types and rooms are merged by pcId, equipment is merged by pcId, and PC equipment the pack
 * no longer lists is deleted along with its photo files. Rows flagged dirty are left as they are,
 * both when merging and when choosing deletions. listerSuppressionsProposees and lireNomSitePack
 * reread the same archive without writing, so a caller can preview deletions or check the site
 * name before calling importer.
 */
package be.dralalin.gears3k.data

import android.content.Context
import android.net.Uri
import androidx.room.withTransaction
import be.dralalin.gears3k.ui.equip.TypeIconCache
import java.io.FileNotFoundException
import java.time.Instant
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Import du pack ZIP venu du PC (GeARS-3L) : catalogue, inventaire et locaux d'un site.
 *
 * Entrées lues (README, « PC packs and Wi-Fi protocol ») : manifest.json (`site.nom`),
 * catalogue.json, inventaire.json, locaux.json ; les clés JSON portent les noms des champs des
 * entités. Une entrée absente laisse sa partie telle quelle. Le catalogue est remplacé en entier ;
 * équipements, locaux et types de locaux sont rapprochés sur `pcId` ; une ligne que la tablette a
 * modifiée et pas encore envoyée (`dirty`) garde ses valeurs.
 */
class EquipPackImporter(
    private val context: Context,
    private val database: AppDatabase,
    private val photos: PhotoStore,
) {

    /** Importe le pack [uri] dans le site [siteId]. */
    suspend fun importer(siteId: Long, uri: Uri): ResultatImportPack {
        // The whole archive is parsed before the transaction opens, so a malformed JSON entry
        // throws here and nothing is written.
        val pack = lirePack(uri)
        // One ISO-8601 timestamp is shared by every equipment row created or updated in this
        // import.
        val maintenant = Instant.now().toString()
        var nbTypes = 0
        var nbModeles = 0
        var nbEquipements = 0
        var nbSupprimes = 0
        // Catalogue, rooms and inventory are written in one transaction, so an exception in any
        // step rolls all of them back. A missing entry leaves its tables and its count untouched.
        database.withTransaction {
            pack["catalogue.json"]?.let { cat ->
                nbTypes = importerCatalogue(cat)
                // The model count is the number of objects in the JSON array, not the number of
                // rows written.
                nbModeles = cat.lignes("modeles").size
            }
            pack["locaux.json"]?.let { importerLocaux(siteId, it) }
            pack["inventaire.json"]?.let { inv ->
                val lignes = inv.lignes("equipements")
                // Lines without a pcId are skipped inside importerEquipement but are still counted
                // in nbEquipements.
                for (e in lignes) importerEquipement(siteId, e, maintenant)
                nbEquipements = lignes.size
                // Deletions are computed after the upserts. An equipment row just linked through
                // idTablette therefore already carries a listed pcId and is kept.
                for (s in suppressions(siteId, lignes)) {
                    // The stored file of each of the equipment's photo rows is removed through
                    // PhotoStore before the equipment row itself is deleted.
                    database.equipPhotoDao().parEquipement(s.id).forEach { photos.supprimer(it.fichier) }
                    database.equipementDao().supprimer(s.id)
                    nbSupprimes++
                }
            }
        }
        // Example: a pack with 3 types, 10 models and 40 listed equipment, where 2 tablet rows are
        // no longer listed, returns (3, 10, 40, 2).
        return ResultatImportPack(nbTypes, nbModeles, nbEquipements, nbSupprimes)
    }

    /** Équipements du site que le pack [uri] propose de supprimer. */
    suspend fun listerSuppressionsProposees(siteId: Long, uri: Uri): List<EquipementSuppressionProposee> {
        // A pack without inventaire.json proposes no deletions, just as importer deletes nothing
        // in that case.
        val inventaire = lirePack(uri)["inventaire.json"] ?: return emptyList()
        return suppressions(siteId, inventaire.lignes("equipements"))
    }

    /** Nom du site indiqué dans le pack [uri], ou null s'il n'y figure pas. */
    suspend fun lireNomSitePack(uri: Uri): String? =
        lirePack(uri)["manifest.json"]?.optJSONObject("site")?.texte("nom")?.trim()?.ifBlank { null }

    /** Équipements venus du PC (pcId) que le pack ne liste plus. */
    private suspend fun suppressions(siteId: Long, lignes: List<JSONObject>): List<EquipementSuppressionProposee> {
        // Only pcIds present in the pack protect a row, so a pack line without a pcId shields
        // nothing.
        val pcIds = lignes.mapNotNull { it.longOuNull("pcId") }.toSet()
        // A row is proposed only if it has a pcId, that pcId is absent from the pack, and it is
        // not dirty; a row with a null pcId is never proposed. Example: the pack lists {5, 7}, and
        // site rows have pcId 5, 8 (clean), 9 (dirty) and null; only the row with pcId 8 is
        // returned.
        return database.equipementDao().parSite(siteId)
            .filter { it.pcId != null && it.pcId !in pcIds && !it.dirty }
            .map { EquipementSuppressionProposee(it.id, it.reference, it.typeCode, it.libelle) }
    }

    /**
     * Runs on the IO dispatcher. Only non-directory entries ending in .json are parsed, keyed by
     * the text after the last '/', so a file inside a folder is found under its bare name. If two
     * entries share a bare name, the later one in the archive wins.
     */
    private suspend fun lirePack(uri: Uri): Map<String, JSONObject> = withContext(Dispatchers.IO) {
        val entrees = HashMap<String, JSONObject>()
        // A URI the content resolver cannot open throws FileNotFoundException, so nothing is
        // imported.
        val flux = context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException("Pack illisible : $uri")
        // use closes the ZIP stream, and with it the content stream, even when parsing throws.
        ZipInputStream(flux.buffered()).use { zis ->
            while (true) {
                val entree = zis.nextEntry ?: break
                if (!entree.isDirectory && entree.name.endsWith(".json")) {
                    // readBytes stops at the end of the current entry. The bytes are decoded as
                    // UTF-8 and must form a JSON object, or the JSONObject constructor throws.
                    entrees[entree.name.substringAfterLast('/')] = JSONObject(zis.readBytes().toString(Charsets.UTF_8))
                }
            }
        }
        entrees
    }

    /** Remplace tout le catalogue ; renvoie le nombre de types. */
    private suspend fun importerCatalogue(cat: JSONObject): Int {
        // Each catalogue table is emptied just before its array is written. A missing or empty
        // array therefore leaves that table empty, whereas a missing catalogue.json leaves every
        // table intact.
        val types = cat.lignes("types")
        database.equipTypeDao().toutSupprimer()
        for (t in types) {
            val type = EquipType(
                code = t.texte("code"),
                libelle = t.texte("libelle"),
                categorieCode = t.texte("categorieCode"),
                iconeSource = t.texte("iconeSource"),
                iconeRef = t.texte("iconeRef"),
                iconeSvg = t.texte("iconeSvg"),
                codeIsoEvac = t.texte("codeIsoEvac"),
            )
            database.equipTypeDao().upsert(type)
            // TypeIconCache receives each type's code and its iconeSvg text, which texte turns
            // into an empty string when the key is absent or null.
            TypeIconCache.enregistrerPresenceSvg(type.code, type.iconeSvg)
        }
        database.equipModeleDao().toutSupprimer()
        for (m in cat.lignes("modeles")) {
            // A missing or null periodiciteMois becomes null rather than 0, through longOuNull.
            database.equipModeleDao().upsert(
                EquipModele(
                    typeCode = m.texte("typeCode"),
                    code = m.texte("code"),
                    libelle = m.texte("libelle"),
                    description = m.texte("description"),
                    periodiciteMois = m.longOuNull("periodiciteMois")?.toInt(),
                )
            )
        }
        database.equipCritereDao().toutSupprimer()
        for (c in cat.lignes("criteres")) {
            // A criterion is mandatory when obligatoire is absent; ordre defaults to 0 for
            // criteria, choices and fields alike.
            database.equipCritereDao().upsert(
                EquipCritere(
                    typeCode = c.texte("typeCode"),
                    modeleCode = c.texte("modeleCode"),
                    code = c.texte("code"),
                    libelle = c.texte("libelle"),
                    description = c.texte("description"),
                    typeReponse = c.texte("typeReponse"),
                    obligatoire = c.optBoolean("obligatoire", true),
                    ordre = c.optInt("ordre", 0),
                )
            )
        }
        database.equipCritereChoixDao().toutSupprimer()
        for (c in cat.lignes("criteresChoix")) {
            database.equipCritereChoixDao().upsert(
                EquipCritereChoix(
                    typeCode = c.texte("typeCode"),
                    modeleCode = c.texte("modeleCode"),
                    critereCode = c.texte("critereCode"),
                    code = c.texte("code"),
                    libelle = c.texte("libelle"),
                    ordre = c.optInt("ordre", 0),
                )
            )
        }
        database.equipChampDefDao().toutSupprimer()
        // Field definitions default to optional when obligatoire is absent, the opposite of
        // criteria.
        for (c in cat.lignes("champs")) {
            database.equipChampDefDao().upsert(
                EquipChampDef(
                    typeCode = c.texte("typeCode"),
                    code = c.texte("code"),
                    libelle = c.texte("libelle"),
                    description = c.texte("description"),
                    typeDonnee = c.texte("typeDonnee"),
                    obligatoire = c.optBoolean("obligatoire", false),
                    unite = c.texte("unite"),
                    ordre = c.optInt("ordre", 0),
                )
            )
        }
        database.equipChampChoixDao().toutSupprimer()
        for (c in cat.lignes("champsChoix")) {
            database.equipChampChoixDao().upsert(
                EquipChampChoix(
                    typeCode = c.texte("typeCode"),
                    champCode = c.texte("champCode"),
                    code = c.texte("code"),
                    libelle = c.texte("libelle"),
                    ordre = c.optInt("ordre", 0),
                )
            )
        }
        // The count covers every object in the types array, since upsert runs once for each one.
        return types.size
    }

    /** Un équipement du pack : mis à jour (même pcId, ou `idTablette` d'une fiche née ici) ou créé. */
    private suspend fun importerEquipement(siteId: Long, e: JSONObject, maintenant: String) {
        val dao = database.equipementDao()
        // An equipment line without a pcId is ignored entirely.
        val pcId = e.longOuNull("pcId") ?: return
        // Matching first tries the site's row with the same pcId. Failing that, it takes the row
        // whose id the pack echoes in idTablette, but only if that row belongs to this site and
        // has no pcId yet. Example: a tablet-created row with id 42 returns with pcId 900 and
        // idTablette 42; row 42 is updated and given pcId 900, so no duplicate is created.
        val existant = dao.parPcId(siteId, pcId)
            ?: e.longOuNull("idTablette")?.let { dao.parId(it) }?.takeIf { it.siteId == siteId && it.pcId == null }
        // A matched dirty row keeps all its values, and its field values below are skipped as
        // well.
        if (existant?.dirty == true) return
        // A new row starts from an empty shell with both timestamps set to the import time. An
        // existing row keeps its id and createdAt, and only the fields listed here are
        // overwritten. Absent text becomes an empty string, and dirty is cleared.
        val ligne = (existant ?: Equipement(siteId = siteId, typeCode = "", reference = "", createdAt = maintenant, updatedAt = maintenant))
            .copy(
                pcId = pcId,
                typeCode = e.texte("typeCode"),
                reference = e.texte("reference"),
                codeBarre = e.texte("codeBarre"),
                libelle = e.texte("libelle"),
                situation = e.texte("situation"),
                localPcId = e.longOuNull("localPcId"),
                localisation = e.texte("localisation"),
                localNom = e.texte("localNom"),
                marque = e.texte("marque"),
                modele = e.texte("modele"),
                numeroSerie = e.texte("numeroSerie"),
                dateFabrication = e.texte("dateFabrication"),
                dateInstallation = e.texte("dateInstallation"),
                dateMiseEnService = e.texte("dateMiseEnService"),
                dateFinService = e.texte("dateFinService"),
                remarques = e.texte("remarques"),
                declasse = e.optBoolean("declasse", false),
                dirty = false,
                updatedAt = maintenant,
            )
        // The id of the inserted or updated row links the field values written below.
        val id = if (existant == null) dao.inserer(ligne) else ligne.id.also { dao.modifier(ligne) }
        for (v in e.lignes("champs")) {
            val code = v.texte("codeChamp")
            // Each value is matched on equipment id and field code, and the existing row id is
            // reused so the upsert replaces that value instead of adding a second one. Field
            // values the pack does not list are kept.
            val ancienne = database.equipChampValeurDao().parCodes(id, code)
            // Number and boolean stay null when the key is missing or JSON null. A value of
            // another JSON type goes through optDouble and optBoolean, which give NaN and false
            // for values they cannot convert.
            database.equipChampValeurDao().upsert(
                EquipChampValeur(
                    id = ancienne?.id ?: 0,
                    equipementId = id,
                    codeChamp = code,
                    valeurTexte = v.texte("valeurTexte"),
                    valeurNombre = if (v.isNull("valeurNombre")) null else v.optDouble("valeurNombre"),
                    valeurBooleen = if (v.isNull("valeurBooleen")) null else v.optBoolean("valeurBooleen"),
                    valeurDate = v.texte("valeurDate"),
                )
            )
        }
    }

    /** Types de locaux puis locaux du site, rapprochés sur pcId ; localisations recalculées. */
    private suspend fun importerLocaux(siteId: Long, locauxJson: JSONObject) {
        val types = database.siteTypeLocalDao()
        for (t in locauxJson.lignes("typesLocaux")) {
            // Room types without a pcId are skipped, and a dirty room type keeps its label.
            val pcId = t.longOuNull("pcId") ?: continue
            val existant = types.parPcId(siteId, pcId)
            if (existant?.dirty == true) continue
            // Only the label comes from the pack; an existing type keeps its id, and dirty is
            // reset.
            types.upsert((existant ?: SiteTypeLocal(siteId = siteId, pcId = pcId, libelle = "")).copy(libelle = t.texte("libelle"), dirty = false))
        }
        val locaux = database.siteLocalDao()
        // Collects the pcIds listed in the pack. They limit the parent relinking and decide which
        // tombstones survive.
        val pcIdsPack = HashSet<Long>()
        for (l in locauxJson.lignes("locaux")) {
            val pcId = l.longOuNull("pcId") ?: continue
            // The pcId is recorded before the dirty check, so a dirty room still counts as listed,
            // and its tombstone survives.
            pcIdsPack += pcId
            // Same matching as for equipment: first by pcId, then by an idTablette row of this
            // site that has no pcId yet.
            val existant = locaux.parPcId(siteId, pcId)
                ?: l.longOuNull("idTablette")?.let { locaux.parId(it) }?.takeIf { it.siteId == siteId && it.pcId == null }
            if (existant?.dirty == true) continue
            // typeLocalId is resolved after the room type loop, so a type imported in this same
            // pack is found. An unknown typePcId leaves typeLocalId null while typePcId is still
            // stored.
            val typePcId = l.longOuNull("typePcId")
            // surface and occupationMax stay null when missing. Fields not set here, such as
            // parentLocalId and localisation, keep their old values until they are recomputed
            // below.
            val ligne = (existant ?: SiteLocal(siteId = siteId, nom = "")).copy(
                pcId = pcId,
                parentPcId = l.longOuNull("parentPcId"),
                typePcId = typePcId,
                typeLocalId = typePcId?.let { types.parPcId(siteId, it)?.id },
                nom = l.texte("nom"),
                surface = if (l.isNull("surface")) null else l.optDouble("surface"),
                occupationMax = l.longOuNull("occupationMax")?.toInt(),
                dirty = false,
            )
            // Un local existant est modifié sur place : un remplacement supprimerait ses photos et son analyse.
            if (existant == null) locaux.upsert(ligne) else locaux.modifier(ligne)
        }
        // Parents par pcId, puis chemins « A / B / C ».
        val tous = locaux.parSite(siteId)
        // Parents can only be linked once every room of the pack is stored, because a child may
        // come before its parent. The lookup covers all the site's rooms that have a pcId,
        // including rooms absent from this pack.
        val parPc = tous.filter { it.pcId != null }.associateBy { it.pcId!! }
        // Only clean rooms listed in the pack are relinked, and an unknown parentPcId sets
        // parentLocalId to null. Example: a room with parentPcId 3 gets the local id of the room
        // whose pcId is 3.
        for (l in tous.filter { it.pcId in pcIdsPack && !it.dirty }) {
            locaux.modifier(l.copy(parentLocalId = l.parentPcId?.let { parPc[it]?.id }))
        }
        // Rooms are read again so the computation sees the parent links just written. Every room
        // of the site is checked, including dirty and tablet-born ones, but only rooms whose
        // computed text differs are rewritten.
        val apres = locaux.parSite(siteId)
        val parId = apres.associateBy { it.id }
        val parPcApres = apres.filter { it.pcId != null }.associateBy { it.pcId!! }
        for (l in apres) {
            val localisation = localisationCalculee(l, parId, parPcApres)
            if (localisation != l.localisation) locaux.modifier(l.copy(localisation = localisation))
        }
        // Une tombe reste tant que le PC liste encore le local supprimé sur la tablette.
        val tombes = database.siteLocalTombeDao()
        // A tombstone is kept only if it has a pcId that the pack still lists; all the others are
        // dropped.
        val restantes = tombes.parSite(siteId).filter { it.pcId != null && it.pcId in pcIdsPack }
        // The site's tombstones are all deleted, and the kept ones are reinserted as copies with
        // id 0.
        tombes.supprimerParSite(siteId)
        restantes.forEach { tombes.inserer(it.copy(id = 0)) }
    }
}

/**
 * An absent key and JSON null both give an empty string, so text read from the pack is never null.
 */
private fun JSONObject.texte(cle: String): String = if (isNull(cle)) "" else optString(cle, "")

/**
 * An absent key or JSON null gives null; a value that is not a number gives 0 through optLong.
 */
private fun JSONObject.longOuNull(cle: String): Long? = if (isNull(cle)) null else optLong(cle)

/**
 * A missing key or a non-array value gives an empty list. Array elements that are not objects are
 * dropped, so counts built on this list ignore them.
 */
private fun JSONObject.lignes(cle: String): List<JSONObject> {
    val tableau: JSONArray = optJSONArray(cle) ?: return emptyList()
    return (0 until tableau.length()).mapNotNull { tableau.optJSONObject(it) }
}
