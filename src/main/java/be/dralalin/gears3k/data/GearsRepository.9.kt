package be.dralalin.gears3k.data

import android.net.Uri
import java.io.FileNotFoundException
import java.time.Instant

class GearsRepository(
    private val database: AppDatabase,
    private val photos: PhotoStore,
) {
    private suspend fun enregistrerValeursChampsPerso(
        equipementId: Long,
        valeurs: List<EquipChampValeur>,
    ) {
        valeurs.forEach { valeur ->
            val code = valeur.codeChamp.trim()
            if (code.isEmpty()) return@forEach
            // Reusing the stored id updates this field code's value instead of adding a second
            // one.
            val existante = database.equipChampValeurDao().parCodes(equipementId, code)
            database.equipChampValeurDao().upsert(
                valeur.copy(id = existante?.id ?: 0, equipementId = equipementId, codeChamp = code),
            )
        }
    }

    suspend fun marquerNfcProgramme(siteId: Long, cleScan: String): Boolean {
        val code = cleScan.trim()
        // A blank key or unknown code returns false and writes nothing.
        if (code.isEmpty()) return false
        val equipement = database.equipementDao().parCodeScan(siteId, code) ?: return false
        val maintenant = Instant.now().toString()
        database.equipementDao().modifier(
            equipement.copy(
                nfcProgramme = true,
                nfcProgrammeAt = maintenant,
                dirty = true,
                updatedAt = maintenant,
            ),
        )
        return true
    }

    /** Rattache un code NFC / douchette à un équipement (référence métier inchangée si déjà renseignée). */
    suspend fun rattacherReference(equipementId: Long, reference: String) {
        val codeNettoye = reference.trim()
        require(codeNettoye.isNotEmpty()) { "Code vide." }
        val equipement = database.equipementDao().parId(equipementId) ?: error("Équipement introuvable.")
        val autre = database.equipementDao().parCodeScan(equipement.siteId, codeNettoye)
        // Finding the code on this same equipment is not a conflict, so relinking it succeeds.
        if (autre != null && autre.id != equipementId) {
            error("Le code « $codeNettoye » est déjà utilisé.")
        }
        // An existing business reference is kept; the scan code only fills a blank one.
        val nouvelleReference = equipement.reference.ifBlank { codeNettoye }
        val maintenant = Instant.now().toString()
        database.equipementDao().modifier(
            equipement.copy(
                reference = nouvelleReference,
                codeScan = codeNettoye,
                dirty = true,
                updatedAt = maintenant,
            ),
        )
    }

    /** Supprime un équipement et ses photos locales. */
    suspend fun supprimerEquipement(id: Long) {
        // File names are read from the photo rows, so the files are removed before the equipment.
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
        // If the import throws, no photo row is inserted.
        val fichier = photos.importerDepuisUri(siteId, uri)
        // With no photo yet, maxOrdre gives null and the first photo gets 1; after a maximum of 3
        // the next gets 4.
        val ordre = (database.equipPhotoDao().maxOrdre(equipementId) ?: 0) + 1
        database.equipPhotoDao().inserer(
            EquipPhoto(
                equipementId = equipementId,
                controleId = controleId,
                fichier = fichier,
                ordre = ordre,
                takenAt = maintenantIso(),
            ),
        )
        marquerDirty(equipementId)
    }

}
