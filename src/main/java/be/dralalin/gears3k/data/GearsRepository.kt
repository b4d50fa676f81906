package be.dralalin.gears3k.data

import java.time.Instant
import kotlinx.coroutines.flow.Flow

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

    suspend fun creerSite(nom: String): Long {
        // The trimmed name is both checked and stored, so " Nord" and "nord" count as the same
        // name.
        val nomNettoye = nom.trim()
        assurerNomUnique(nomNettoye)
        return database.siteDao().inserer(Site(nom = nomNettoye, creeLe = Instant.now().toString()))
    }

    suspend fun modifierSite(id: Long, nom: String) {
        val nomNettoye = nom.trim()
        val site = database.siteDao().parId(id) ?: error("Site introuvable.")
        // Excluding the site's own id lets a site keep its name or change only its letter case.
        assurerNomUnique(nomNettoye, exclureId = id)
        database.siteDao().modifier(site.copy(nom = nomNettoye))
    }

    // Un autre site portant déjà ce nom (casse ignorée) est refusé, sauf s'il s'agit du site exclu
    private suspend fun assurerNomUnique(nom: String, exclureId: Long = 0) {
        val existant = database.siteDao().parNomIgnoreCasse(nom)
        if (existant != null && existant.id != exclureId) {
            throw NomSiteDejaUtiliseException(existant.nom)
        }
    }
    /**
     * Photo files are found through the fiche, equipment and machine rows, so each set of files is
     * deleted before the rows that list them.
     */
    suspend fun supprimerSite(id: Long) {
        // Supprimer aussi les fichiers photos de toutes les fiches du site
        for (fiche in database.vltFicheDao().parSite(id))
            for (photo in database.vltPhotoDao().parFiche(fiche.id)) photos.supprimer(photo.fichier)
        // … et ceux des équipements du site
        for (equipement in database.equipementDao().parSite(id))
            for (photo in database.equipPhotoDao().parEquipement(equipement.id)) photos.supprimer(photo.fichier)
        photos.supprimerDossierSite(id)
        // Fiche rows are removed only after their photo files have been listed and deleted above.
        database.vltFicheDao().supprimerParSite(id)
        // Supprimer les fichiers photos des machines du site
        for (machine in database.machineDao().parSite(id)) {
            for (photo in database.machinePhotoDao().parMachine(machine.id)) photos.supprimer(photo.fichier)
        }
        photos.supprimerDossier("photos-machines/$id")
        database.siteDao().supprimer(id)
    }

    fun fichesVlt(siteId: Long): Flow<List<VltFiche>> = database.vltFicheDao().observerParSite(siteId)
    suspend fun ficheVlt(id: Long): VltFiche? = database.vltFicheDao().parId(id)
    fun photosVlt(ficheId: Long): Flow<List<VltPhoto>> = database.vltPhotoDao().observerParFiche(ficheId)

}
