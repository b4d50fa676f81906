package be.dralalin.gears3k.data

import java.io.File
import java.io.FileNotFoundException
import java.time.Instant
import java.time.LocalDate

class GearsRepository(
    private val database: AppDatabase,
    private val photos: PhotoStore
) {
    @Throws(FileNotFoundException::class)
    suspend fun ajouterPhotoEquipementFichier(
        siteId: Long,
        equipementId: Long,
        fichier: File,
        controleId: Long? = null
    ) {
        // The file is imported before any row is written, so a failing import inserts nothing.
        val relPath = photos.importerDepuisFichier(siteId, fichier)
        // Next position after the highest existing one, or 1 when the equipment has no photos yet
        // (max 3 gives 4).
        val ordre = (database.equipPhotoDao().maxOrdre(equipementId) ?: 0) + 1
        database.equipPhotoDao().inserer(
            EquipPhoto(
                equipementId = equipementId,
                controleId = controleId,
                fichier = relPath,
                ordre = ordre,
                dateCapture = maintenantIso()
            )
        )
        // Supprime le fichier source une fois importé.
        if (fichier.exists()) fichier.delete()
        marquerDirty(equipementId)
    }

    suspend fun supprimerPhotoEquipement(photoId: Long) {
        // An unknown photo id is a silent no-op.
        val photo = database.equipPhotoDao().parId(photoId) ?: return
        photos.supprimer(photo.fichier)
        database.equipPhotoDao().supprimer(photoId)
        marquerDirty(photo.equipementId)
    }

    private suspend fun marquerDirty(equipementId: Long) {
        // Missing equipment is ignored rather than reported.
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
        // Throws before anything is written, so an unknown equipment leaves no orphan control.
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
        // Each result gets its id reset to 0 and is tied to the new control, so any incoming id or
        // controleId is ignored.
        resultats.forEach { resultat ->
            database.equipResultatDao().inserer(resultat.copy(id = 0L, controleId = controleId))
        }
        marquerDirty(equipementId)
        return controleId
    }

}
