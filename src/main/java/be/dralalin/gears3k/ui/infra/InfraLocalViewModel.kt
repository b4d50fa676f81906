/*
 * Backs the edit screen for one local of a site. It reads siteId and localId from the saved
 * navigation state, loads the site's local types and locaux, and when editing an existing local
 * fills the form flows from the stored record. The UI observes the StateFlows, edits them through
 * the changer functions, and should wait for pret before relying on loaded values. Saving,
 * deleting and adding a type run in viewModelScope. Failures surface through message, which the UI
 * clears with consommerMessage, and success is signalled by the onOk callback.
 */
package be.dralalin.gears3k.ui.infra

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.SiteLocal
import be.dralalin.gears3k.data.SiteTypeLocal
import be.dralalin.gears3k.data.parentInterdit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class InfraLocalViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {

    /**
     * checkNotNull throws IllegalStateException during construction if the navigation arguments
     * lack siteId or localId.
     */
    val siteId: Long = checkNotNull(savedStateHandle["siteId"])
    val localId: Long = checkNotNull(savedStateHandle["localId"])
    private val repo: GearsRepository = (application as GearsApp).repository

    /** Création si localId = 0. */
    val creation: Boolean get() = localId == 0L

    private val _nom = MutableStateFlow("")
    val nom: StateFlow<String> = _nom.asStateFlow()
    private val _surface = MutableStateFlow("") // texte (virgule ou point vers point en sortie)
    val surface: StateFlow<String> = _surface.asStateFlow()
    private val _occupation = MutableStateFlow("")
    val occupation: StateFlow<String> = _occupation.asStateFlow()
    private val _typeId = MutableStateFlow<Long?>(null)
    val typeId: StateFlow<Long?> = _typeId.asStateFlow()
    private val _parentId = MutableStateFlow<Long?>(null)
    val parentId: StateFlow<Long?> = _parentId.asStateFlow()
    private val _types = MutableStateFlow<List<SiteTypeLocal>>(emptyList())
    val types: StateFlow<List<SiteTypeLocal>> = _types.asStateFlow()
    private val _locaux = MutableStateFlow<List<SiteLocal>>(emptyList())
    val locaux: StateFlow<List<SiteLocal>> = _locaux.asStateFlow()
    private val _adrPresente = MutableStateFlow(false)
    val adrPresente: StateFlow<Boolean> = _adrPresente.asStateFlow()
    /**
     * Holds the surface as loaded, so surfaceEffaceAdr can tell whether editing changed it; it
     * stays 0.0 in creation mode or when the stored surface is null.
     */
    private var _surfaceInitiale = 0.0
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()
    private val _pret = MutableStateFlow(false)
    val pret: StateFlow<Boolean> = _pret.asStateFlow()

    init {
        viewModelScope.launch {
            // Types and locaux are loaded before the local itself because the pcId fallbacks below
            // search these lists; first() takes a single snapshot rather than collecting the flow.
            _types.value = repo.typesLocauxSite(siteId).first()
            _locaux.value = repo.locauxSiteListe(siteId)
            if (localId > 0) {
                repo.local(localId)?.let { l ->
                    _nom.value = l.nom
                    // A null stored surface shows as "0", and a null occupation likewise shows as
                    // "0".
                    _surface.value = formaterNombre(l.surface ?: 0.0)
                    _occupation.value = (l.occupationMax ?: 0).toString()
                    _surfaceInitiale = l.surface ?: 0.0
                    // Repli sur l'identifiant PC quand l'identifiant local manque.
                    _typeId.value = l.typeLocalId
                        ?: l.typePcId?.let { pc -> _types.value.firstOrNull { t -> t.pcId == pc }?.id }
                    // Same fallback as for the type: with no parentLocalId, the parent is the site
                    // local whose pcId equals parentPcId, or null if none matches.
                    _parentId.value = l.parentLocalId
                        ?: l.parentPcId?.let { pc -> _locaux.value.firstOrNull { c -> c.pcId == pc }?.id }
                }
                // Only checked for an existing local, so adrPresente stays false in creation mode.
                _adrPresente.value = repo.adrParLocal(localId) != null
            }
            // Set even when repo.local returned null, in which case the form stays empty.
            _pret.value = true
        }
    }

    /** Nom limité à 30 caractères. */
    fun changerNom(v: String) { if (v.length <= 30) _nom.value = v }
    /**
     * Stored as typed; parsing happens only in surfaceEffaceAdr and enregistrer.
     */
    fun changerSurface(v: String) { _surface.value = v }
    /**
     * Keeps at most six digits, e.g. "12a345678" becomes "123456", so the value always fits
     * toIntOrNull unless empty.
     */
    fun changerOccupation(v: String) { _occupation.value = v.filter { it.isDigit() }.take(6) }
    fun changerType(id: Long) { _typeId.value = id }
    fun changerParent(id: Long?) { _parentId.value = id }

    /** Ajoute un type de local au site et le sélectionne. */
    fun ajouterType(libelle: String) {
        viewModelScope.launch {
            try {
                val id = repo.creerTypeLocal(siteId, libelle)
                // The list is reloaded so the new type is present before it is selected.
                _types.value = repo.typesLocauxSite(siteId).first()
                _typeId.value = id
            } catch (e: Exception) {
                _message.value = e.message ?: "Type impossible."
            }
        }
    }

    /**
     * Vrai si la surface a changé (au centième) alors qu'une adresse est attachée.
     */
    fun surfaceEffaceAdr(): Boolean {
        if (!_adrPresente.value) return false
        val s = parseDecimal(_surface.value) ?: return false
        // Both sides round to hundredths: initial 12.344 and typed "12,341" both give 12.34, so
        // this returns false; typed "12,35" differs by 0.01 and returns true. Unparseable text
        // returns false.
        val courant = kotlin.math.round(s * 100.0) / 100.0
        val initial = kotlin.math.round(_surfaceInitiale * 100.0) / 100.0
        return kotlin.math.abs(courant - initial) > 0.001
    }

    fun enregistrer(onOk: () -> Unit) {
        viewModelScope.launch {
            try {
                // error() throws IllegalStateException, so validation failures reach message
                // through the same catch as repository failures.
                val typ = _typeId.value ?: error("Veuillez sélectionner un type de local.")
                val surf = parseDecimal(_surface.value) ?: error("Surface invalide.")
                // Empty occupation is saved as 0.
                val occ = _occupation.value.toIntOrNull() ?: 0
                val par = _parentId.value
                // Refuse un parent qui créerait un cycle.
                if (par != null && parentInterdit(localId, par, _locaux.value))
                    error("Ce parent est le local lui-même ou l'un de ses descendants.")
                // localId is passed unchanged, so it is 0 when creating.
                repo.enregistrerLocal(siteId, localId, _nom.value, typ, par, surf, occ)
                onOk()
            } catch (e: Exception) {
                _message.value = e.message ?: "Enregistrement impossible."
            }
        }
    }

    /**
     * Supprime le local ; ne fait rien en mode création. Appelle onOk après succès.
     */
    fun supprimer(onOk: () -> Unit) {
        // Returns before launching, so onOk is never called in creation mode.
        if (creation) return
        viewModelScope.launch {
            try {
                repo.supprimerLocal(localId)
                onOk()
            } catch (e: Exception) {
                _message.value = e.message ?: "Suppression impossible."
            }
        }
    }

    fun consommerMessage() { _message.value = null }

    private fun parseDecimal(s: String): Double? {
        val t = s.trim().replace(',', '.')
        return when {
            // Blank input counts as 0.0, so an empty surface saves as 0; "1,5" gives 1.5 and "abc"
            // gives null.
            t.isEmpty() -> 0.0
            else -> t.toDoubleOrNull()
        }
    }

    /** Affichage sans ".0" inutile (100.0 -> "100", 12.5 -> "12.5"). */
    private fun formaterNombre(v: Double): String =
        if (v % 1.0 == 0.0) v.toInt().toString() else v.toString()
}
