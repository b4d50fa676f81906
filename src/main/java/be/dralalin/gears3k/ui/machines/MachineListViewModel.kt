/*
 * Holds the state of one site's machine list: the site id is read once from the saved state, the
 * site is loaded in the background at creation, and machine summaries stream from the repository
 * while the screen observes them. Deleting only asks the repository, and the list changes through
 * that stream.
 */
package be.dralalin.gears3k.ui.machines

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.MachineResume
import be.dralalin.gears3k.data.Site
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MachineListViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {

    /**
     * Throws IllegalStateException at construction if the saved state has no siteId entry.
     */
    val siteId: Long = checkNotNull(savedStateHandle["siteId"])

    private val repo: GearsRepository = (application as GearsApp).repository

    private val _site = MutableStateFlow<Site?>(null)
    val site: StateFlow<Site?> = _site.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /**
     * Collection starts with the first subscriber and stops five seconds after the last leaves; an
     * empty list shows first.
     */
    val machines: StateFlow<List<MachineResume>> = repo.resumesMachines(siteId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        viewModelScope.launch {
            // site stays null until this load completes.
            _site.value = repo.site(siteId)
        }
    }

    fun supprimer(id: Long) {
        viewModelScope.launch { repo.supprimerMachine(id) }
    }

    fun consommerMessage() {
        _message.value = null
    }
}
