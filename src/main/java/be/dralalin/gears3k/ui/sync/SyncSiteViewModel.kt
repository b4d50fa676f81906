/*
 * Imports a PC pack (ZIP) into a site and exports a site's data to the PC, exposing each piece of
 * screen state as a StateFlow. An import first resolves the target site: the opened one, or one
 * found or created from the name read in the pack when opened from home. It then lists the
 * deletions the pack proposes; if there are any, the import waits in importPending until
 * confirmerImportPending or annulerImportPending. Export picks a repository call from mode, and
 * the busy flag makes new import and export requests return early while an operation runs.
 */
package be.dralalin.gears3k.ui.sync

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.EquipementSuppressionProposee
import be.dralalin.gears3k.data.ExportPartage
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.NomSiteDejaUtiliseException
import be.dralalin.gears3k.data.Site
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Synchronisation d'un site avec le PC : import d'un pack PC et export vers le PC
 * selon le mode choisi.
 */
class SyncSiteViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {

    /**
     * Casts the application to GearsApp, so this view model only works when that is the running
     * application class.
     */
    private val repo = (application as GearsApp).repository
    /** Id du site ouvert ; 0 ou moins en mode accueil. */
    val siteIdInitial: Long = savedStateHandle.get<Number>("siteId")?.toLong() ?: throw IllegalStateException("Required value was null.")
    /** bi | envoi | vlt | machines. */
    val mode: String = savedStateHandle.get<String>("mode") ?: "bi"

    /**
     * Starts from the initial id but is replaced once an import resolves a site, so later steps
     * read this flow rather than siteIdInitial.
     */
    private val _siteId = MutableStateFlow(siteIdInitial)
    val siteIdActuel: StateFlow<Long> = _siteId.asStateFlow()

    private val _site = MutableStateFlow<Site?>(null)
    val site: StateFlow<Site?> = _site.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    /** Déclenché après un import réussi en mode accueil (site résolu / créé). */
    private val _siteResoluApresImport = MutableStateFlow<Long?>(null)
    val siteResoluApresImport: StateFlow<Long?> = _siteResoluApresImport.asStateFlow()

    init {
        // The site is loaded asynchronously, so site stays null until this coroutine has run.
        viewModelScope.launch { rafraichirSite() }
    }

    fun consommerMessage() { _message.value = null }
    fun consommerSiteResolu() { _siteResoluApresImport.value = null }
    fun signaler(msg: String) { _message.value = msg }

    /**
     * Depends only on the initial id, so it stays true after a home-mode import has resolved a
     * site.
     */
    val modeAccueil: Boolean get() = siteIdInitial <= 0L

    /** Modes d'envoi seul : export vers le PC, pas d'import depuis le PC. */
    val envoiSeul: Boolean get() = mode == "envoi" || mode == "vlt" || mode == "machines"

    private suspend fun rafraichirSite() {
        val id = _siteId.value
        // For an id of 0 or less, no lookup is made and site is set to null.
        _site.value = if (id > 0L) repo.site(id) else null
    }

    /** Pack PC en attente de confirmation des suppressions proposées. */
    data class ImportPending(
        val uri: Uri,
        val siteId: Long,
        val siteCree: Boolean,
        val suppressions: List<EquipementSuppressionProposee>,
    )

    private val _importPending = MutableStateFlow<ImportPending?>(null)
    val importPending: StateFlow<ImportPending?> = _importPending.asStateFlow()

