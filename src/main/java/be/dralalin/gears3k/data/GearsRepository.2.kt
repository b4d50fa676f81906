package be.dralalin.gears3k.data

import android.net.Uri
import java.io.File
import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

class GearsRepository(
    private val database: AppDatabase,
    private val photos: PhotoStore
) {

    suspend fun enregistrerFiche(id: Long, siteId: Long, titre: String, description: String): Long {
        val maintenant = Instant.now().toString()
        // An id of 0 means a new fiche. Its date is set only here, so edits keep date and
        // dateCreation.
        return if (id == 0L) {
            database.vltFicheDao().inserer(
                VltFiche(
                    siteId = siteId,
                    date = LocalDate.now().toString(),
                    titre = titre.trim(),
                    description = description.trim(),
                    dateCreation = maintenant,
                    dateModification = maintenant
                )
            )
        } else {
            // Throws IllegalStateException when the fiche is gone, rather than inserting it again.
            val existante = database.vltFicheDao().parId(id)
                ?: error("Fiche introuvable.")
            database.vltFicheDao().modifier(
                existante.copy(
                    titre = titre.trim(),
                    description = description.trim(),
                    dateModification = maintenant
                )
            )
            id
        }
    }

    suspend fun ajouterPhotoDepuisUri(siteId: Long, ficheId: Long, uri: Uri) {
        val nomFichier = photos.importerDepuisUri(siteId, uri)
        // Photos are numbered after the fiche's highest ordre: an empty fiche gives 1, and a
        // maximum of 3 gives 4.
        val ordre = (database.vltPhotoDao().maxOrdre(ficheId) ?: 0) + 1
        database.vltPhotoDao().inserer(
            VltPhoto(
                ficheId = ficheId,
                fichier = nomFichier,
                ordre = ordre,
                date = maintenantIso()
            )
        )
    }

    suspend fun ajouterPhotoDepuisFichier(siteId: Long, ficheId: Long, fichier: File) {
        val nomFichier = photos.importerDepuisFichier(siteId, fichier)
        val ordre = (database.vltPhotoDao().maxOrdre(ficheId) ?: 0) + 1
        database.vltPhotoDao().inserer(
            VltPhoto(
                ficheId = ficheId,
                fichier = nomFichier,
                ordre = ordre,
                date = maintenantIso()
            )
        )
        // The source file is deleted only after the import and the row insert succeed, so a
        // failure in either leaves it in place.
        if (fichier.exists()) fichier.delete()
    }

    suspend fun supprimerPhoto(photoId: Long) {
        // An unknown photoId does nothing.
        val photo = database.vltPhotoDao().parId(photoId) ?: return
        photos.supprimer(photo.fichier)
        database.vltPhotoDao().supprimer(photoId)
    }

    suspend fun supprimerFiche(ficheId: Long) {
        // Photo files are read and removed while the fiche still exists.
        database.vltPhotoDao().parFiche(ficheId).forEach { photos.supprimer(it.fichier) }
        database.vltFicheDao().supprimer(ficheId)
    }

    suspend fun razSite(siteId: Long) {
        database.vltFicheDao().parSite(siteId).forEach { fiche ->
            database.vltPhotoDao().parFiche(fiche.id).forEach { photos.supprimer(it.fichier) }
        }
        photos.supprimerDossierSite(siteId)
        database.vltFicheDao().supprimerParSite(siteId)
    }

    // ===== Machines =====

    fun resumesMachines(siteId: Long): Flow<List<MachineResume>> =
        database.machineDao().observerResumes(siteId)

    suspend fun machine(id: Long): Machine? = database.machineDao().parId(id)

}
