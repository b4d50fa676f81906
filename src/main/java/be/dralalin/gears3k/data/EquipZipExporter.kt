package be.dralalin.gears3k.data

import android.content.Context

/**
 * Export ZIP du module Équipements d'un site.
 *
 * À écrire : seul le membre appelé par [GearsRepository] est déclaré ici.
 */
class EquipZipExporter(
    private val context: Context,
    private val database: AppDatabase,
    private val photos: PhotoStore,
) {

    /** Exporte les équipements du site. */
    suspend fun exporterSite(site: Site, photosReduites: Boolean = true): ResultatExport =
        throw NotImplementedError("EquipZipExporter.exporterSite n'est pas encore écrit.")
}
