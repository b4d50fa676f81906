/*
 * Exposes one site's data for a list screen: the Site loads once at creation, its VltFiche list
 * streams from the repository, and user actions launch repository writes in viewModelScope.
 */
package be.dralalin.gears3k.ui.vlt

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.Site
import be.dralalin.gears3k.data.VltFiche
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class VltListViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AndroidViewModel(application) {
    /**
     * checkNotNull throws if the saved state lacks "siteId", so the view model cannot be built
     * without it.
     */
    val siteId: Long = checkNotNull(savedStateHandle["siteId"])

    private val repo: GearsRepository = (application as GearsApp).repository

    private val _site = MutableStateFlow<Site?>(null)
    val site: StateFlow<Site?> = _site.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /**
     * WhileSubscribed(5_000) keeps the repository flow collected for five seconds after the last
     * collector leaves; until it emits, the list is empty.
     */
    val fiches: StateFlow<List<VltFiche>> = repo.fichesVlt(siteId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        // Until this lookup finishes, site stays null.
        viewModelScope.launch { _site.value = repo.site(siteId) }
    }

    fun raz() {
        viewModelScope.launch { repo.razSite(siteId) }
    }

    fun supprimerFiche(id: Long) {
        viewModelScope.launch { repo.supprimerFiche(id) }
    }

    fun consommerMessage() { _message.value = null }
}
