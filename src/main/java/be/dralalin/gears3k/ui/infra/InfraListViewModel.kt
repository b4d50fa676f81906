/*
 * Feeds the infrastructure list screen for one site. The site record is fetched once into a
 * StateFlow. The site's locals are observed from the repository, reordered by ordonnerLocaux into
 * pairs of a local and an Int, and exposed as a StateFlow.
 */
package be.dralalin.gears3k.ui.infra

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.Site
import be.dralalin.gears3k.data.SiteLocal
import be.dralalin.gears3k.data.ordonnerLocaux
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class InfraListViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    val siteId: Long =
        checkNotNull(savedStateHandle["siteId"])
    /**
     * Must stay above lignes, because property initializers run top to bottom and lignes reads
     * repo and siteId when it is built.
     */
    private val repo: GearsRepository =
        (application as GearsApp).repository

    private val _site =
        MutableStateFlow<Site?>(null)
    val site: StateFlow<Site?> = _site.asStateFlow()

    /**
     * Upstream collection stops 5 seconds after the last subscriber leaves, so a quick
     * configuration change keeps it alive; collectors see an empty list until the first emission.
     */
    val lignes: StateFlow<List<Pair<SiteLocal, Int>>> =
        repo.locauxSite(siteId)
            .map { locaux ->
                ordonnerLocaux(locaux)
            }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                emptyList()
            )

    init {
        viewModelScope.launch {
            _site.value = repo.site(siteId)
        }
    }
}
