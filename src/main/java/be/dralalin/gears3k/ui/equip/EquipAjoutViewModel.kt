/*
 * Drives a step-by-step form for adding a piece of equipment to one site, from choosing a type
 * through to a saved record. Screens read the exposed StateFlows and write straight into the
 * public form flows, while allerSuivant and allerPrecedent move the current step in the order
 * TYPE, IDENTIFICATION, LOCAL, COMPLEMENTS, RECAP, TERMINE. Changing the type reloads that type's
 * custom fields from the repository. At RECAP, allerSuivant gathers every form value and custom
 * field, saves them through the repository, then stores the returned id and moves to TERMINE.
 */
package be.dralalin.gears3k.ui.equip

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.EquipChampValeur
import be.dralalin.gears3k.data.EquipType
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.SiteLocal

import java.time.LocalDate

import kotlinx.coroutines.async
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class EquipAjoutViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    private val repo: GearsRepository = (application as GearsApp).repository

    /**
     * checkNotNull throws if the saved state has no "siteId" entry, so the ViewModel cannot be
     * built without that argument.
     */
    val siteId: Long = checkNotNull(savedStateHandle["siteId"])

    /**
     * The upstream stays active for 5 seconds after the last collector leaves, and the flow starts
     * as an empty list, so typeSelectionne returns null until the first emission arrives.
     */
    val types: StateFlow<List<EquipType>> = repo.typesEquipement()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * The query is bound once to the siteId read at construction.
     */
    val locaux: StateFlow<List<SiteLocal>> = repo.locauxSite(siteId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    private val _etape = MutableStateFlow(EtapeAjoutEquip.TYPE)
    val etape: StateFlow<EtapeAjoutEquip> = _etape.asStateFlow()

    /**
     * Holds 0L until a save succeeds, then holds the id the repository returned.
     */
    private val _equipementId = MutableStateFlow(0L)
    val equipementId: StateFlow<Long> = _equipementId.asStateFlow()

    private val _champsPerso = MutableStateFlow<List<ChampPersoUi>>(emptyList())
    val champsPerso: StateFlow<List<ChampPersoUi>> = _champsPerso.asStateFlow()

    /**
     * A StateFlow does not re-emit an equal value, so the UI should call consommerMessage after
     * showing the text, or the same message set again will not be noticed.
     */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    private val _enCours = MutableStateFlow(false)
    val enCours: StateFlow<Boolean> = _enCours.asStateFlow()

    // ---- Formulaire identification / local ----
    var typeCode = MutableStateFlow("")
    var reference = MutableStateFlow("")
    var codeBarre = MutableStateFlow("")
    var libelle = MutableStateFlow("")
    var situation = MutableStateFlow("")

    var localPcId = MutableStateFlow<Long?>(null)
    var localisation = MutableStateFlow("")
    var localNom = MutableStateFlow("")

    var marque = MutableStateFlow("")
    var modele = MutableStateFlow("")
    var numeroSerie = MutableStateFlow("")
    var dateFabrication = MutableStateFlow("")
    var dateInstallation = MutableStateFlow("")
    /**
     * LocalDate.toString gives the ISO form, for example 2024-03-09, so this step starts filled
     * with today's date.
     */
    var dateMiseEnService = MutableStateFlow(LocalDate.now().toString())
    var dateFinService = MutableStateFlow("")

    var remarques = MutableStateFlow("")

    fun consommerMessage() { _message.value = null }

    private var chargementChampsJob: Job? = null

    fun onTypeChange(code: String) {
        typeCode.value = code
        // Cancelling the earlier load keeps a slow query for a previous type from overwriting the
        // fields of the newer one; the reload also replaces any values already typed into the
        // custom fields.
        chargementChampsJob?.cancel()
        chargementChampsJob = viewModelScope.launch { chargerChampsPerso(code) }
    }

    fun onLocalChange(local: SiteLocal?) {
        if (local == null) {
            localPcId.value = null
            localisation.value = ""
            localNom.value = ""
        } else {
            localPcId.value = local.pcId
            localNom.value = local.nom
            // A blank localisation falls back to the name, so localisation "" with nom
            // "Chaufferie" stores "Chaufferie" in both fields.
            localisation.value = local.localisation.ifBlank { local.nom }
        }
    }

    /**
     * Works on a copy and assigns a new list so collectors see the change; an index out of range
     * is ignored without error.
     */
    fun updateChampPerso(index: Int, transform: (ChampPersoUi) -> ChampPersoUi) {
        val liste = _champsPerso.value.toMutableList()
        if (index !in liste.indices) return
        liste[index] = transform(liste[index])
        _champsPerso.value = liste
    }

    /**
     * TYPE and TERMINE map to themselves, so there is no step before the first and no way back
     * once the equipment is saved.
     */
    fun allerPrecedent() {
        _etape.value = when (_etape.value) {
            EtapeAjoutEquip.TYPE -> EtapeAjoutEquip.TYPE
            EtapeAjoutEquip.IDENTIFICATION -> EtapeAjoutEquip.TYPE
            EtapeAjoutEquip.LOCAL -> EtapeAjoutEquip.IDENTIFICATION
            EtapeAjoutEquip.COMPLEMENTS -> EtapeAjoutEquip.LOCAL
            EtapeAjoutEquip.RECAP -> EtapeAjoutEquip.COMPLEMENTS
            EtapeAjoutEquip.TERMINE -> EtapeAjoutEquip.TERMINE
        }
    }

    /**
     * onEnregistre is used only at RECAP, where it receives the new id after a successful save.
     */
    fun allerSuivant(onEnregistre: (Long) -> Unit = {}) {
        when (_etape.value) {
            EtapeAjoutEquip.TYPE -> {
                if (typeCode.value.isBlank()) {
                    _message.value = "Choisissez d’abord le type d’équipement."
                    return
                }
                _etape.value = EtapeAjoutEquip.IDENTIFICATION
            }
            EtapeAjoutEquip.IDENTIFICATION -> {
                // Either field is enough to go on, because at save time each one is filled from
                // the other when it is blank.
                if (codeBarre.value.isBlank() && reference.value.isBlank()) {
                    _message.value = "Scannez ou saisissez le code-barres."
                    return
                }
                _etape.value = EtapeAjoutEquip.LOCAL
            }
            EtapeAjoutEquip.LOCAL -> {
                _etape.value = EtapeAjoutEquip.COMPLEMENTS
            }
            EtapeAjoutEquip.COMPLEMENTS -> {
                _etape.value = EtapeAjoutEquip.RECAP
            }
            // The save runs asynchronously, so the step stays RECAP until it finishes, and it
            // stays RECAP if the save fails.
            EtapeAjoutEquip.RECAP -> enregistrer(onEnregistre)
            EtapeAjoutEquip.TERMINE -> Unit
        }
    }

    /**
     * Only acts on the COMPLEMENTS step, where it has the same effect as allerSuivant.
     */
    fun passerComplements() {
        if (_etape.value == EtapeAjoutEquip.COMPLEMENTS) {
            _etape.value = EtapeAjoutEquip.RECAP
        }
    }

    /**
     * Compares codes without regard to case, and returns null if the types are not loaded yet or
     * none matches.
     */
    fun typeSelectionne(): EquipType? =
        types.value.firstOrNull { it.code.equals(typeCode.value, ignoreCase = true) }

    private suspend fun chargerChampsPerso(type: String) {
        if (type.isBlank()) {
            _champsPerso.value = emptyList()
            return
        }
        // Both queries run at the same time inside coroutineScope; if either fails, the other is
        // cancelled and the exception leaves this function with the current fields unchanged.
        coroutineScope {
            val defsD = async { repo.champsPersoType(type) }
            val choixD = async { repo.choixChampsPersoType(type) }
            val defs = defsD.await()
            val choix = choixD.await()
            // Choices are grouped by field code, and only fields whose typeDonnee is "liste" get
            // them; a list field with no choices gets an empty list.
            val choixParChamp = choix.groupBy { it.champCode }
            _champsPerso.value = defs.map { def ->
                val options = if (def.typeDonnee == "liste") {
                    choixParChamp[def.code].orEmpty()
                } else {
                    emptyList()
                }
                ChampPersoUi(def, options)
            }
        }
    }

    private fun enregistrer(onOk: (Long) -> Unit) {
        // Returns early while a save is running, so a second tap does not start another one.
        if (_enCours.value) return
        viewModelScope.launch {
            _enCours.value = true
            try {
                val champs = _champsPerso.value.map { ui ->
                    EquipChampValeur(
                        equipementId = 0L,
                        codeChamp = ui.def.code,
                        valeurTexte = ui.valeurTexte,
                        valeurNombre = ui.valeurNombre.toDoubleOrNull(),
                        valeurBooleen = ui.valeurBooleen,
                        valeurDate = ui.valeurDate
                    )
                }
                // Called with id 0L and declasse false; the Long it returns becomes equipementId
                // and is passed to onOk.
                val id = repo.enregistrerEquipement(
                    id = 0L,
                    siteId = siteId,
                    typeCode = typeCode.value,
                    reference = reference.value.ifBlank { codeBarre.value },
                    codeBarre = codeBarre.value.ifBlank { reference.value },
                    libelle = libelle.value,
                    situation = situation.value,
                    localPcId = localPcId.value,
                    localisation = localisation.value,
                    localNom = localNom.value,
                    marque = marque.value,
                    modele = modele.value,
                    numeroSerie = numeroSerie.value,
                    dateFabrication = dateFabrication.value,
                    dateInstallation = dateInstallation.value,
                    dateMiseEnService = dateMiseEnService.value,
                    dateFinService = dateFinService.value,
                    remarques = remarques.value,
                    declasse = false,
                    champsPerso = champs
                )
                _equipementId.value = id
                _etape.value = EtapeAjoutEquip.TERMINE
                _message.value = "Équipement mis en service."
                onOk(id)
            } catch (e: Exception) {
                // A null exception message clears the message rather than showing one.
                _message.value = e.message
            } finally {
                // Runs on success, failure and cancellation alike, so the guard at the start of
                // enregistrer is always released.
                _enCours.value = false
            }
        }
    }

    /**
     * Uses the trimmed barcode, or the trimmed reference when the barcode is blank, whereas
     * enregistrer stores both values without trimming.
     */
    fun cleScan(): String = codeBarre.value.trim().ifBlank { reference.value.trim() }
}
