/*
 * Backs the site list screen by exposing the repository's sites as a StateFlow and sending create,
 * rename, delete and export requests to the repository on viewModelScope. Create and rename report
 * their outcome through callbacks, and a duplicate-name exception becomes an error text. Export
 * hands a share Intent to the UI and leaves a summary in message, which the UI clears with
 * consommerMessage once shown.
 */
package be.dralalin.gears3k.ui.site

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.ExportPartage
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.NomSiteDejaUtiliseException
import be.dralalin.gears3k.data.Site
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Liste des sites + CRUD simple.
 */
class SiteListViewModel(application: Application) : AndroidViewModel(application) {

    private val repo: GearsRepository = (application as GearsApp).repository

    // Rapport éphémère après un export (le fichier lui-même part via le menu de partage).
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    // Empêche de lancer deux exports en même temps.
    private val _exportEnCours = MutableStateFlow(false)
    val exportEnCours: StateFlow<Boolean> = _exportEnCours.asStateFlow()

    /**
     * The upstream query stays collected for 5 seconds after the last collector leaves, and the
     * list is empty until its first emission.
     */
    val sites: StateFlow<List<Site>> = repo.sites().stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList()
    )

    /**
     * Only NomSiteDejaUtiliseException reaches onErreur, and the repository's message is preferred
     * over the fixed French text.
     */
    fun creer(nom: String, onCree: (Long) -> Unit, onErreur: (String) -> Unit) {
        viewModelScope.launch {
            try {
                val id = repo.creerSite(nom)
                onCree(id)
            } catch (e: NomSiteDejaUtiliseException) {
                onErreur(e.message ?: "Ce nom de site existe déjà.")
            }
        }
    }

    fun modifier(id: Long, nom: String, onOk: () -> Unit, onErreur: (String) -> Unit) {
        viewModelScope.launch {
            try {
                repo.modifierSite(id, nom)
                onOk()
            } catch (e: NomSiteDejaUtiliseException) {
                onErreur(e.message ?: "Ce nom de site existe déjà.")
            }
        }
    }

    fun supprimer(id: Long) {
        viewModelScope.launch { repo.supprimerSite(id) }
    }

    /**
     * Exporte le site et passe l'Intent de partage au [onPret] (à lancer depuis l'UI).
     */
    fun exporter(site: Site, onPret: (Intent) -> Unit) {
        // A second call is ignored while an export runs; the flag is reset in finally, so a failed
        // export re-enables the action.
        if (_exportEnCours.value) return
        viewModelScope.launch {
            _exportEnCours.value = true
            try {
                val export = repo.exporterSite(site.id, true)
                onPret(ExportPartage.intent(getApplication(), export.fichier, site.nom))
                // When a copy went to Downloads, the summary shows that folder path; otherwise it
                // shows the bare file name.
                val ou = if (export.copieTelechargements) "Téléchargements/GeARS-3K/${export.nomFichier}"
                else export.nomFichier
                _message.value = "Export : ${export.nbFiches} visite(s), ${export.nbPhotos} photo(s). " +
                    "Fichier : $ou"
            } catch (e: Exception) {
                // Any exception here, including one thrown by onPret, ends up as the message text.
                _message.value = e.message ?: "Échec de l'export."
            } finally {
                _exportEnCours.value = false
            }
        }
    }

    /**
     * Called by the UI after showing the report, so the same text is not shown twice.
     */
    fun consommerMessage() {
        _message.value = null
    }
}
