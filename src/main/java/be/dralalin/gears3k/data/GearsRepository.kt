/*
 * Gathers the app's reads and writes for sites, VLT visit fiches, machines and their answers,
 * equipment, site locaux, fire addresses (ADR), equipment controls and control campaigns. It works
 * on top of the DAOs of AppDatabase, a PhotoStore for image files, and the ZIP exporters and pack
 * importer passed to the constructor. Photo rows keep only a relative path, so deletions read
 * those rows and remove the files through PhotoStore before the rows go. Equipment, local and ADR
 * writes set dirty, and most of them also set a fresh ISO updatedAt. Deleting a local or ADR
 * already tied to the PC leaves a tombstone row. Validation checks run before the writes they
 * guard and fail with exceptions that carry French user-facing messages.
 */
package be.dralalin.gears3k.data

import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

/**
 * Holds no mutable state of its own: each method delegates to a DAO, to PhotoStore or to one of
 * the exporters given here. Read methods either return a Flow from an observer DAO call or suspend
 * for a one-shot lookup.
 */
class GearsRepository(
    private val database: AppDatabase,
    private val photos: PhotoStore,
    private val export: ZipExporter,
    private val equipExport: EquipZipExporter,
    private val siteExport: SitePackExporter,
    private val equipImport: EquipPackImporter
) {
    fun sites(): Flow<List<Site>> = database.siteDao().observerTous()
    suspend fun site(id: Long): Site? = database.siteDao().parId(id)

    /**
     * The name is trimmed before both the uniqueness check and the insert, so " Ecole " and
     * "Ecole" clash. createdAt is the ISO-8601 UTC text from Instant.toString. The id returned is
     * the one given back by the DAO insert.
     */
    suspend fun creerSite(nom: String): Long {
        val nomNettoye = nom.trim()
        assurerNomUnique(nomNettoye)
        return database.siteDao().inserer(Site(nom = nomNettoye, createdAt = Instant.now().toString()))
    }

    /**
     * The site is loaded first, so an unknown id fails with "Site introuvable." before any name
     * check. Passing its own id as exclureId lets a site keep its name or change only its case,
     * e.g. "ecole a" to "Ecole A", because the case-insensitive lookup then finds the site itself.
     */
    suspend fun modifierSite(id: Long, nom: String) {
        val nomNettoye = nom.trim()
        val site = database.siteDao().parId(id) ?: error("Site introuvable.")
        assurerNomUnique(nomNettoye, exclureId = id)
        database.siteDao().modifier(site.copy(nom = nomNettoye))
    }

    // Un autre site portant déjà ce nom (casse ignorée) est refusé, sauf s'il s'agit du site exclu
    private suspend fun assurerNomUnique(nom: String, exclureId: Long = 0) {
        val existant = database.siteDao().parNomIgnoreCasse(nom)
        if (existant != null && existant.id != exclureId) {
            // The exception carries the stored spelling of the clashing name, not the one that was
            // typed.
            throw NomSiteDejaUtiliseException(existant.nom)
        }
    }
    /**
     * Every photo path is read from its row while those rows still exist: first fiche photos, then
     * equipment photos, then machine photos. The folders and rows are removed only after that,
     * ending with the site row. If the site row went first, there would be no rows left to find
     * the files by.
     */
    suspend fun supprimerSite(id: Long) {
        // Supprimer aussi les fichiers photos de toutes les fiches du site
        for (fiche in database.vltFicheDao().parSite(id))
            for (photo in database.vltPhotoDao().parFiche(fiche.id)) photos.supprimer(photo.fichier)
        // … et ceux des équipements du site
        for (equipement in database.equipementDao().parSite(id))
            for (photo in database.equipPhotoDao().parEquipement(equipement.id)) photos.supprimer(photo.fichier)
        photos.supprimerDossierSite(id)
        database.vltFicheDao().supprimerParSite(id)
        // Supprimer les fichiers photos des machines du site
        for (machine in database.machineDao().parSite(id)) {
            for (photo in database.machinePhotoDao().parMachine(machine.id)) photos.supprimer(photo.fichier)
        }
        // Machine photos are imported with the "photos-machines" folder argument, so that folder
        // for this site id is cleared separately from the site folder cleared above.
        photos.supprimerDossier("photos-machines/$id")
        database.siteDao().supprimer(id)
    }

    fun fichesVlt(siteId: Long): Flow<List<VltFiche>> = database.vltFicheDao().observerParSite(siteId)
    suspend fun ficheVlt(id: Long): VltFiche? = database.vltFicheDao().parId(id)
    fun photosVlt(ficheId: Long): Flow<List<VltPhoto>> = database.vltPhotoDao().observerParFiche(ficheId)

    /**
     * An id of 0 creates a new fiche dated today (LocalDate ISO text), with createdAt equal to
     * updatedAt. Any other id edits the stored fiche through copy, which keeps its siteId, date
     * and createdAt and ignores the siteId argument. Title and description are trimmed on both
     * paths. The result is the inserted id or the id passed in.
     */
    suspend fun enregistrerFiche(id: Long, siteId: Long, titre: String, description: String): Long {
        val maintenant = Instant.now().toString()
        return if (id == 0L) {
            database.vltFicheDao().inserer(
                VltFiche(
                    siteId = siteId,
                    date = LocalDate.now().toString(),
                    titre = titre.trim(),
                    description = description.trim(),
                    createdAt = maintenant,
                    updatedAt = maintenant
                )
            )
        } else {
            val existante = database.vltFicheDao().parId(id)
                ?: error("Fiche introuvable.")
            database.vltFicheDao().modifier(
                existante.copy(
                    titre = titre.trim(),
                    description = description.trim(),
                    updatedAt = maintenant
                )
            )
            id
        }
    }

    suspend fun ajouterPhotoDepuisUri(siteId: Long, ficheId: Long, uri: Uri) {
        // The image is copied into the store before the row is inserted, so an import that throws
        // leaves no photo row behind.
        val nomFichier = photos.importerDepuisUri(siteId, uri)
        // Photos are numbered after the fiche's highest ordre: an empty fiche gives 0, and a
        // maximum of 3 gives 4.
        val ordre = database.vltPhotoDao().maxOrdre(ficheId) + 1
        database.vltPhotoDao().inserer(
            VltPhoto(
                ficheId = ficheId,
                fichier = nomFichier,
                ordre = ordre,
                createdAt = maintenantIso()
            )
        )
    }

    /**
     * Uses the same ordre numbering as the Uri variant. The source file is deleted only after both
     * the import and the row insert succeed, so if either throws the caller's file stays in place.
     */
    suspend fun ajouterPhotoDepuisFichier(siteId: Long, ficheId: Long, fichier: File) {
        val nomFichier = photos.importerDepuisFichier(siteId, fichier)
        val ordre = database.vltPhotoDao().maxOrdre(ficheId) + 1
        database.vltPhotoDao().inserer(
            VltPhoto(
                ficheId = ficheId,
                fichier = nomFichier,
                ordre = ordre,
                createdAt = maintenantIso()
            )
        )
        if (fichier.exists()) fichier.delete()
    }

    suspend fun supprimerPhoto(photoId: Long) {
        // An unknown id is a no-op. The file is removed before the row because its path is only
        // known from the row.
        val photo = database.vltPhotoDao().parId(photoId) ?: return
        photos.supprimer(photo.fichier)
        database.vltPhotoDao().supprimer(photoId)
    }

    suspend fun supprimerFiche(ficheId: Long) {
        // Each photo file of the fiche is removed first, while the photo rows can still be read,
        // and then the fiche row is deleted.
        database.vltPhotoDao().parFiche(ficheId).forEach { photos.supprimer(it.fichier) }
        database.vltFicheDao().supprimer(ficheId)
    }

    /**
     * Clears every visit fiche of the site together with their photo files. The site row, its
     * machines and its equipment are left in place.
     */
    suspend fun razSite(siteId: Long) {
        database.vltFicheDao().parSite(siteId).forEach { fiche ->
            database.vltPhotoDao().parFiche(fiche.id).forEach { photos.supprimer(it.fichier) }
        }
        database.vltFicheDao().supprimerParSite(siteId)
    }

    // ===== Machines =====

    fun resumesMachines(siteId: Long): Flow<List<MachineResume>> =
        database.machineDao().observerResumes(siteId)

    suspend fun machine(id: Long): Machine? = database.machineDao().parId(id)

    /**
     * The validated identity goes into a new row, with dateAnalyse set to today and both
     * timestamps equal. The row is then read back by its new id, so the caller receives it as
     * stored, including the generated id. check turns a missing row into an IllegalStateException.
     */
    suspend fun creerMachine(siteId: Long, identite: IdentiteMachine): Machine {
        val identiteValidee = validerIdentite(identite)
        val maintenant = Instant.now().toString()
        val machineId = database.machineDao().inserer(
            Machine(
                siteId = siteId,
                typeMachine = identiteValidee.typeMachine,
                marque = identiteValidee.marque,
                typeDesignation = identiteValidee.typeDesignation,
                numeroSerie = identiteValidee.numeroSerie,
                dateFabrication = identiteValidee.dateFabrication,
                numeroInterne = identiteValidee.numeroInterne,
                autresInfos = identiteValidee.autresInfos,
                localNom = identiteValidee.localNom,
                dateAnalyse = LocalDate.now().toString(),
                createdAt = maintenant,
                updatedAt = maintenant,
            )
        )
        val machine = database.machineDao().parId(machineId)
        check(machine != null) { "Machine introuvable." }
        return machine
    }

    /**
     * Validation runs before the lookup, so bad input fails even for an unknown id. copy replaces
     * only the identity fields and updatedAt, so siteId, dateAnalyse and createdAt are kept.
     */
    suspend fun modifierMachine(id: Long, identite: IdentiteMachine) {
        val identiteValidee = validerIdentite(identite)
        val machine = database.machineDao().parId(id) ?: error("Machine introuvable.")
        database.machineDao().modifier(
            machine.copy(
                typeMachine = identiteValidee.typeMachine,
                marque = identiteValidee.marque,
                typeDesignation = identiteValidee.typeDesignation,
                numeroSerie = identiteValidee.numeroSerie,
                dateFabrication = identiteValidee.dateFabrication,
                numeroInterne = identiteValidee.numeroInterne,
                autresInfos = identiteValidee.autresInfos,
                localNom = identiteValidee.localNom,
                updatedAt = Instant.now().toString(),
            )
        )
    }

    /**
     * Checks the trimmed and truncated copy from tronquee, not the raw input, so a field holding
     * only spaces counts as blank. Two rules apply: typeMachine, marque and typeDesignation are
     * all required, and numeroSerie or numeroInterne must be given. For example, serial "" with
     * internal "M-12" passes, while both blank fails with the second message. check throws
     * IllegalStateException.
     */
    private fun validerIdentite(identite: IdentiteMachine): IdentiteMachine {
        val normalisee = identite.tronquee()
        check(
            normalisee.typeMachine.isNotBlank() &&
                normalisee.marque.isNotBlank() &&
                normalisee.typeDesignation.isNotBlank()
        ) { "Indiquez le type de machine, la marque et le type." }
        check(
            normalisee.numeroSerie.isNotBlank() || normalisee.numeroInterne.isNotBlank()
        ) { "Indiquez le n° de série ou le n° interne." }
        return normalisee
    }

    /**
     * Removes the machine's photo files before its row, while the photo rows are still readable.
     */
    suspend fun supprimerMachine(id: Long) {
        database.machinePhotoDao().parMachine(id).forEach { photo ->
            photos.supprimer(photo.fichier)
        }
        database.machineDao().supprimer(id)
    }

    fun reponsesMachine(machineId: Long): Flow<List<MachineReponse>> =
        database.machineReponseDao().observer(machineId)

    /**
     * Works as an upsert keyed by machine and question code: an existing answer is updated in
     * place, otherwise a new one is inserted. The comment is cut to LONGUEUR_COMMENTAIRE
     * characters before the blank test. A conformite outside CONF_SO..CONF_NON that comes with a
     * non-blank comment is still saved, storing that conformite as given.
     */
    suspend fun definirReponse(machineId: Long, code: String, conformite: Int, commentaire: String) {
        val commentaireNettoye = commentaire.take(LONGUEUR_COMMENTAIRE)
        val existante = database.machineReponseDao().parCode(machineId, code)
        // Without a valid conformity and without a comment, the answer is removed.
        if ((conformite !in CONF_SO..CONF_NON) && commentaireNettoye.isBlank()) {
            existante?.let { database.machineReponseDao().supprimer(it.id) }
            return
        }
        if (existante == null) {
            database.machineReponseDao().inserer(
                MachineReponse(
                    machineId = machineId,
                    code = code,
                    conformite = conformite,
                    commentaire = commentaireNettoye,
                )
            )
        } else {
            database.machineReponseDao().modifier(
                existante.copy(conformite = conformite, commentaire = commentaireNettoye)
            )
        }
    }

    fun photosMachine(machineId: Long): Flow<List<MachinePhoto>> =
        database.machinePhotoDao().observer(machineId)

    @Throws(FileNotFoundException::class)
    suspend fun ajouterPhotoMachine(siteId: Long, machineId: Long, uri: Uri) =
        insererPhotoMachine(machineId, photos.importerDepuisUri(siteId, uri, "photos-machines"))

    @Throws(FileNotFoundException::class)
    suspend fun ajouterPhotoMachine(siteId: Long, machineId: Long, fichier: File) {
        val relatif = photos.importerDepuisFichier(siteId, fichier, "photos-machines")
        insererPhotoMachine(machineId, relatif)
        if (fichier.exists()) fichier.delete()
    }

    private suspend fun insererPhotoMachine(machineId: Long, relatif: String) {
        // A new photo starts with an empty description, which modifierDescriptionPhotoMachine sets
        // later.
        val dao = database.machinePhotoDao()
        // Order numbers start at 0 for a machine with no photo; otherwise one above the current
        // maximum, e.g. max 3 gives 4.
        dao.inserer(MachinePhoto(
            machineId = machineId, fichier = relatif,
            description = "", ordre = dao.maxOrdre(machineId) + 1,
            createdAt = maintenantIso()))
    }

    /**
     * An unknown photo id is ignored. The description is cut to LONGUEUR_PHOTO characters and is
     * not trimmed.
     */
    suspend fun modifierDescriptionPhotoMachine(photoId: Long, description: String) {
        val dao = database.machinePhotoDao()
        dao.parId(photoId)?.let {
            dao.modifier(it.copy(description = description.take(LONGUEUR_PHOTO)))
        }
    }

    suspend fun supprimerPhotoMachine(photoId: Long) {
        // An unknown photo id is a no-op. Otherwise the file is removed before the row.
        val dao = database.machinePhotoDao()
        dao.parId(photoId)?.let { photo ->
            photos.supprimer(photo.fichier)
            dao.supprimer(photoId)
        }
    }

    /** Exporte les visites du site. */
    suspend fun exporterSite(siteId: Long, photosReduites: Boolean = true): ResultatExport {
        // Fails with "Site introuvable." or "Aucune visite à exporter pour ce site." before the
        // exporter runs. ifEmpty calls its lambda only for an empty list, and error never returns,
        // so the list serves only as a guard and its value is discarded.
        val site = database.siteDao().parId(siteId)
            ?: error("Site introuvable.")
        database.vltFicheDao().parSite(siteId).ifEmpty {
            error("Aucune visite à exporter pour ce site.")
        }
        return export.exporterSite(site, photosReduites)
    }

    /** Exporte l'inventaire machines du site. */
    suspend fun exporterMachines(siteId: Long, photosReduites: Boolean = true): ResultatExport {
        // Uses the same guard pattern as exporterSite, but for machines: a site with no machine
        // fails before the exporter is called.
        val site = database.siteDao().parId(siteId)
            ?: error("Site introuvable.")
        database.machineDao().parSite(siteId).ifEmpty {
            error("Aucune machine à exporter pour ce site.")
        }
        return export.exporterMachines(site, photosReduites)
    }

    /**
     * Resolves a relative path stored in a photo row to the File held by PhotoStore.
     */
    fun fichierPhoto(cheminRelatif: String): File = photos.fichierAbsolu(cheminRelatif)

    // ---- Référentiel équipements --------------------------------------------
    fun typesEquipement(): Flow<List<EquipType>> = database.equipTypeDao().observerTous()
    fun typesEquipementResumes(): Flow<List<EquipTypeResume>> = database.equipTypeDao().observerResumes()
    suspend fun typesEquipementListe(): List<EquipType> = database.equipTypeDao().tous()

    fun equipements(siteId: Long): Flow<List<Equipement>> =
        database.equipementDao().observerParSite(siteId)
    suspend fun equipement(id: Long): Equipement? = database.equipementDao().parId(id)
    suspend fun equipementParReference(siteId: Long, reference: String): Equipement? =
        database.equipementDao().parReference(siteId, reference)

    /**
     * The code is trimmed here so that a scan with stray whitespace still matches codeBarre, which
     * enregistrerEquipement also saves trimmed.
     */
    suspend fun equipementParCodeScan(siteId: Long, code: String): Equipement? =
        database.equipementDao().parCodeScan(siteId, code.trim())

    fun modelesPourType(typeCode: String): Flow<List<EquipModele>> =
        database.equipModeleDao().observerParType(typeCode)
    suspend fun modelesListe(typeCode: String): List<EquipModele> =
        database.equipModeleDao().parType(typeCode)

    suspend fun criteresModele(typeCode: String, modeleCode: String): List<EquipCritere> =
        database.equipCritereDao().parModele(typeCode, modeleCode)

    suspend fun choixCritere(
        typeCode: String,
        modeleCode: String,
        critereCode: String,
    ): List<EquipCritereChoix> =
        database.equipCritereChoixDao().parCritere(typeCode, modeleCode, critereCode)

    suspend fun choixCriteresModele(
        typeCode: String,
        modeleCode: String,
    ): List<EquipCritereChoix> =
        database.equipCritereChoixDao().parModele(typeCode, modeleCode)

    suspend fun champsPersoType(typeCode: String): List<EquipChampDef> =
        database.equipChampDefDao().parType(typeCode)

    suspend fun choixChampPerso(typeCode: String, champCode: String): List<EquipChampChoix> =
        database.equipChampChoixDao().parChamp(typeCode, champCode)

    suspend fun choixChampsPersoType(typeCode: String): List<EquipChampChoix> =
        database.equipChampChoixDao().parType(typeCode)

    suspend fun valeursChampsPerso(equipementId: Long): List<EquipChampValeur> =
        database.equipChampValeurDao().parEquipement(equipementId)

    // --- Locaux du site ------------------------------------------------------
    fun locauxSite(siteId: Long): Flow<List<SiteLocal>> =
        database.siteLocalDao().observerParSite(siteId)
    suspend fun locauxSiteListe(siteId: Long): List<SiteLocal> =
        database.siteLocalDao().parSite(siteId)

    fun typesLocauxSite(siteId: Long): Flow<List<SiteTypeLocal>> =
        database.siteTypeLocalDao().observerParSite(siteId)
    suspend fun localParPcId(siteId: Long, pcId: Long): SiteLocal? =
        database.siteLocalDao().parPcId(siteId, pcId)
    suspend fun local(id: Long): SiteLocal? = database.siteLocalDao().parId(id)

    fun adrSite(siteId: Long): Flow<List<AdrIncendie>> =
        database.adrIncendieDao().observerParSite(siteId)
    suspend fun adrParLocal(localId: Long): AdrIncendie? =
        database.adrIncendieDao().parLocal(localId)

    /**
     * Trims the label and requires 1 to 50 characters. A duplicate within the same site is refused
     * ignoring case, so "Classe" and "classe" clash. The check scans all types of the site in
     * memory.
     */
    suspend fun creerTypeLocal(siteId: Long, libelle: String): Long {
        val value = libelle.trim()
        if (value.isEmpty()) error("Le libellé du type est obligatoire.")
        if (value.length > 50) error("Le type ne doit pas dépasser 50 caractères.")
        val existants = database.siteTypeLocalDao().parSite(siteId)
        if (existants.any { it.libelle.equals(value, ignoreCase = true) }) error("Ce type de local existe déjà.")
        return database.siteTypeLocalDao().inserer(SiteTypeLocal(0L, siteId, null, value, true))
    }

    /**
     * Validates the name (1 to 30 characters after trimming), a non-negative surface and
     * occupation, and that the chosen type belongs to this site. A localId above 0 edits an
     * existing local, otherwise a new one is inserted. After the write, recomputerLocalisations
     * runs over the whole site, not just this local.
     */
    suspend fun enregistrerLocal(
        siteId: Long,
        localId: Long,
        nom: String,
        typeId: Long,
        parentId: Long?,
        surface: Double,
        occupationMax: Int
    ): Long {
        val value = nom.trim()
        if (value.isEmpty()) error("Le nom du local est obligatoire.")
        if (value.length > 30) error("Le nom ne doit pas dépasser 30 caractères.")
        if (surface < 0.0) error("La surface doit être positive ou nulle.")
        if (occupationMax < 0) error("L'occupation max. doit être positive ou nulle.")
        val typeLocal = database.siteTypeLocalDao().parId(typeId) ?: error("Veuillez sélectionner un type de local.")
        if (typeLocal.siteId != siteId) error("Type de local invalide.")
        val locaux = database.siteLocalDao().parSite(siteId)
        // The parentInterdit check runs against the site's locaux before the existence check. Once
        // both pass, first at the next step cannot throw, because none has already ruled out a
        // missing parent id.
        if (parentId != null) {
            if (parentInterdit(localId, parentId, locaux)) error("Ce parent est le local lui-même ou l'un de ses descendants.")
            if (locaux.none { it.id == parentId }) error("Parent introuvable.")
        }
        val parent = parentId?.let { pid -> locaux.first { it.id == pid } }
        // La surface est stockée avec 2 décimales uniquement.
        val surfaceNormalisee = kotlin.math.round(surface * 100.0) / 100.0
        // Un identifiant nul ou négatif désigne un nouveau local.
        val existant = if (localId > 0L) {
            // A positive id for a missing local fails here. A local found in another site fails at
            // the next check with the same message.
            database.siteLocalDao().parId(localId) ?: error("Local introuvable.")
        } else {
            null
        }
        if (existant != null && existant.siteId != siteId) error("Local introuvable.")
        // Compares against the rounded value with a 0.001 tolerance, and a null stored surface
        // counts as 0. For example, an input of 12.3456 becomes 1234.56, which rounds to 1235, so
        // 12.35 is stored. If 12.35 was already stored, no change is detected. If 12.0 was stored,
        // the local's ADR is removed before the update.
        val surfaceModifiee = existant != null && kotlin.math.abs((existant.surface ?: 0.0) - surfaceNormalisee) > 0.001
        if (existant != null && surfaceModifiee) retirerAdrPourLocal(existant)
        // Rebuilds the row with positional arguments, keeping the existing id and pcId. The parent
        // and the type are each written by both their PC id and their local id, taken from the
        // rows loaded above.
        val local = SiteLocal(
            existant?.id ?: 0L,
            siteId,
            existant?.pcId,
            parent?.pcId,
            typeLocal.pcId,
            value,
            "",
            surfaceNormalisee,
            occupationMax,
            true,
            parent?.id,
            typeLocal.id
        )
        // insert returns the new id. For an edit, the id of the rebuilt row is returned, which is
        // the existing one.
        val resultId = if (existant == null) database.siteLocalDao().inserer(local) else {
            database.siteLocalDao().modifier(local)
            local.id
        }
        recomputerLocalisations(siteId)
        return resultId
    }

    suspend fun supprimerLocal(localId: Long) {
        // An unknown id is a no-op. All locaux of the site are loaded, and parentDe receives both
        // an id map and a pcId map to find each local's parent.
        val local = database.siteLocalDao().parId(localId) ?: return
        val toutLocaux = database.siteLocalDao().parSite(local.siteId)
        val parId = toutLocaux.associateBy { it.id }
        val parPcId = toutLocaux.mapNotNull { l -> l.pcId?.let { it to l } }.toMap()
        // Remonte les éventuels enfants au parent du local supprimé (arborescence).
        toutLocaux.filter { it.id != local.id && parentDe(it, parId, parPcId)?.id == local.id }
            .forEach { enfant ->
                database.siteLocalDao().modifier(
                    enfant.copy(parentLocalId = local.parentLocalId, parentPcId = local.parentPcId, dirty = true),
                )
            }
        // Retire l'adresse d'incendie éventuelle du local.
        database.adrIncendieDao().parLocal(local.id)?.let { retirerAdrPourLocal(local, it) }
        // A SiteLocalTombe row, with the site, the pcId and the tablet id, is written for a local
        // that has a pcId or is not dirty. Only a local with no pcId that is still dirty is
        // deleted without a tombstone.
        if (local.pcId != null || !local.dirty) {
            database.siteLocalTombeDao().inserer(
                SiteLocalTombe(siteId = local.siteId, pcId = local.pcId, idTablette = local.id),
            )
        }
        database.siteLocalDao().supprimer(local.id)
        recomputerLocalisations(local.siteId)
    }

    /** Retire l'adresse d'incendie d'un local. */
    suspend fun reinitialiserAdr(localId: Long) {
        // A missing local is a no-op. Otherwise its ADR, if there is one, is removed through
        // retirerAdrPourLocal, which writes a tombstone when needed.
        retirerAdrPourLocal(database.siteLocalDao().parId(localId) ?: return)
    }

    suspend fun enregistrerAdr(adr: AdrIncendie) {
        // The local must exist and have a surface strictly above 0, with a null surface counting
        // as 0. The recomputed ADR is bound to the local's siteId and marked dirty. A new ADR goes
        // through upsert with id forced to 0, while an existing one is modified under its current
        // row id.
        val local = database.siteLocalDao().parId(adr.localId)
            ?: error("Local introuvable.")
        check((local.surface ?: 0.0) > 0.0) { "La surface du local doit être strictement positive pour encoder une ADR." }
        val calcule = adr.recalculer().copy(
            siteId = local.siteId,
            connuePc = adr.connuePc,
            dirty = true
        )
        val existant = database.adrIncendieDao().parLocal(local.id)
        if (existant == null) {
            database.adrIncendieDao().upsert(
                calcule.copy(id = 0)
            )
        } else {
            // Une ADR déjà connue du PC le reste, même si la nouvelle saisie ne l'est pas.
            database.adrIncendieDao().modifier(
                calcule.copy(
                    id = existant.id,
                    connuePc = existant.connuePc || adr.connuePc
                )
            )
        }
    }

    private suspend fun retirerAdrPourLocal(local: SiteLocal, adr: AdrIncendie? = null) {
        // The caller may pass an ADR it has already loaded, which saves a second lookup. With none
        // passed and none found, nothing happens. An AdrTombe row is written when the ADR is known
        // to the PC or the local has a pcId, and then the ADR row is deleted.
        val adrLocal = adr ?: database.adrIncendieDao().parLocal(local.id) ?: return
        if (adrLocal.connuePc || local.pcId != null) {
            database.adrTombeDao().inserer(
                AdrTombe(
                    siteId = local.siteId,
                    localPcId = local.pcId,
                    idTabletteLocal = local.id
                )
            )
        }
        database.adrIncendieDao().supprimer(adrLocal.id)
    }

    /**
     * Computes each local's localisation from the id and pcId maps and writes only the rows whose
     * value differs, marking them dirty, so unchanged locaux are not flagged. The !! in the pcId
     * map cannot fail because of the filter just before it.
     */
    private suspend fun recomputerLocalisations(siteId: Long) {
        val locaux = database.siteLocalDao().parSite(siteId)
        val parId = locaux.associateBy { it.id }
        val parPc = locaux.filter { it.pcId != null }.associateBy { it.pcId!! }
        locaux.forEach { local ->
            val localisation = localisationCalculee(local, parId, parPc)
            if (localisation != local.localisation) {
                database.siteLocalDao().modifier(
                    local.copy(
                        localisation = localisation,
                        dirty = true
                    )
                )
            }
        }
    }

    fun controlesEquipement(equipementId: Long) = database.equipControleDao().observerParEquipement(equipementId)

    fun controlesSite(siteId: Long) = database.equipControleDao().observerParSite(siteId)

    fun controlesSession(
        siteId: Long,
        modeleCode: String,
        dateControle: String,
        apresId: Long = 0L
    ) = database.equipControleDao().observerSession(siteId, modeleCode, dateControle, apresId)

    suspend fun controle(id: Long) = database.equipControleDao().parId(id)

    suspend fun maxEquipControleId() = database.equipControleDao().maxId()

    fun resultatsControle(controleId: Long) = database.equipResultatDao().observerParControle(controleId)

    fun photosEquipement(equipementId: Long) = database.equipPhotoDao().observerParEquipement(equipementId)

    // ---------- Équipements ----------

    // Vérifie le type et le code-barres, refuse un code déjà porté par un autre équipement,
    // résout le local lié, puis insère ou modifie l'équipement et enregistre ses champs perso.
    suspend fun enregistrerEquipement(
        id: Long, siteId: Long, typeCode: String, reference: String, codeBarre: String,
        libelle: String, situation: String, localPcId: Long?, localisation: String,
        localNom: String, marque: String, modele: String, numeroSerie: String,
        dateFabrication: String, dateInstallation: String, dateMiseEnService: String,
        dateFinService: String, remarques: String, declasse: Boolean,
        champsPerso: List<EquipChampValeur> = emptyList()
    ): Long {
        // All text fields are trimmed before any check. A missing type, or a missing code and
        // reference together, throws IllegalArgumentException.
        val tc = typeCode.trim()
        val code = codeBarre.trim()
        val ref = reference.trim().ifBlank { code }   // la référence tombe au code-barres par défaut
        if (tc.isEmpty()) throw IllegalArgumentException("Type obligatoire.")
        if (code.isEmpty() && ref.isEmpty()) {
            throw IllegalArgumentException("Code-barres obligatoire (QR / 1D / code fabricant).")
        }
        // For example, codeBarre "QR1" with a blank reference gives ref "QR1" and codeScan "QR1",
        // while a blank codeBarre with reference "ABC" gives codeScan "ABC". codeScan is what gets
        // stored as codeBarre.
        val codeScan = code.ifBlank { ref }             // clé de scan = code-barres, sinon la référence
        // The scan code must be unique within the site, though an equipment may keep its own code.
        // With id 0, any equipment already holding the code causes a refusal.
        val autre = database.equipementDao().parCodeScan(siteId, codeScan)
        if (autre != null && autre.id != id) {
            throw IllegalStateException("Un équipement porte déjà le code « $codeScan ».")
        }
        // le local est la source de vérité : nom et localisation viennent du SiteLocal lié s'il existe
        val loc = localPcId?.let { database.siteLocalDao().parPcId(siteId, it) }
        // The linked local, when found by localPcId, wins over the typed values. If that local has
        // name "Salle 3" and a blank localisation, both nom and loca become "Salle 3". If no local
        // matches, the trimmed localNom and localisation arguments are used.
        val nom = loc?.nom?.ifBlank { null } ?: localNom.trim()
        val loca = loc?.localisation?.ifBlank { null } ?: loc?.nom?.ifBlank { null } ?: localisation.trim()
        val maintenant = java.time.Instant.now().toString()
        // An edit copies the stored row, so siteId, createdAt and fields not listed, such as the
        // NFC flags, are kept. An unknown id throws IllegalStateException. Both paths set dirty
        // and updatedAt.
        val savedId = if (id != 0L) {
            val actuel = database.equipementDao().parId(id) ?: throw IllegalStateException("Équipement introuvable.")
            database.equipementDao().modifier(actuel.copy(
                typeCode = tc, reference = ref, codeBarre = codeScan, libelle = libelle.trim(),
                situation = situation.trim(), localPcId = localPcId, localisation = loca, localNom = nom,
                marque = marque.trim(), modele = modele.trim(), numeroSerie = numeroSerie.trim(),
                dateFabrication = dateFabrication.trim(), dateInstallation = dateInstallation.trim(),
                dateMiseEnService = dateMiseEnService.trim(), dateFinService = dateFinService.trim(),
                remarques = remarques.trim(), declasse = declasse, dirty = true, updatedAt = maintenant))
            id
        } else {
            database.equipementDao().inserer(Equipement(
                siteId = siteId, typeCode = tc, reference = ref, codeBarre = codeScan,
                libelle = libelle.trim(), situation = situation.trim(), localPcId = localPcId,
                localisation = loca, localNom = nom, marque = marque.trim(), modele = modele.trim(),
                numeroSerie = numeroSerie.trim(), dateFabrication = dateFabrication.trim(),
                dateInstallation = dateInstallation.trim(), dateMiseEnService = dateMiseEnService.trim(),
                dateFinService = dateFinService.trim(), remarques = remarques.trim(), declasse = declasse,
                dirty = true, createdAt = maintenant, updatedAt = maintenant))
        }
        // les valeurs d'attributs perso sont enregistrées après l'équipement, toujours lors d'une modification
        if (champsPerso.isNotEmpty() || id != 0L) enregistrerValeursChampsPerso(savedId, champsPerso)
        return savedId
    }

    private suspend fun enregistrerValeursChampsPerso(
        equipementId: Long,
        valeurs: List<EquipChampValeur>,
    ) {
        // Entries with a blank code are skipped. Reusing the id of the value already stored for
        // this equipment and code makes the upsert replace that value rather than add a second
        // one. Each value is forced onto this equipment and stored under the trimmed code.
        valeurs.forEach { valeur ->
            val code = valeur.codeChamp.trim()
            if (code.isEmpty()) return@forEach
            val existante = database.equipChampValeurDao().parCodes(equipementId, code)
            database.equipChampValeurDao().upsert(
                valeur.copy(id = existante?.id ?: 0, equipementId = equipementId, codeChamp = code),
            )
        }
    }

    /**
     * Returns false and writes nothing for a blank key or for a key that matches no equipment in
     * this site. Otherwise it sets nfcProgramme and stamps nfcProgrammeLe and updatedAt with the
     * same instant.
     */
    suspend fun marquerNfcProgramme(siteId: Long, cleScan: String): Boolean {
        val code = cleScan.trim()
        if (code.isEmpty()) return false
        val equipement = database.equipementDao().parCodeScan(siteId, code) ?: return false
        val maintenant = Instant.now().toString()
        database.equipementDao().modifier(
            equipement.copy(
                nfcProgramme = true,
                nfcProgrammeLe = maintenant,
                dirty = true,
                updatedAt = maintenant,
            ),
        )
        return true
    }

    /** Rattache un code NFC / douchette à un équipement (référence métier inchangée si déjà renseignée). */
    suspend fun rattacherReference(equipementId: Long, reference: String) {
        // A blank code throws IllegalArgumentException through require. The conflict check is made
        // within the equipment's own site. reference is filled only when it is blank, while
        // codeBarre is always replaced: reference "EXT-01" with code "NFC9" keeps "EXT-01" and
        // sets codeBarre to "NFC9".
        val codeNettoye = reference.trim()
        require(codeNettoye.isNotEmpty()) { "Code vide." }
        val equipement = database.equipementDao().parId(equipementId) ?: error("Équipement introuvable.")
        val autre = database.equipementDao().parCodeScan(equipement.siteId, codeNettoye)
        if (autre != null && autre.id != equipementId) {
            error("Le code « $codeNettoye » est déjà utilisé.")
        }
        val nouvelleReference = equipement.reference.ifBlank { codeNettoye }
        val maintenant = Instant.now().toString()
        database.equipementDao().modifier(
            equipement.copy(
                reference = nouvelleReference,
                codeBarre = codeNettoye,
                dirty = true,
                updatedAt = maintenant,
            ),
        )
    }

    /** Supprime un équipement et ses photos locales. */
    suspend fun supprimerEquipement(id: Long) {
        // Removes the equipment's photo files before its row, while the photo rows are still
        // readable.
        database.equipPhotoDao().parEquipement(id).forEach { photos.supprimer(it.fichier) }
        database.equipementDao().supprimer(id)
    }

    @Throws(FileNotFoundException::class)
    suspend fun ajouterPhotoEquipement(
        siteId: Long,
        equipementId: Long,
        uri: Uri,
        controleId: Long? = null,
    ) {
        // The image is copied first. ordre is one above the current maximum, with a null maximum
        // counting as 0: no photos gives 1, and a maximum of 3 gives 4. controleId may tie the
        // photo to a control. The equipment is then flagged through marquerDirty.
        val fichier = photos.importerDepuisUri(siteId, uri)
        val ordre = (database.equipPhotoDao().maxOrdre(equipementId) ?: 0) + 1
        database.equipPhotoDao().inserer(
            EquipPhoto(
                equipementId = equipementId,
                controleId = controleId,
                fichier = fichier,
                ordre = ordre,
                createdAt = maintenantIso(),
            ),
        )
        marquerDirty(equipementId)
    }

    @Throws(FileNotFoundException::class)
    suspend fun ajouterPhotoEquipementFichier(
        siteId: Long,
        equipementId: Long,
        fichier: File,
        controleId: Long? = null
    ) {
        // Uses the same numbering as the Uri variant, with the source file deleted only after its
        // row is inserted.
        val relPath = photos.importerDepuisFichier(siteId, fichier)
        val ordre = (database.equipPhotoDao().maxOrdre(equipementId) ?: 0) + 1
        database.equipPhotoDao().inserer(
            EquipPhoto(
                equipementId = equipementId,
                controleId = controleId,
                fichier = relPath,
                ordre = ordre,
                createdAt = maintenantIso()
            )
        )
        // Supprime le fichier source une fois importé.
        if (fichier.exists()) fichier.delete()
        marquerDirty(equipementId)
    }

    suspend fun supprimerPhotoEquipement(photoId: Long) {
        // An unknown id is a no-op. The photo row is read first so its file can be removed and its
        // equipment flagged after the row is deleted.
        val photo = database.equipPhotoDao().parId(photoId) ?: return
        photos.supprimer(photo.fichier)
        database.equipPhotoDao().supprimer(photoId)
        marquerDirty(photo.equipementId)
    }

    private suspend fun marquerDirty(equipementId: Long) {
        // A missing equipment is a no-op. Otherwise only dirty and updatedAt change, so photo and
        // control edits mark their equipment as changed.
        val équipement = database.equipementDao().parId(equipementId) ?: return
        database.equipementDao().modifier(
            équipement.copy(
                dirty = true,
                updatedAt = Instant.now().toString()
            )
        )
    }

    // ----------------------------------------------------------------------
    // Contrôles d'équipements et résultats.
    // ----------------------------------------------------------------------

    suspend fun creerControle(
        equipementId: Long,
        modeleCode: String,
        dateControle: String,
        controleur: String,
        resultatGlobal: String,
        remarques: String,
        resultats: List<EquipResultat>
    ): Long {
        // The equipment must exist, and its typeCode is copied onto the control. A blank date
        // defaults to today's ISO date. Each result is copied with id 0 and the new controleId, so
        // it is inserted as a new row belonging to this control. The equipment is flagged dirty
        // last.
        val équipement = database.equipementDao().parId(equipementId)
            ?: error("Équipement introuvable.")
        val maintenant = Instant.now().toString()
        val controleId = database.equipControleDao().inserer(
            EquipControle(
                equipementId = equipementId,
                typeCode = équipement.typeCode,
                modeleCode = modeleCode.trim(),
                dateControle = dateControle.trim().ifBlank { LocalDate.now().toString() },
                controleur = controleur.trim(),
                resultatGlobal = resultatGlobal.trim(),
                remarques = remarques.trim(),
                createdAt = maintenant,
                updatedAt = maintenant
            )
        )
        resultats.forEach { resultat ->
            database.equipResultatDao().inserer(resultat.copy(id = 0L, controleId = controleId))
        }
        marquerDirty(equipementId)
        return controleId
    }

    suspend fun supprimerControle(controleId: Long) {
        // The control is read before its deletion to learn which equipment to flag. An unknown id
        // is a no-op.
        val controle = database.equipControleDao().parId(controleId) ?: return
        database.equipControleDao().supprimer(controleId)
        marquerDirty(controle.equipementId)
    }

    suspend fun importerPackPc(siteId: Long, uri: Uri): ResultatImportPack {
        return equipImport.importer(siteId, uri)
    }

    suspend fun listerSuppressionsPackPc(siteId: Long, uri: Uri): List<EquipementSuppressionProposee> {
        return equipImport.listerSuppressionsProposees(siteId, uri)
    }

    suspend fun lireNomSitePackPc(uri: Uri): String? {
        return equipImport.lireNomSitePack(uri)
    }

    suspend fun assurerSiteParNom(nom: String): Pair<Long, Boolean> {
        val nomNettoye = nom.trim()
        // Returns the site id paired with whether it was just created. A case-insensitive match
        // reuses the existing site, and otherwise creerSite trims the name again and rechecks
        // uniqueness.
        require(nomNettoye.isNotEmpty()) { "Nom de site vide." }
        val siteExistant = database.siteDao().parNomIgnoreCasse(nomNettoye)
        if (siteExistant != null) return siteExistant.id to false
        return creerSite(nomNettoye) to true
    }

    /**
     * Import ZIP PC avec auto-création du site si absent. Un siteId <= 0 déclenche le mode auto.
     */
    suspend fun importerPackPcAuto(siteId: Long, uri: Uri): Triple<Long, Boolean, ResultatImportPack> {
        // A siteId above 0 is imported into directly. At 0 or below, the name is read from the
        // pack and a site with that name is found or created, and an unreadable name throws
        // IllegalStateException. The result holds the target id, whether the site was created, and
        // the import result.
        var cibleId = siteId
        var cree = false
        if (cibleId <= 0L) {
            val nomDetecte = lireNomSitePackPc(uri)
                ?: throw IllegalStateException("Impossible de détecter le nom de l'école dans le pack. Créez d'abord le site ou vérifiez le ZIP PC.")
            val (id, creeMaintenant) = assurerSiteParNom(nomDetecte)
            cibleId = id
            cree = creeMaintenant
        }
        val resultat = importerPackPc(cibleId, uri)
        return Triple(cibleId, cree, resultat)
    }

    suspend fun exporterEquipements(siteId: Long, photosReduites: Boolean = true): ResultatExport {
        // Unlike exporterSite and exporterMachines, no emptiness check runs before the equipment
        // exporter.
        val site = database.siteDao().parId(siteId) ?: error("Site introuvable.")
        return equipExport.exporterSite(site, photosReduites)
    }

    suspend fun exporterSiteComplet(siteId: Long, photosReduites: Boolean = false): ResultatExportSite {
        // Unlike the other exports, photos default to full size here, since photosReduites
        // defaults to false.
        val site = database.siteDao().parId(siteId) ?: error("Site introuvable.")
        return siteExport.exporterSite(site, photosReduites)
    }

    // ----- Campagnes de contrôle -----

    fun campagnesControle(siteId: Long): Flow<List<EquipCampagne>> =
        database.equipCampagneDao().observerParSite(siteId)

    suspend fun cloturerCampagneControle(
        siteId: Long,
        typeCode: String,
        modeleCode: String,
        dateControle: String,
        nbPrevus: Int,
        nbFaits: Int,
        remarques: String = ""
    ): Long {
        // Both counts are stored clamped at 0, while partielle is computed from the values as
        // passed: 3 done of 5 planned gives partielle true, and 5 of 5 or 6 of 5 gives false. The
        // codes, date and remarks are trimmed. Returns the new campaign id.
        val now = Instant.now().toString()
        return database.equipCampagneDao().inserer(
            EquipCampagne(
                siteId = siteId,
                typeCode = typeCode.trim(),
                modeleCode = modeleCode.trim(),
                dateControle = dateControle.trim(),
                nbPrevus = nbPrevus.coerceAtLeast(0),
                nbFaits = nbFaits.coerceAtLeast(0),
                partielle = nbFaits < nbPrevus,
                clotureeAt = now,
                remarques = remarques.trim()
            )
        )
    }

    suspend fun marquerCampagneExportee(campagneId: Long) {
        // An unknown campaign is a no-op. Otherwise the campaign is stamped with the current
        // instant as exportedAt.
        val c = database.equipCampagneDao().parId(campagneId) ?: return
        database.equipCampagneDao().modifier(c.copy(exportedAt = Instant.now().toString()))
    }

    suspend fun supprimerCampagne(campagneId: Long) {
        // Deletes only the campaign row. The controls it summarises are not touched here.
        database.equipCampagneDao().supprimer(campagneId)
    }
}

/** Copie de l'identité aux champs rognés et tronqués à leur longueur maximale. */
private fun IdentiteMachine.tronquee(): IdentiteMachine = IdentiteMachine(
    typeMachine = typeMachine.trim().take(LONGUEUR_TYPE_MACHINE),
    marque = marque.trim().take(LONGUEUR_MARQUE),
    typeDesignation = typeDesignation.trim().take(LONGUEUR_TYPE),
    numeroSerie = numeroSerie.trim().take(LONGUEUR_SERIE),
    dateFabrication = dateFabrication.trim(),
    numeroInterne = numeroInterne.trim().take(LONGUEUR_INTERNE),
    autresInfos = autresInfos.trim().take(LONGUEUR_AUTRES_INFOS),
    localNom = localNom.trim().take(LONGUEUR_LOCAL),
)
