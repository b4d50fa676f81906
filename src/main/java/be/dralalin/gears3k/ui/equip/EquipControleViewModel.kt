/*
 * Drives a field form for checking one piece of equipment against a model's criteria, and saves
 * the result. Route arguments fix the site, equipment, model and date. Loading fills read-only
 * flows for the reference, label, title and one answer row per criterion. Edits go through
 * updateReponse or setResultatGlobal, which keep the global result selector and the binary answers
 * in step. enregistrer resolves the inspector, maps the rows to EquipResultat and writes them
 * through the repository.
 */
package be.dralalin.gears3k.ui.equip

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.EquipCritereChoix
import be.dralalin.gears3k.data.EquipResultat
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EquipControleViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {

    /**
     * The cast throws ClassCastException unless the app's Application class is GearsApp.
     */
    private val repo = (application as GearsApp).repository

    /**
     * Read as Number, so an Int or a Long argument both work; a missing argument makes
     * checkNotNull throw IllegalStateException during construction.
     */
    val siteId = checkNotNull(savedStateHandle.get<Number>("siteId")).toLong()
    val equipementId = checkNotNull(savedStateHandle.get<Number>("equipementId")).toLong()
    val modeleCode = checkNotNull(savedStateHandle.get<String>("modeleCode"))
    val dateControle = checkNotNull(savedStateHandle.get<String>("dateControle"))

    private val _reponses = MutableStateFlow<List<ReponseCritereUi>>(emptyList())
    val reponses: StateFlow<List<ReponseCritereUi>> = _reponses.asStateFlow()

    /**
     * Shows the raw model code until loading finds a non-blank label.
     */
    private val _titreModele = MutableStateFlow(modeleCode)
    val titreModele: StateFlow<String> = _titreModele.asStateFlow()

    private val _reference = MutableStateFlow("")
    val reference: StateFlow<String> = _reference.asStateFlow()

    private val _libelleEquip = MutableStateFlow("")
    val libelleEquip: StateFlow<String> = _libelleEquip.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /**
     * Starts true so the screen shows loading before the launched coroutine runs.
     */
    private val _chargement = MutableStateFlow(true)
    val chargement: StateFlow<Boolean> = _chargement.asStateFlow()

    /**
     * These three are public and mutable so the screen can write to them directly; the global
     * result starts as "conforme".
     */
    var controleur = MutableStateFlow("")
    var resultatGlobal = MutableStateFlow("conforme")
    var remarques = MutableStateFlow("")

    init {
        SessionTerrain.init(getApplication())
        // Contrôleur de la session active sur ce site, sinon le dernier utilisé.
        val controleurSession = SessionTerrain.active?.takeIf { it.siteId == siteId }?.controleur ?: ""
        // The active session's inspector counts only when that session is on this site; a blank
        // value falls back to the last one remembered.
        controleur.value = controleurSession.ifBlank { SessionTerrain.dernierControleur() }
        viewModelScope.launch { charger() }
    }

    fun consommerMessage() { _message.value = null }

    /**
     * If the equipment is not found, the rows and labels stay empty and only the loading flag
     * changes.
     */
    private suspend fun charger() {
        _chargement.value = true
        try {
            val equip = repo.equipement(equipementId)
            if (equip != null) {
                _reference.value = equip.cleScan()
                _libelleEquip.value = equip.libelle.trim()
                // Modèles, critères et choix chargés en parallèle.
                coroutineScope {
                    val modelesDeferred = async { repo.modelesListe(equip.typeCode) }
                    val criteresDeferred = async { repo.criteresModele(equip.typeCode, modeleCode) }
                    val choixDeferred = async { repo.choixCriteresModele(equip.typeCode, modeleCode) }
                    val modeles = modelesDeferred.await()
                    val criteres = criteresDeferred.await()
                    val choixAll = choixDeferred.await()
                    // Groups choices by criterion code, so choices A1, A2 and B1 give {A→[A1, A2],
                    // B→[B1]}.
                    val choixParCritere = mutableMapOf<String, MutableList<EquipCritereChoix>>()
                    for (c in choixAll) {
                        choixParCritere.getOrPut(c.critereCode) { mutableListOf() }.add(c)
                    }
                    _titreModele.value = modeles.find { it.code == modeleCode }
                        ?.libelle?.takeIf { it.isNotBlank() } ?: modeleCode
                    // Every row starts with no conforme answer; a criterion with no choices gets
                    // an empty list.
                    _reponses.value = criteres.map { critere ->
                        ReponseCritereUi(critere, choixParCritere[critere.code] ?: emptyList(), null)
                    }
                }
            }
        } finally {
            _chargement.value = false
        }
    }

    /**
     * An out-of-range index is ignored; after a change, the global selector is re-derived from the
     * binary rows.
     */
    fun updateReponse(index: Int, transform: (ReponseCritereUi) -> ReponseCritereUi) {
        val list = _reponses.value.toMutableList()
        if (index in list.indices) {
            list[index] = transform(list[index])
            _reponses.value = list
            syncResultatGlobalDepuisCriteres()
        }
    }

    /** Sélecteur « Résultat » : applique la valeur à toutes les questions binaires (C/NC ou Oui/Non). */
    fun setResultatGlobal(valeur: String) {
        resultatGlobal.value = valeur
        // An unknown value is still stored in resultatGlobal but leaves every row unchanged.
        val conforme = when (valeur) {
            "conforme" -> 1
            "non_conforme" -> 0
            "non_applicable" -> -1
            else -> return
        }
        appliquerConformeATousLesBinaires(conforme)
    }

    private fun estCritereBinaire(typeReponse: String): Boolean =
        typeReponse == "conforme_non_conforme" || typeReponse == "oui_non"

    /** Synchronise le sélecteur global si tous les critères binaires ont la même réponse. */
    private fun syncResultatGlobalDepuisCriteres() {
        val binaires = _reponses.value.filter { estCritereBinaire(it.critere.typeReponse) }
        if (binaires.isEmpty()) return
        // The return inside map leaves the whole function, so a single unanswered binary row
        // leaves the selector as it is.
        val valeurs = binaires.map { it.conforme ?: return }
        val premiere = valeurs.first()
        // Mixed answers such as [1, 1, 0] also leave it unchanged; [0, 0] sets it to
        // "non_conforme".
        if (valeurs.any { it != premiere }) return
        resultatGlobal.value = when (premiere) {
            1 -> "conforme"
            0 -> "non_conforme"
            -1 -> "non_applicable"
            else -> return
        }
    }

    private fun appliquerConformeATousLesBinaires(conforme: Int) {
        // Returning early avoids emitting a new list when there are no binary rows to change.
        if (_reponses.value.none { estCritereBinaire(it.critere.typeReponse) }) return
        _reponses.value = _reponses.value.map { ui ->
            if (estCritereBinaire(ui.critere.typeReponse)) ui.copy(conforme = conforme) else ui
        }
    }

    fun enregistrer(onOk: () -> Unit) {
        viewModelScope.launch {
            try {
                // A blank field falls back to the active session's inspector on this site.
                val controleurFinal = controleur.value.trim().ifBlank {
                    (SessionTerrain.active?.takeIf { it.siteId == siteId }?.controleur ?: "").trim()
                }
                if (controleurFinal.isBlank()) {
                    _message.value = "Contrôleur manquant : indiquez-le dans l'onglet Session avant de contrôler."
                } else {
                    val resultats = _reponses.value.map { ui ->
                        EquipResultat(
                            controleId = 0L,
                            codeCritere = ui.critere.code,
                            libelleCritere = ui.critere.libelle,
                            typeReponse = ui.critere.typeReponse,
                            conforme = ui.conforme,
                            valeurTexte = ui.valeurTexte,
                            valeurNombre = ui.valeurNombre.toDoubleOrNull(),
                            valeurDate = ui.valeurDate,
                            remarque = ui.remarque,
                        )
                    }
                    repo.creerControle(
                        equipementId = equipementId,
                        modeleCode = modeleCode,
                        dateControle = dateControle,
                        controleur = controleurFinal,
                        resultatGlobal = resultatGlobal.value,
                        remarques = remarques.value,
                        resultats = resultats,
                    )
                    // The inspector is remembered and onOk called only after creerControle returns
                    // without throwing.
                    SessionTerrain.memoriserDernierControleur(controleurFinal)
                    onOk()
                }
            } catch (e: Exception) {
                // Any exception ends up as the message, which is null when the exception has none.
                _message.value = e.message
            }
        }
    }
}
