/*
 * Holds the editable state of one machine sheet for a site. The identity fields are kept in memory
 * and written only by enregistrerIdentite, which creates the machine on first save and then
 * updates it. Answers and photo descriptions are written as they are entered, but only once the
 * machine has a non-zero id. After creation, that id is stored in the saved state, so a recreated
 * model reloads the machine instead of starting a new one. Every outcome for the user goes through
 * message, which the screen clears with consommerMessage.
 */
package be.dralalin.gears3k.ui.machines

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.CONF_NON
import be.dralalin.gears3k.data.CONF_SO
import be.dralalin.gears3k.data.CONF_VIDE
import be.dralalin.gears3k.data.IdentiteMachine
import be.dralalin.gears3k.data.LONGUEUR_AUTRES_INFOS
import be.dralalin.gears3k.data.LONGUEUR_COMMENTAIRE
import be.dralalin.gears3k.data.LONGUEUR_INTERNE
import be.dralalin.gears3k.data.LONGUEUR_LOCAL
import be.dralalin.gears3k.data.LONGUEUR_MARQUE
import be.dralalin.gears3k.data.LONGUEUR_PHOTO
import be.dralalin.gears3k.data.LONGUEUR_SERIE
import be.dralalin.gears3k.data.LONGUEUR_TYPE
import be.dralalin.gears3k.data.LONGUEUR_TYPE_MACHINE
import be.dralalin.gears3k.data.MachinePhoto
import be.dralalin.gears3k.data.MachineReponse
import be.dralalin.gears3k.data.anneeVersMillis
import be.dralalin.gears3k.data.dateBelgeVersMillis
import be.dralalin.gears3k.data.formaterDateAffichage
import be.dralalin.gears3k.data.millisVersDateBelge
import be.dralalin.gears3k.data.normaliserDateFabrication
import be.dralalin.gears3k.data.saisieDateFabrication
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** État d'une fiche machine : identité, réponses question par question et descriptions de photos,
 * ces deux dernières enregistrées au fil de la saisie. */
@OptIn(ExperimentalCoroutinesApi::class)
class MachineFicheViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AndroidViewModel(application) {
    /**
     * Year kept when leaving year-only mode, so millisCalendrier can open on it. Picking a date,
     * erasing the date or going back to year-only mode sets it to null.
     */
    private var anneeSuggeree: Int? = null
    /**
     * The siteId argument is required: checkNotNull throws IllegalStateException when it is
     * missing.
     */
    val siteId: Long = checkNotNull(savedStateHandle.get<Long>("siteId"))
    /**
     * The same handle kept so the id of a newly created machine can be written back under CLE_ID.
     */
    private val etat = savedStateHandle
    internal val repo = (application as GearsApp).repository

    /** Identifiant de la fiche ; 0 tant que la machine n'est pas encore créée. */
    private val _id = MutableStateFlow<Long>(
        savedStateHandle.get<Long>(CLE_ID)
            ?: savedStateHandle.get<Long>("machineId")
            ?: 0L,
    )
    /**
     * _id reads CLE_ID before the machineId argument, so a machine created on this screen is found
     * again after the state is restored.
     */
    val machineId: StateFlow<Long> = _id.asStateFlow()

    private val _typeMachine = MutableStateFlow("")
    val typeMachine: StateFlow<String> = _typeMachine.asStateFlow()
    private val _marque = MutableStateFlow("")
    val marque: StateFlow<String> = _marque.asStateFlow()
    private val _typeDesignation = MutableStateFlow("")
    val typeDesignation: StateFlow<String> = _typeDesignation.asStateFlow()
    private val _numeroSerie = MutableStateFlow("")
    val numeroSerie: StateFlow<String> = _numeroSerie.asStateFlow()
    private val _numeroInterne = MutableStateFlow("")
    val numeroInterne: StateFlow<String> = _numeroInterne.asStateFlow()
    /**
     * Raw date entry: either up to four digits or the string returned by millisVersDateBelge after
     * a calendar pick.
     */
    private val _dateSaisie = MutableStateFlow("")
    val dateSaisie: StateFlow<String> = _dateSaisie.asStateFlow()
    private val _anneeSeule = MutableStateFlow(false)
    val anneeSeule: StateFlow<Boolean> = _anneeSeule.asStateFlow()
    private val _autresInfos = MutableStateFlow("")
    val autresInfos: StateFlow<String> = _autresInfos.asStateFlow()
    private val _localNom = MutableStateFlow("")
    val localNom: StateFlow<String> = _localNom.asStateFlow()
    /**
     * Set only by charger and by a first save, because the analysis date comes from the stored
     * machine.
     */
    private val _dateAnalyse = MutableStateFlow("")
    val dateAnalyseAffichee: StateFlow<String> = _dateAnalyse.asStateFlow()

