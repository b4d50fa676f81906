package be.dralalin.gears3k.data

import android.net.Uri
import java.time.Instant
import kotlinx.coroutines.flow.Flow

class GearsRepository(
    private val database: AppDatabase,
    private val siteExport: SitePackExporter,
    private val equipExport: EquipZipExporter,
    private val equipImport: EquipPackImporter
) {

    suspend fun supprimerControle(controleId: Long) {
        // The control is read before deletion because its equipementId is needed afterwards to
        // mark that equipment dirty; an unknown id does nothing.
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

    /**
     * Returns the site id and whether it was just created. The trimmed name is matched ignoring
     * case, so " Ecole " reuses "ecole".
     */
    suspend fun assurerSiteParNom(nom: String): Pair<Long, Boolean> {
        val nomNettoye = nom.trim()
        require(nomNettoye.isNotEmpty()) { "Nom de site vide." }
        val siteExistant = database.siteDao().parNomIgnoreCasse(nomNettoye)
        if (siteExistant != null) return siteExistant.id to false
        return creerSite(nomNettoye) to true
    }

    /**
     * Import ZIP PC avec auto-création du site si absent. Un siteId <= 0 déclenche le mode auto.
     */
    suspend fun importerPackPcAuto(siteId: Long, uri: Uri): Triple<Long, Boolean, ResultatImportPack> {
        var cibleId = siteId
        var cree = false
        // A siteId of zero or below switches to auto mode: the site name is read from the pack,
        // then matched or created. If no name is found, the import fails before any site is
        // touched.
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

    /**
     * Equipment export reduces photos by default, unlike the full site export.
     */
    suspend fun exporterEquipements(siteId: Long, photosReduites: Boolean = true): ResultatExport {
        val site = database.siteDao().parId(siteId) ?: error("Site introuvable.")
        return equipExport.exporterSite(site, photosReduites)
    }

    suspend fun exporterSiteComplet(siteId: Long, photosReduites: Boolean = false): ResultatExportSite {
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
        // The timestamp is stored as ISO-8601 UTC text.
        val now = Instant.now().toString()
        // A campaign is flagged incomplete when fewer controls were done than planned, e.g. 3 done
        // of 5.
        return database.equipCampagneDao().inserer(
            EquipCampagne(
                siteId = siteId,
                typeCode = typeCode.trim(),
                modeleCode = modeleCode.trim(),
                dateControle = dateControle.trim(),
                nbPrevus = nbPrevus.coerceAtLeast(0),
                nbFaits = nbFaits.coerceAtLeast(0),
                controleIncomplet = nbFaits < nbPrevus,
                dateEnregistrement = now,
                remarques = remarques.trim()
            )
        )
    }

    suspend fun marquerCampagneExportee(campagneId: Long) {
        // An unknown campaign id is ignored.
        val c = database.equipCampagneDao().parId(campagneId) ?: return
        database.equipCampagneDao().modifier(c.copy(dateExport = Instant.now().toString()))
    }

    suspend fun supprimerCampagne(campagneId: Long) {
        database.equipCampagneDao().supprimer(campagneId)
    }

}
