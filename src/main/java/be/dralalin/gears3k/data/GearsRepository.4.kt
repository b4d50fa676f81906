package be.dralalin.gears3k.data

import java.io.File
import kotlinx.coroutines.flow.Flow

class GearsRepository(
    private val database: AppDatabase,
    private val photos: PhotoStore,
    private val export: ZipExporter,
) {

    private suspend fun insererPhotoMachine(machineId: Long, relatif: String) {
        val dao = database.machinePhotoDao()
        // Order numbers start at 1 for a machine with no photo; otherwise one above the current
        // maximum, e.g. max 3 gives 4.
        dao.inserer(MachinePhoto(
            machineId = machineId, fichier = relatif,
            description = "", ordre = (dao.maxOrdre(machineId) ?: 0) + 1,
            creeLe = maintenantIso()))
    }

    suspend fun modifierDescriptionPhotoMachine(photoId: Long, description: String) {
        val dao = database.machinePhotoDao()
        dao.parId(photoId)?.let {
            // The description is cut to its first 500 characters; an unknown photo id changes
            // nothing.
            dao.modifier(it.copy(description = description.take(500)))
        }
    }

    suspend fun supprimerPhotoMachine(photoId: Long) {
        val dao = database.machinePhotoDao()
        dao.parId(photoId)?.let { photo ->
            photos.supprimer(photo.fichier)
            dao.supprimer(photoId)
        }
    }

    /** Exporte les visites du site. */
    suspend fun exporterSite(siteId: Long, photosReduites: Boolean = true): ResultatExport {
        // An unknown site throws IllegalStateException with this message rather than returning
        // null.
        val site = database.siteDao().parId(siteId)
            ?: error("Site introuvable.")
        // The list is only checked, not used: an empty list throws IllegalStateException before
        // anything is exported.
        database.vltFicheDao().parSite(siteId).ifEmpty {
            error("Aucune visite à exporter pour ce site.")
        }
        return export.exporterSite(site, photosReduites)
    }

    /** Exporte l'inventaire machines du site. */
    suspend fun exporterMachines(siteId: Long, photosReduites: Boolean = true): ResultatExport {
        val site = database.siteDao().parId(siteId)
            ?: error("Site introuvable.")
        // Same check for machines: no machine on the site throws before the exporter runs.
        database.machineDao().parSite(siteId).ifEmpty {
            error("Aucune machine à exporter pour ce site.")
        }
        return export.exporterMachines(site, photosReduites)
    }

    /**
     * Relative photo paths are turned into absolute files by the photo store.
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
     * Surrounding spaces or line breaks in a scanned code are trimmed so they do not prevent a
     * match.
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

}
