package be.dralalin.gears3k.data

import android.content.Context

/**
 * Export du pack complet d'un site (tous les modules).
 *
 * À écrire : seul le membre appelé par [GearsRepository] est déclaré ici.
 */
class SitePackExporter(
    private val context: Context,
    private val database: AppDatabase,
    private val photos: PhotoStore,
) {

    /** Exporte toutes les données du site. */
    suspend fun exporterSite(site: Site, photosReduites: Boolean = false): ResultatExportSite =
        throw NotImplementedError("SitePackExporter.exporterSite n'est pas encore écrit.")
}