    /**
     * Keyed by question code. memoriser keeps only entries with a conformity in CONF_SO..CONF_NON
     * or a non-blank comment.
     */
    private val _reponses = MutableStateFlow<Map<String, MachineReponse>>(emptyMap())
    val reponses: StateFlow<Map<String, MachineReponse>> = _reponses.asStateFlow()

    /**
     * flatMapLatest moves to the repository flow as soon as the first save sets the id; it stays
     * empty while the id is 0. WhileSubscribed(5_000) keeps the query running for 5 s after the
     * last collector leaves.
     */
    val photos: StateFlow<List<MachinePhoto>> = _id.flatMapLatest { id ->
        if (id == 0L) flowOf(emptyList()) else repo.photosMachine(id)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * One-shot text: the screen shows it, then calls consommerMessage to set it back to null.
     */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /**
     * Serialises saves, so two quick taps cannot both see id 0 and create two machines.
     */
    private val verrouEnregistrement = Mutex()
    /**
     * Pending delayed comment writes, one per question code. A newer edit cancels the older job.
     */
    private val ecritures = mutableMapOf<String, Job>()
    /**
     * Last description write launched for each photo. Each keystroke cancels the previous job.
     */
    private val ecrituresPhotos = mutableMapOf<Long, Job>()

    /** Dernière description saisie par photo, réécrite à la fermeture : le viewModelScope est alors annulé
     * et une écriture encore en cours serait perdue. */
    private val commentairesPhotos = mutableMapOf<Long, String>()

    init {
        val chargement = _id.value
        if (chargement != 0L) {
            // Nothing is loaded for a new sheet; every field keeps its empty default.
            viewModelScope.launch { charger(chargement) }
        }
    }

    private suspend fun charger(machineId: Long) {
        // An unknown id returns silently and leaves every field empty.
        val machine = repo.machine(machineId) ?: return
        _typeMachine.value = machine.typeMachine
        _marque.value = machine.marque
        _typeDesignation.value = machine.typeDesignation
        _numeroSerie.value = machine.numeroSerie
        _numeroInterne.value = machine.numeroInterne
        _autresInfos.value = machine.autresInfos
        _localNom.value = machine.localNom
        // Splits the stored date into the entry string and the year-only flag.
        val (date, annee) = saisieDateFabrication(machine.dateFabrication)
        _dateSaisie.value = date
        _anneeSeule.value = annee
        _dateAnalyse.value = formaterDateAffichage(machine.dateAnalyse)
        // Takes only the first emission. Later changes come from memoriser, not from the database.
        _reponses.value = repo.reponsesMachine(machineId).first().associateBy { it.code }
    }

    /**
     * Every changer truncates to its column length, so pasted text longer than that is cut.
     */
    fun changerType(valeur: String) { _typeMachine.value = valeur.take(LONGUEUR_TYPE_MACHINE) }

    fun changerMarque(valeur: String) { _marque.value = valeur.take(LONGUEUR_MARQUE) }

    fun changerTypeDesignation(valeur: String) { _typeDesignation.value = valeur.take(LONGUEUR_TYPE) }

    fun changerNumeroSerie(valeur: String) { _numeroSerie.value = valeur.take(LONGUEUR_SERIE) }

    fun changerNumeroInterne(valeur: String) { _numeroInterne.value = valeur.take(LONGUEUR_INTERNE) }

    fun changerLocal(valeur: String) { _localNom.value = valeur.take(LONGUEUR_LOCAL) }

    fun changerAutres(valeur: String) { _autresInfos.value = valeur.take(LONGUEUR_AUTRES_INFOS) }

    fun changerDateSaisie(valeur: String) {
        // Keeps digits only, up to four: "19a87x5" becomes "1987".
        _dateSaisie.value = valeur.filter { it.isDigit() }.take(4)
    }

    fun changerAnneeSeule(annee: Boolean) {
        // Ignores a repeated value, so anneeSuggeree is not cleared or overwritten.
        if (annee == _anneeSeule.value) return
        if (annee) {
            // Reduces the current entry to four digits (see extraireAnnee).
            _dateSaisie.value = extraireAnnee(_dateSaisie.value)
            anneeSuggeree = null
        } else {
            // Mémorisée avant d'effacer : le calendrier s'ouvre alors sur la bonne année.
            anneeSuggeree = _dateSaisie.value.toIntOrNull()
            _dateSaisie.value = ""
        }
        _anneeSeule.value = annee
    }

    /** Date d'ouverture du calendrier : la date complète déjà saisie, sinon l'année suggérée, sinon null. */
    fun millisCalendrier(): Long? = dateBelgeVersMillis(_dateSaisie.value) ?: anneeSuggeree?.let(::anneeVersMillis)

    fun choisirDateCalendrier(millis: Long) {
        _dateSaisie.value = millisVersDateBelge(millis)
        anneeSuggeree = null
    }

    fun effacerDateFabrication() {
        _dateSaisie.value = ""
        anneeSuggeree = null
    }

    private fun extraireAnnee(saisie: String): String {
        val normalisee = normaliserDateFabrication(saisie, false)
        // A valid full date gives a 10-character normalised string; its first four characters are
        // taken.
        if (normalisee != null && normalisee.length == 10) return normalisee.substring(0, 4)
        val chiffres = saisie.filter { it.isDigit() }
        // Otherwise the last four digits of the raw entry are used; fewer digits are returned as
        // they are, so "12a3" gives "123".
        return if (chiffres.length >= 4) chiffres.takeLast(4) else chiffres
    }

    /** Crée la machine ou met à jour son identité, puis appelle onOk si l'enregistrement a réussi. */
    fun enregistrerIdentite(onOk: () -> Unit) {
        // Returns null when the entry is invalid. Nothing is saved and onOk is not called.
        val dateFabrication = normaliserDateFabrication(_dateSaisie.value, _anneeSeule.value)
        if (dateFabrication == null) {
            _message.value = "La date de fabrication est invalide."
            return
        }
        val identite = IdentiteMachine(
            typeMachine = _typeMachine.value,
            marque = _marque.value,
            typeDesignation = _typeDesignation.value,
            numeroSerie = _numeroSerie.value,
            dateFabrication = dateFabrication,
            numeroInterne = _numeroInterne.value,
            autresInfos = _autresInfos.value,
            localNom = _localNom.value,
        )
        // Work after the lock may run after the user has edited the fields again; the saved
        // identity is the snapshot built above.
        viewModelScope.launch { verrouEnregistrement.withLock {
            try {
                if (_id.value == 0L) {
                    val machine = repo.creerMachine(siteId, identite)
                    // Setting _id here also switches photos to the repository flow and allows
                    // answers and photos.
                    _id.value = machine.id
                    etat[CLE_ID] = machine.id
                    _dateAnalyse.value = formaterDateAffichage(machine.dateAnalyse)
                    _message.value = "Machine enregistrée."
                } else {
                    repo.modifierMachine(_id.value, identite)
                    _message.value = "Machine enregistrée."
                }
                // Called inside the try, so an exception thrown by onOk is also shown as a
                // message.
                onOk()
            } catch (e: Exception) {
                _message.value = e.message ?: "Enregistrement impossible."
            }
        } }
    }

    /** Choisir de nouveau la même valeur efface la conformité ; le commentaire est gardé. */
    fun choisirConformite(code: String, valeur: Int) {
        val id = _id.value
        // No answer is kept before the machine exists.
        if (id == 0L) return
        val actuelle = _reponses.value[code]
        // Example: current conformity 2, chosen 2 → CONF_VIDE. With a blank comment, memoriser
        // then removes the entry.
        val nouvelle = if (actuelle?.conformite == valeur) CONF_VIDE else valeur
        val commentaire = actuelle?.commentaire.orEmpty()
        memoriser(code, nouvelle, commentaire)
        // The pending comment write is cancelled because the immediate write below already carries
        // the latest comment.
        ecritures[code]?.cancel()
        // Written at once and not tracked in ecritures.
        viewModelScope.launch { repo.definirReponse(id, code, nouvelle, commentaire) }
    }

    fun changerCommentaire(code: String, texte: String) {
        val id = _id.value
        if (id == 0L) return
        val commentaire = texte.take(LONGUEUR_COMMENTAIRE)
        val actuelle = _reponses.value[code]
        val conformite = actuelle?.conformite ?: CONF_VIDE
        memoriser(code, conformite, commentaire)
        ecritures[code]?.cancel()
        // Debounce: each keystroke restarts a 350 ms delay, so only the text left after a pause is
        // written.
        ecritures[code] = viewModelScope.launch {
            delay(350)
            repo.definirReponse(id, code, conformite, commentaire)
        }
    }

    /** Mise à jour optimiste : l'interface répond immédiatement pendant l'écriture. */
    private fun memoriser(code: String, conformite: Int, commentaire: String) {
        // An entry with no conformity and a blank comment is dropped instead of kept empty.
        if (conformite in CONF_SO..CONF_NON || commentaire.isNotBlank()) {
            val existante = _reponses.value[code]
            _reponses.value = _reponses.value + (
                code to MachineReponse(
                    id = existante?.id ?: 0L,
                    machineId = _id.value,
                    code = code,
                    conformite = conformite,
                    commentaire = commentaire,
                )
                )
        } else {
            _reponses.value = _reponses.value - code
        }
    }

    /**
     * Overload for a content Uri; failures from the repository become the message.
     */
    fun ajouterPhoto(uri: Uri) {
        val id = _id.value
        if (id == 0L) return
        viewModelScope.launch {
            try {
                repo.ajouterPhotoMachine(siteId, id, uri)
            } catch (e: Exception) {
                _message.value = e.message ?: "Photo impossible."
            }
        }
    }

    /**
     * Same as the Uri overload, but for a file already on disk.
     */
    fun ajouterPhoto(fichier: File) {
        val id = _id.value
        if (id == 0L) return
        viewModelScope.launch {
            try {
                repo.ajouterPhotoMachine(siteId, id, fichier)
            } catch (e: Exception) {
                _message.value = e.message ?: "Photo impossible."
            }
        }
    }

    fun changerDescriptionPhoto(photoId: Long, texte: String) {
        val commentaire = texte.take(LONGUEUR_PHOTO)
        // Entries are never removed, so onCleared rewrites every description entered during this
        // session.
        commentairesPhotos[photoId] = commentaire
        ecrituresPhotos[photoId]?.cancel()
        ecrituresPhotos[photoId] = viewModelScope.launch {
            repo.modifierDescriptionPhotoMachine(photoId, commentaire)
        }
    }

    override fun onCleared() {
        // Écriture synchrone : les écritures lancées dans viewModelScope sont annulées à la fermeture.
        // Sans description saisie, rien n'est écrit.
        val enAttente = commentairesPhotos.toMap()
        // With no description entered, nothing blocks.
        if (enAttente.isEmpty()) return
        // Blocks the calling thread until every description is written on the IO dispatcher.
        runBlocking(Dispatchers.IO) {
            enAttente.forEach { (id, commentaire) ->
                repo.modifierDescriptionPhotoMachine(id, commentaire)
            }
        }
    }

    fun supprimerPhoto(photoId: Long) {
        // Not guarded by the id, because a photo can only exist for a saved machine.
        viewModelScope.launch { repo.supprimerPhotoMachine(photoId) }
    }

    fun supprimerMachine(onOk: () -> Unit) {
        val id = _id.value
        // A machine never saved has nothing to delete; the screen is simply closed.
        if (id == 0L) {
            onOk()
            return
        }
        viewModelScope.launch {
            repo.supprimerMachine(id)
            // Called only after the delete returns; an exception skips it.
            onOk()
        }
    }

    fun fichierPhoto(chemin: String) = repo.fichierPhoto(chemin)

    fun avertir(texte: String) { _message.value = texte }

    fun consommerMessage() { _message.value = null }

    private companion object {
        /**
         * Separate from the "machineId" argument, so this key reads as the id recorded after
         * creation.
         */
        const val CLE_ID = "idEnregistre"
    }
}
