package be.dralalin.gears3k.data

import android.content.Context
import android.net.Uri

/**
 * Import du pack ZIP d'équipements venu du PC.
 *
 * À écrire : seuls les membres appelés par [GearsRepository] sont déclarés ici.
 */
class EquipPackImporter(
    private val context: Context,
    private val database: AppDatabase,
    private val photos: PhotoStore,
) {

    /** Importe le pack [uri] dans le site [siteId]. */
    suspend fun importer(siteId: Long, uri: Uri): ResultatImportPack =
        throw NotImplementedError("EquipPackImporter.importer n'est pas encore écrit.")

    /** Équipements du site que le pack [uri] propose de supprimer. */
    suspend fun listerSuppressionsProposees(siteId: Long, uri: Uri): List<EquipementSuppressionProposee> =
        throw NotImplementedError("EquipPackImporter.listerSuppressionsProposees n'est pas encore écrit.")

    /** Nom du site indiqué dans le pack [uri], ou null s'il n'y figure pas. */
    suspend fun lireNomSitePack(uri: Uri): String? =
        throw NotImplementedError("EquipPackImporter.lireNomSitePack n'est pas encore écrit.")
}
