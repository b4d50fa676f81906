/*
 * Supplies one site's premises screen: the id comes from saved state, the site record is fetched
 * once at creation, and the list is rebuilt whenever the site's premises or addresses change.
 */
package be.dralalin.gears3k.ui.prebes

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.Site
import be.dralalin.gears3k.data.ordonnerLocaux
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PrebesListViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {

    /**
     * Throws IllegalStateException if siteId is absent; reading it as Number accepts either an Int
     * or a Long argument.
     */
    val siteId: Long = checkNotNull(savedStateHandle.get<Number>("siteId")).toLong()

    /**
     * Throws ClassCastException unless the application is a GearsApp.
     */
    private val repo: GearsRepository = (application as GearsApp).repository

    private val _site = MutableStateFlow<Site?>(null)
    val site: StateFlow<Site?> = _site.asStateFlow()

    /** Les locaux du site dans l'ordre de service, avec leur état d'adressage. Les adresses
     *  sont jointes en mémoire sur l'id du local. */
    val lignes: StateFlow<List<LignePrebes>> = combine(
        repo.locauxSite(siteId),
        repo.adrSite(siteId),
    ) { locaux, adrs ->
        val adrParLocal = adrs.associateBy { it.localId }
        // With associateBy, a duplicate localId keeps the last address and a local without one
        // gets null; the list stays empty until both flows have emitted.
        ordonnerLocaux(locaux).map { (local, profondeur) ->
            LignePrebes(local, profondeur, adrParLocal[local.id])
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        // Stays null until this single fetch completes; later changes to the site are not
        // observed.
        viewModelScope.launch { _site.value = repo.site(siteId) }
    }
}