    /**
     * Import d'un pack PC (ZIP). En mode accueil, crée / trouve automatiquement le site par nom.
     */
    fun importerPack(uri: Uri) {
        /**
         * Import is refused with a message in the three send-only modes.
         */
        if (envoiSeul) { _message.value = "Ce module n'autorise que l'envoi vers le PC."; return }
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            try {
                val (sid, cree) = resoudreSitePourImport(uri)
                // The resolved id is stored before the deletions are listed, so the site is shown
                // even when the import stops at the confirmation step.
                _siteId.value = sid
                rafraichirSite()
                val suppressions = repo.listerSuppressionsPackPc(sid, uri)
                // Example: a pack that would remove 3 items is parked as pending with nothing
                // written; an empty list applies the import at once.
                if (suppressions.isNotEmpty()) {
                    _importPending.value = ImportPending(uri, sid, cree, suppressions)
                } else {
                    appliquerImport(sid, cree, uri)
                }
            } catch (e: Exception) {
                _message.value = e.message ?: "Échec de l'analyse du pack."
            } finally {
                _busy.value = false
            }
        }
    }

    /** Applique l'import en attente. */
    fun confirmerImportPending() {
        // Returns silently when no import is waiting.
        val pending = _importPending.value ?: return
        _importPending.value = null
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            try {
                appliquerImport(pending.siteId, pending.siteCree, pending.uri)
            } catch (e: Exception) {
                _message.value = e.message ?: "Échec de l'import."
            } finally {
                _busy.value = false
            }
        }
    }

    /** Abandonner tout l'import : rien n'a encore été écrit. */
    fun annulerImportPending() {
        _importPending.value = null
        _message.value = "Import annulé — aucune suppression."
    }

    @Throws(NomSiteDejaUtiliseException::class)
    private suspend fun resoudreSitePourImport(uri: Uri): Pair<Long, Boolean> {
        val siteId = _siteId.value
        // An already-known site is used as is and is never reported as created.
        if (siteId > 0L) return siteId to false
        // In home mode the site name comes from the pack; if no name is found, the exception's
        // text becomes the user message.
        val nomPack = repo.lireNomSitePackPc(uri)
            ?: throw IllegalStateException(
                "Impossible de détecter le nom de l'école dans le pack. " +
                    "Créez d'abord le site ou vérifiez le ZIP PC."
            )
        // Yields the site id paired with whether the site had to be created.
        return repo.assurerSiteParNom(nomPack)
    }

    private suspend fun appliquerImport(siteId: Long, siteCree: Boolean, uri: Uri) {
        val st = repo.importerPackPc(siteId, uri)
        _siteId.value = siteId
        rafraichirSite()
        // Falls back to "école" when the site could not be loaded.
        val nomAffiche = _site.value?.nom ?: "école"
        // Creation is checked first, so a home-mode import that created its site says "créé", one
        // that found an existing site says "trouvé", and a normal import adds no prefix.
        val accueil = when {
            siteCree -> "Site « $nomAffiche » créé automatiquement. "
            modeAccueil -> "Site « $nomAffiche » trouvé. "
            else -> ""
        }
        // The deletion count is added to the message only when it is above 0.
        val supp = if (st.nbEquipementsSupprimes > 0) {
            ", ${st.nbEquipementsSupprimes} supprimé(s)"
        } else ""
        _message.value = buildString {
            append(accueil)
            append("Pack reçu : ")
            append(st.nbTypes); append(" type(s), ")
            append(st.nbModeles); append(" modèle(s), ")
            append(st.nbEquipements); append(" équipement(s)")
            append(supp)
            append(" (catalogue / inventaire / locaux inclus).")
        }
        // Only home mode publishes the resolved id, for the UI to act on and then reset with
        // consommerSiteResolu.
        if (modeAccueil) _siteResoluApresImport.value = siteId
    }

    /** Envoi vers le PC puis partage du fichier produit. */
    fun exporter(onPret: (Intent) -> Unit) {
        // Sharing always requests reduced photos, while direct calls to exporterFichier default to
        // full ones.
        exporterFichier(photosReduites = true) { fichier ->
            val nomPartage = _site.value?.nom ?: "site"
            // The site name is used for the share, or "site" when no site is loaded.
            onPret(ExportPartage.intent(getApplication(), fichier, nomPartage))
        }
    }

    fun exporterFichier(
        photosReduites: Boolean = false,
        onPret: (File) -> Unit,
    ) {
        if (_busy.value) return
        val currentSiteId = _siteId.value
        // Export needs a real site; in home mode this holds only after an import has resolved one.
        if (currentSiteId <= 0L) {
            _message.value = "Ouvrez ou créez un site avant d'envoyer un pack au PC."
            return
        }
        viewModelScope.launch {
            _busy.value = true
            try {
                // Mode selects the export: "vlt" and "machines" each export one module, and every
                // other mode exports the complete site.
                when (mode) {
                    "vlt" -> {
                        val export = repo.exporterSite(currentSiteId, photosReduites)
                        _message.value = "Export VLT prêt : ${export.nbFiches} visite(s), ${export.nbPhotos} photo(s)."
                        onPret(export.fichier)
                    }
                    "machines" -> {
                        val export = repo.exporterMachines(currentSiteId, photosReduites)
                        _message.value = "Export machines prêt : ${export.nbFiches} machine(s), ${export.nbPhotos} photo(s)."
                        onPret(export.fichier)
                    }
                    else -> {
                        val r = repo.exporterSiteComplet(currentSiteId, photosReduites)
                        // An empty module list is shown as a dash.
                        val mods = r.modules.joinToString(", ").ifBlank { "—" }
                        _message.value = "Export prêt ($mods) : ${r.nbVlt} VLT, ${r.nbMachines} machine(s), " +
                            "${r.nbControles} contrôle(s), ${r.nbLocaux} local(aux), ${r.nbAdr} ADR, " +
                            "${r.nbPhotos} photo(s)."
                        onPret(r.fichier)
                    }
                }
            } catch (e: Exception) {
                // Any failure, including one thrown by onPret, ends up as the user message, and
                // busy is cleared in every case.
                _message.value = e.message ?: "Échec de l'export."
            } finally {
                _busy.value = false
            }
        }
    }
}
