package be.dralalin.gears3k.data

import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.time.Instant
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

class GearsRepository(
    private val database: AppDatabase,
    private val photos: PhotoStore,
) {
    suspend fun creerMachine(siteId: Long, identite: IdentiteMachine): Machine {
        val identiteValidee = validerIdentite(identite)
        // One instant for both dateCreation and dateMiseAJour, so a new machine shows no later
        // update.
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
                contactDate = LocalDate.now().toString(),
                dateCreation = maintenant,
                dateMiseAJour = maintenant,
            )
        )
        // Re-read so the caller gets the stored row under the generated id; a missing row throws
        // IllegalStateException.
        val machine = database.machineDao().parId(machineId)
        check(machine != null) { "Machine introuvable." }
        return machine
    }

    suspend fun modifierMachine(id: Long, identite: IdentiteMachine) {
        val identiteValidee = validerIdentite(identite)
        // copy keeps siteId, contactDate and dateCreation from the stored row.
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
                dateMiseAJour = Instant.now().toString(),
            )
        )
    }

    private fun validerIdentite(identite: IdentiteMachine): IdentiteMachine {
        // The checks run on the value from tronquee(), and that same value is what gets stored.
        val normalisee = identite.tronquee()
        check(
            normalisee.typeMachine.isNotBlank() &&
                normalisee.marque.isNotBlank() &&
                normalisee.typeDesignation.isNotBlank()
        ) { "Indiquez le type de machine, la marque et le type." }
        // At least one identifier is required; either one alone is enough.
        check(
            normalisee.numeroSerie.isNotBlank() || normalisee.numeroInterne.isNotBlank()
        ) { "Indiquez le n° de série ou le n° interne." }
        return normalisee
    }

    suspend fun supprimerMachine(id: Long) {
        // The photo files are found through this machine's photo rows, so they are removed before
        // the machine row goes.
        database.machinePhotoDao().parMachine(id).forEach { photo ->
            photos.supprimer(photo.fichier)
        }
        database.machineDao().supprimer(id)
    }

    fun reponsesMachine(machineId: Long): Flow<List<MachineReponse>> =
        database.machineReponseDao().observer(machineId)

    suspend fun definirReponse(machineId: Long, code: String, conformite: Int, commentaire: String) {
        // Cut to 1000 characters before the blank check, so the stored and tested comment are the
        // same.
        val commentaireNettoye = commentaire.take(1000)
        val existante = database.machineReponseDao().parCode(machineId, code)
        // Without a valid conformity and without a comment, the answer is removed.
        if ((conformite !in 0..2) && commentaireNettoye.isBlank()) {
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
        // The source file is deleted only after import and insert return; if either throws, the
        // file stays.
        if (fichier.exists()) fichier.delete()
    }

}
