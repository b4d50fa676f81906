package be.dralalin.gears3k.ui.vlt

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.VltPhoto
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Édition d'une fiche VLT : titre, description et photos rattachées.
 */
class VltFicheViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * Throws if the saved state holds no siteId.
     */
    val siteId: Long = checkNotNull(savedStateHandle["siteId"])
    private val repo: GearsRepository = (application as GearsApp).repository
    private val verrouFiche = Mutex()

    /**
     * 0L means the fiche has not been saved yet; photos stays empty and nothing is loaded until an
     * id is set.
     */
    private val _ficheId = MutableStateFlow(savedStateHandle.get<Long>("ficheId") ?: 0L)
    val ficheId: StateFlow<Long> = _ficheId.asStateFlow()

    private val _titre = MutableStateFlow("")
    val titre: StateFlow<String> = _titre.asStateFlow()

    private val _description = MutableStateFlow("")
    val description: StateFlow<String> = _description.asStateFlow()

    // Erreurs remontées à l'écran.
    private val _erreur = MutableStateFlow<String?>(null)
    val erreur: StateFlow<String?> = _erreur.asStateFlow()

    // Photos de la fiche ; liste vide tant qu'elle n'a pas été
    // enregistrée (pas encore d'id).
    val photos: StateFlow<List<VltPhoto>> = _ficheId
        .flatMapLatest { id ->
            if (id == 0L) flowOf(emptyList()) else repo.photosVlt(id)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        // Fiche existante : charge titre et description.
        viewModelScope.launch {
            // The id is read once at start; a new fiche has nothing to load.
            val id = _ficheId.value
            if (id == 0L) return@launch
            repo.ficheVlt(id)?.let { fiche ->
                _titre.value = fiche.titre
                _description.value = fiche.description
            }
        }
    }

    fun changerTitre(valeur: String) { _titre.value = valeur }

    fun changerDescription(valeur: String) { _description.value = valeur }

    /** Fichier de la photo correspondant au chemin donné. */
    fun fichierPhoto(chemin: String): File = repo.fichierPhoto(chemin)

    /**
     * Valide puis enregistre la fiche, mémorise son id et appelle [onOk].
     */
    fun enregistrer(onOk: () -> Unit) {
        viewModelScope.launch {
            if (!valider()) return@launch
            // Keeping the returned id makes later saves update this fiche instead of creating
            // another, and switches photos to its list.
            verrouFiche.withLock {
                _ficheId.value = repo.enregistrerFiche(
                    _ficheId.value,
                    siteId,
                    _titre.value,
                    _description.value
                )
            }
            onOk()
        }
    }

    /** Importe une photo désignée par une Uri. */
    fun ajouterDepuisUri(uri: Uri) {
        viewModelScope.launch {
            if (!assurerFiche()) return@launch
            try {
                repo.ajouterPhotoDepuisUri(siteId, _ficheId.value, uri)
            } catch (e: Exception) {
                // Falls back to a fixed message when the exception carries none.
                _erreur.value = e.message ?: "Impossible d'ajouter la photo."
            }
        }
    }

    /** Importe une photo depuis un fichier. */
    fun ajouterDepuisFichier(fichier: File) {
        viewModelScope.launch {
            if (!assurerFiche()) return@launch
            try {
                repo.ajouterPhotoDepuisFichier(siteId, _ficheId.value, fichier)
            } catch (e: Exception) {
                _erreur.value = e.message ?: "Impossible d'ajouter la photo."
            }
        }
    }

    /** Supprime une photo. */
    fun supprimerPhoto(id: Long) {
        viewModelScope.launch { repo.supprimerPhoto(id) }
    }

    /**
     * Supprime la fiche si elle existe déjà, puis appelle [onOk].
     */
    fun supprimerVisite(onOk: () -> Unit) {
        viewModelScope.launch {
            val id = _ficheId.value
            // An unsaved fiche has nothing stored to delete, but onOk is still called.
            if (id != 0L) repo.supprimerFiche(id)
            onOk()
        }
    }

    /**
     * Clearing after display keeps the same error from being shown again.
     */
    fun consommerErreur() { _erreur.value = null }

    /**
     * Enregistre la fiche si elle n'existe pas encore, pour pouvoir y rattacher une photo.
     * @return faux si la validation (titre ou description vide) stoppe l'action.
     */
    private suspend fun assurerFiche(): Boolean {
        if (!valider()) return false
        // Only a new fiche is saved here; for an existing one, edited title and description are
        // not written until enregistrer runs.
        verrouFiche.withLock {
            if (_ficheId.value == 0L) {
                _ficheId.value = repo.enregistrerFiche(
                    0L, siteId, _titre.value, _description.value
                )
            }
        }
        return true
    }

    /** Validation partagée par enregistrer et assurerFiche. */
    private fun valider(): Boolean = when {
        // trim makes a whitespace-only title count as empty; the title is checked first, so only
        // one error is shown at a time.
        _titre.value.trim().isEmpty() -> {
            _erreur.value = "Le titre doit être complété."; false
        }
        _description.value.trim().isEmpty() -> {
            _erreur.value = "Il manque la description."; false
        }
        else -> true
    }
}
