/*
 * Loads one local and its fire analysis sheet, then exposes them as state flows along with the
 * saved flag, the current view name and a pending message. The init block fills these from the
 * repository. After that, modifier edits the sheet in memory, enregistrer stores it, and
 * remettreAZero resets it through the repository.
 */
package be.dralalin.gears3k.ui.prebes

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.AdrIncendie
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.SiteLocal
import be.dralalin.gears3k.data.adrVide
import be.dralalin.gears3k.data.estComplete
import be.dralalin.gears3k.data.recalculer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PrebesFicheViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {
    /**
     * Both ids come from the saved state, and checkNotNull throws at construction if either one is
     * missing.
     */
    val siteId: Long = checkNotNull(savedStateHandle["siteId"])
    val localId: Long = checkNotNull(savedStateHandle["localId"])
    private val repo = (application as GearsApp).repository

    private val _local = MutableStateFlow<SiteLocal?>(null)
    val local: StateFlow<SiteLocal?> = _local.asStateFlow()
    private val _adr = MutableStateFlow<AdrIncendie?>(null)
    val adr: StateFlow<AdrIncendie?> = _adr.asStateFlow()
    private val _sauvegardee = MutableStateFlow(false)
    val sauvegardee: StateFlow<Boolean> = _sauvegardee.asStateFlow()
    /**
     * Takes the values "etapes", "detail" or "recap", and starts on the steps view.
     */
    private val _vue = MutableStateFlow("etapes")
    val vue: StateFlow<String> = _vue.asStateFlow()
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    init {
        viewModelScope.launch {
            val local = repo.local(localId)
            _local.value = local
            // If the local is missing, adr stays null, and modifier and enregistrer then do
            // nothing.
            if (local == null) return@launch
            val existant = repo.adrParLocal(localId)
            // If no sheet is stored, an empty one is built for this local, and it stays unsaved
            // until enregistrer runs.
            val fiche = (existant ?: adrVide(local.siteId, local.id)).recalculer()
            // Only a stored and complete sheet opens on the recap; a new sheet stays on the steps
            // view.
            if (existant != null && fiche.estComplete()) _vue.value = "recap"
            _sauvegardee.value = existant != null
            _adr.value = fiche
        }
    }

    /**
     * The caller returns a changed copy, which is recalculated before it is published. Before
     * loading, the call does nothing.
     */
    fun modifier(bloc: (AdrIncendie) -> AdrIncendie) {
        _adr.value = _adr.value?.let { bloc(it).recalculer() }
    }

    fun voirRecap() { _vue.value = "recap" }
    fun voirDetail() { _vue.value = "detail" }

    fun enregistrer() {
        // The sheet is captured when the call is made, so edits made while the save runs are not
        // included.
        val fiche = _adr.value ?: return
        viewModelScope.launch {
            try {
                repo.enregistrerAdr(fiche)
                _sauvegardee.value = true
                if (fiche.estComplete()) {
                    _vue.value = "recap"
                    _message.value = "Analyse enregistrée."
                } else {
                    _message.value = "Enregistrée. La fiche n'est pas encore complète."
                }
            } catch (e: Exception) {
                // A failed save leaves sauvegardee unchanged and shows the exception text, or a
                // fallback if it has none.
                _message.value = e.message ?: "Enregistrement impossible."
            }
        }
    }

    fun remettreAZero() {
        val local = _local.value ?: return
        viewModelScope.launch {
            try {
                repo.reinitialiserAdr(localId)
                _adr.value = adrVide(local.siteId, local.id)
                _sauvegardee.value = false
                _vue.value = "etapes"
                _message.value = "Fiche remise à zéro."
            } catch (e: Exception) {
                _message.value = e.message ?: "Remise à zéro impossible."
            }
        }
    }

    /**
     * Clears the pending message once it has been handled.
     */
    fun consommerMessage() { _message.value = null }
}
