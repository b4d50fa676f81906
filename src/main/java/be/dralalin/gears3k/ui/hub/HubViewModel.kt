/*
 * Loads one site for the hub screen. The site id is read from the saved navigation arguments, and
 * the site is fetched once from the app-wide repository. The screen observes it through a
 * read-only StateFlow that holds null until the fetch completes.
 */
package be.dralalin.gears3k.ui.hub

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.Site
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HubViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * Throws IllegalStateException at creation if no siteId argument was passed.
     */
    val siteId: Long =
        checkNotNull(savedStateHandle["siteId"])
    /**
     * The cast requires the Application to be GearsApp; any other class throws ClassCastException.
     */
    private val repo: GearsRepository =
        (application as GearsApp).repository

    private val _site = MutableStateFlow<Site?>(null)
    val site: StateFlow<Site?> = _site.asStateFlow()

    init {
        viewModelScope.launch {
            _site.value = repo.site(siteId)
        }
    }
}
