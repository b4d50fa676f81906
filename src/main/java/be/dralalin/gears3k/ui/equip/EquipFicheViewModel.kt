/*
 * Backs the equipment record form for one site. It loads an existing item into editable
 * MutableStateFlow fields, lets the screen change them, and writes them back through
 * GearsRepository. An equipementId of 0 means a new item; the real id is stored after the first
 * save. Photos and controls are derived from that id, so they switch to the saved item on their
 * own. On open, init runs charger, which fills every field and the custom-field list. onTypeChange
 * reloads the models and custom fields for the chosen type. enregistrer saves, takes the returned
 * id, runs charger again, and then calls its callback.
 */
package be.dralalin.gears3k.ui.equip

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.EquipChampValeur
import be.dralalin.gears3k.data.EquipControle
import be.dralalin.gears3k.data.EquipModele
import be.dralalin.gears3k.data.EquipPhoto
import be.dralalin.gears3k.data.EquipType
import be.dralalin.gears3k.data.Equipement
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.SiteLocal
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Fiche équipement : saisie du matériel installé sur le site.
 */
class EquipFicheViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    internal val repo: GearsRepository = (application as GearsApp).repository

    /**
     * checkNotNull throws IllegalStateException if the navigation arguments lack siteId or
     * equipementId, so the screen must always pass both, using 0 for creation.
     */
    val siteId: Long = checkNotNull(savedStateHandle.get<Long>("siteId"))
    private val equipementIdArg: Long = checkNotNull(savedStateHandle.get<Long>("equipementId"))

    /** 0 = création, sinon id réel (mis à jour après enregistrement). */
    private val _equipementId = MutableStateFlow(equipementIdArg)
    /**
     * Goes from 0 to the saved id after the first enregistrer, which re-targets the photos and
     * controles flows below.
     */
    val equipementId: StateFlow<Long> = _equipementId.asStateFlow()

    private val _equipement = MutableStateFlow<Equipement?>(null)
    val equipement = _equipement.asStateFlow()

    /**
     * WhileSubscribed(5000) keeps the upstream query alive for 5 s after the last collector
     * leaves, so a quick re-subscription does not restart it; the value is an empty list until the
     * first emission.
     */
    val types: StateFlow<List<EquipType>> = repo.typesEquipement()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val locaux: StateFlow<List<SiteLocal>> = repo.locauxSite(siteId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * flatMapLatest cancels the previous repository flow whenever the id changes; while the id is
     * 0 the repository is queried with 0.
     */
    val photos: StateFlow<List<EquipPhoto>> = _equipementId.flatMapLatest { repo.photosEquipement(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val controles: StateFlow<List<EquipControle>> = _equipementId.flatMapLatest { repo.controlesEquipement(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val _modeles = MutableStateFlow<List<EquipModele>>(emptyList())
    val modeles = _modeles.asStateFlow()

    private val _champsPerso = MutableStateFlow<List<ChampPersoUi>>(emptyList())
    val champsPerso = _champsPerso.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message = _message.asStateFlow()
    /**
     * The screen calls this after showing a message so the same message is not shown again.
     */
    fun consommerMessage() { _message.value = null }

    /**
     * Starts true only when editing an existing item, since creation has nothing to load.
     */
    private val _chargement = MutableStateFlow(equipementIdArg != 0L)
    val chargement = _chargement.asStateFlow()

    // Champs éditables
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
    var dateMiseEnService = MutableStateFlow("")
    var dateFinService = MutableStateFlow("")
    var remarques = MutableStateFlow("")
    var declasse = MutableStateFlow(false)

    /** État NFC de l’étiquette. */
    val nfcProgramme = MutableStateFlow(false)
    val nfcProgrammeLe = MutableStateFlow<String?>(null)

    /** Recharge l’état NFC depuis la base. */
    fun rafraichirNfc() {
        viewModelScope.launch {
            // An unsaved item has no row to read, so nothing changes.
            val id = _equipementId.value.takeIf { it != 0L } ?: return@launch
            repo.equipement(id)?.let {
                nfcProgramme.value = it.nfcProgramme
                nfcProgrammeLe.value = it.nfcProgrammeLe
            }
        }
    }

    init {
        viewModelScope.launch { charger() }
    }

    /**
     * If repo.equipement returns null, no field changes, but the finally block still clears
     * chargement.
     */
    private suspend fun charger() {
        val id = _equipementId.value
        if (id == 0L) {
            _chargement.value = false
            return
        }
        _chargement.value = true
        try {
        repo.equipement(id)?.let { e ->
            val type = e.typeCode
            // coroutineScope waits for all four parallel loads; if one throws, the others are
            // cancelled and the exception leaves charger after finally runs.
            coroutineScope {
                val modelesDeferred = async { repo.modelesListe(type) }
                val defsDeferred = async { repo.champsPersoType(type) }
                val valeursDeferred = async { repo.valeursChampsPerso(id) }
                val choixDeferred = async { repo.choixChampsPersoType(type) }
                val modelesListe = modelesDeferred.await()
                val defs = defsDeferred.await()
                // associateBy keeps one value per field code (the last one if codes repeat), while
                // groupBy keeps every choice of a field.
                val valeursMap = valeursDeferred.await().associateBy { it.codeChamp }
                val choixMap = choixDeferred.await().groupBy { it.champCode }
                val champs = defs.map { d ->
                    val v = valeursMap[d.code]
                    ChampPersoUi(
                        def = d,
                        choix = if (d.typeDonnee == "liste") choixMap[d.code].orEmpty() else emptyList(),
                        valeurTexte = v?.valeurTexte ?: "",
                        valeurNombre = v?.valeurNombre?.toString() ?: "",
                        valeurBooleen = v?.valeurBooleen,
                        valeurDate = v?.valeurDate ?: ""
                    )
                }
                // All fields are assigned only after every load has finished, so the screen never
                // shows a mix of old and new data.
                _equipement.value = e
                typeCode.value = e.typeCode
                reference.value = e.reference
                // A blank stored barcode shows the reference instead.
                codeBarre.value = e.codeBarre.ifBlank { e.reference }
                libelle.value = e.libelle
                situation.value = e.situation
                localPcId.value = e.localPcId
                localisation.value = e.localisation
                localNom.value = e.localNom
                marque.value = e.marque
                modele.value = e.modele
                numeroSerie.value = e.numeroSerie
                dateFabrication.value = e.dateFabrication
                dateInstallation.value = e.dateInstallation
                dateMiseEnService.value = e.dateMiseEnService
                dateFinService.value = e.dateFinService
                remarques.value = e.remarques
                declasse.value = e.declasse
                nfcProgramme.value = e.nfcProgramme
                nfcProgrammeLe.value = e.nfcProgrammeLe
                _modeles.value = modelesListe
                _champsPerso.value = champs
            }
        }
        } finally {
            _chargement.value = false
        }
    }

    /** Charge les champs personnalisés associés à un type. */
    private suspend fun chargerChampsPerso(type: String, equipementId: Long) {
        // A blank type has no custom fields, so the list is cleared without querying.
        if (type.isBlank()) {
            _champsPerso.value = emptyList()
            return
        }
        // Same assembly as in charger, but the models list is left alone; stored values are read
        // for the current id, which is 0 for an unsaved item.
        coroutineScope {
            val defs = async { repo.champsPersoType(type) }
            val valeurs = async { repo.valeursChampsPerso(equipementId) }
            val choix = async { repo.choixChampsPersoType(type) }
            val defsListe = defs.await()
            val valeursMap = valeurs.await().associateBy { it.codeChamp }
            val choixMap = choix.await().groupBy { it.champCode }
            _champsPerso.value = defsListe.map { d ->
                val v = valeursMap[d.code]
                ChampPersoUi(
                    def = d,
                    choix = if (d.typeDonnee == "liste") choixMap[d.code].orEmpty() else emptyList(),
                    valeurTexte = v?.valeurTexte ?: "",
                    valeurNombre = v?.valeurNombre?.toString() ?: "",
                    valeurBooleen = v?.valeurBooleen,
                    valeurDate = v?.valeurDate ?: ""
                )
            }
        }
    }

    /**
     * The type is set at once, while models and custom fields load in a coroutine; the rebuilt
     * list replaces any unsaved custom-field edits with the stored values.
     */
    fun onTypeChange(code: String) {
        typeCode.value = code
        viewModelScope.launch {
            _modeles.value = repo.modelesListe(code)
            chargerChampsPerso(code, _equipementId.value)
        }
    }

    /** Choix d'un local connu : préremplit local PC et localisation. */
    fun onLocalChange(local: SiteLocal?) {
        if (local == null) {
            localPcId.value = null
            localisation.value = ""
            localNom.value = ""
        } else {
            localPcId.value = local.pcId
            localNom.value = local.nom
            // When the local has no localisation, its name is used, for example a local named
            // "Chaufferie" with a blank localisation gives localisation "Chaufferie".
            localisation.value = local.localisation.ifBlank { local.nom }
        }
    }

    /** Modifie la valeur d'un champ personnalisé par son index dans la liste. */
    fun updateChampPerso(index: Int, transform: (ChampPersoUi) -> ChampPersoUi) {
        // The list is copied and then replaced so the StateFlow emits a new value; an index
        // outside the list is ignored.
        val liste = _champsPerso.value.toMutableList()
        if (index in liste.indices) {
            liste[index] = transform(liste[index])
            _champsPerso.value = liste
        }
    }

    fun enregistrer(onOk: (Long) -> Unit) {
        viewModelScope.launch {
            try {
                // Custom values are built from the current list; a number that does not parse is
                // saved as null, for example "abc" gives null and "3" gives 3.0.
                val valeurs = _champsPerso.value.map { ui ->
                    EquipChampValeur(
                        equipementId = _equipementId.value,
                        codeChamp = ui.def.code,
                        valeurTexte = ui.valeurTexte,
                        valeurNombre = ui.valeurNombre.toDoubleOrNull(),
                        valeurBooleen = ui.valeurBooleen,
                        valeurDate = ui.valeurDate
                    )
                }
                // référence et code-barre se complètent : si l'un est vide,
                // l'autre est repris.
                val ref = reference.value.ifBlank { codeBarre.value }
                // With reference "" and codeBarre "X12", both are saved as "X12"; if both are
                // blank, both stay blank.
                val cb = codeBarre.value.ifBlank { reference.value }
                val newId = repo.enregistrerEquipement(
                    id = _equipementId.value,
                    siteId = siteId,
                    typeCode = typeCode.value,
                    reference = ref,
                    codeBarre = cb,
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
                    declasse = declasse.value,
                    champsPerso = valeurs
                )
                // The id must be updated before charger, because charger reads _equipementId to
                // know what to reload.
                _equipementId.value = newId
                // Any exception from the reload is caught below, so onOk is not called in that
                // case.
                charger() // recharge l'entité pour synchroniser l'état
                _message.value = "Enregistré."
                // onOk runs after the success message, so a callback that sets _message replaces
                // "Enregistré."; on failure the exception message, which may be null, is shown.
                onOk(newId)
            } catch (e: Exception) {
                _message.value = e.message
            }
        }
    }

    /** Déclassement en un tap : pose la date de fin si absente, enregistre. */
    fun declasser() {
        // Decommissioning saves the whole form, so it needs an item that already exists.
        if (_equipementId.value == 0L) {
            _message.value = "Enregistrez d'abord l'équipement."
            return
        }
        if (dateFinService.value.isBlank()) {
            // LocalDate.toString gives ISO yyyy-MM-dd, for example "2024-03-05"; an existing end
            // date is kept.
            dateFinService.value = LocalDate.now().toString()
        }
        declasse.value = true
        // The callback's message replaces "Enregistré." once the save succeeds.
        enregistrer { _message.value = "Équipement déclassé." }
    }

    /** Annule un déclassement. */
    fun remettreEnService() {
        // For an unsaved item this returns with no message.
        if (_equipementId.value == 0L) return
        declasse.value = false
        enregistrer { _message.value = "Remis en service." }
    }

    /** Ajoute une photo à partir d'un Uri. */
    fun ajouterPhotoUri(uri: Uri) {
        val eid = _equipementId.value
        if (eid == 0L) {
            _message.value = "Enregistrez d'abord l'équipement."
            return
        }
        viewModelScope.launch {
            try {
                // Needs the saved id and the siteId; any exception becomes the on-screen message.
                repo.ajouterPhotoEquipement(siteId, eid, uri)
            } catch (e: Exception) {
                _message.value = e.message
            }
        }
    }

    /** Ajoute une photo à partir d'un fichier. */
    fun ajouterPhotoFichier(fichier: File) {
        val eid = _equipementId.value
        if (eid == 0L) {
            _message.value = "Enregistrez d'abord l'équipement."
            return
        }
        viewModelScope.launch {
            try {
                // Same rules as ajouterPhotoUri, but the photo is taken from a File.
                repo.ajouterPhotoEquipementFichier(siteId, eid, fichier)
            } catch (e: Exception) {
                _message.value = e.message
            }
        }
    }

    fun supprimerPhoto(photoId: Long) {
        // Launched without a try block, unlike the photo adds.
        viewModelScope.launch { repo.supprimerPhotoEquipement(photoId) }
    }

    fun supprimerControle(controleId: Long) {
        viewModelScope.launch { repo.supprimerControle(controleId) }
    }

    /**
     * Turns a stored photo path into a File through the repository, synchronously on the caller's
     * thread.
     */
    fun fichierPhoto(chemin: String): File = repo.fichierPhoto(chemin)
}
