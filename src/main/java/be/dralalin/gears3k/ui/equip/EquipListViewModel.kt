/*
 * Drives the equipment screen of one site, which has two modes: a filterable inventory and a
 * control session for one type, model and date. Repository flows for equipments, types and
 * campaigns are merged with the user's filter state into StateFlows that are computed on
 * Dispatchers.Default and kept alive for five seconds after the last subscriber leaves. A
 * session's parameters are stored on the device through SessionTerrain each time the session
 * starts, is reopened or changes its hide or sort option, and they are restored in init. While a
 * session is active, its type, model, date and controller cannot be changed. Closing the session
 * saves a campaign and removes the reopened one, marks the new campaign for export, and the next
 * export then flags it as exported.
 */
package be.dralalin.gears3k.ui.equip

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.EquipCampagne
import be.dralalin.gears3k.data.EquipControle
import be.dralalin.gears3k.data.EquipModele
import be.dralalin.gears3k.data.EquipTypeResume
import be.dralalin.gears3k.data.Equipement
import be.dralalin.gears3k.data.EquipementSuppressionProposee
import be.dralalin.gears3k.data.ExportPartage
import be.dralalin.gears3k.data.Site
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.io.File
import java.time.LocalDate

class EquipListViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * The cast assumes the Application is GearsApp; any other class throws ClassCastException when
     * the ViewModel is built.
     */
    private val repo = (application as GearsApp).repository
    /**
     * The site id comes from the navigation arguments; if it is absent, checkNotNull throws
     * IllegalStateException, so the screen cannot open without it.
     */
    val siteId: Long = checkNotNull(savedStateHandle["siteId"])

    private val _site = MutableStateFlow<Site?>(null)
    val site: StateFlow<Site?> = _site.asStateFlow()

    /**
     * Starts as an empty list until the repository emits, so calculerEtapeSessionManquante first
     * reports that a pack must be imported.
     */
    val types: StateFlow<List<EquipTypeResume>> = repo.typesEquipementResumes()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Libellé et présence d'un schéma, par code de type en minuscules. */
    private val typesMeta: StateFlow<Map<String, TypeMeta>> = types
        .map { resumes ->
            resumes.associate { r -> r.code.lowercase() to TypeMeta(r.libelle.orEmpty(), r.aSvg) }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    /**
     * Search text of the session list; sessionFlow reads it only after a 180 ms debounce.
     */
    private val _recherche = MutableStateFlow("")
    val recherche: StateFlow<String> = _recherche.asStateFlow()

    /**
     * Type code of the session, empty when none is chosen; like the model, date and controller, it
     * can only change while no session is active.
     */
    private val _typeSession = MutableStateFlow("")
    val typeSession: StateFlow<String> = _typeSession.asStateFlow()

    private val _modeleSession = MutableStateFlow("")
    val modeleSession: StateFlow<String> = _modeleSession.asStateFlow()

    /**
     * Defaults to today in ISO form (yyyy-MM-dd), which is the form stored with the session and
     * sent to the repository.
     */
    private val _dateSession = MutableStateFlow(LocalDate.now().toString())
    val dateSession: StateFlow<String> = _dateSession.asStateFlow()

    /**
     * Nom du contrôleur de la session. Vide, il reprend le dernier contrôleur mémorisé
     * sur l'appareil ([SessionTerrain]) ; modifiable tant qu'aucune session n'est active.
     */
    private val _controleurSession = MutableStateFlow("")
    val controleurSession: StateFlow<String> = _controleurSession.asStateFlow()

    /**
     * When true, equipments already controlled in this session are left out of the session list,
     * although they still count in the totals.
     */
    private val _masquerControles = MutableStateFlow(true)
    val masquerControles: StateFlow<Boolean> = _masquerControles.asStateFlow()

    private val _triSession = MutableStateFlow(TriSession.NUMERO)
    val triSession: StateFlow<TriSession> = _triSession.asStateFlow()

    /**
     * Guard flag: the session setters check it, and restoring, starting, reopening, cancelling and
     * closing are the only places that change it.
     */
    private val _sessionActive = MutableStateFlow(false)
    val sessionActive: StateFlow<Boolean> = _sessionActive.asStateFlow()

    /**
     * Flattened snapshot of every session input; as a data class, its equality lets
     * distinctUntilChanged skip copies that are identical.
     */
    private data class SessionFiltre(
        val active: Boolean,
        val typeCode: String,
        val modeleCode: String,
        val date: String,
        val masquer: Boolean,
        val recherche: String,
        val tri: TriSession,
        val reprise: Boolean,
        val apresControleId: Long
    )
    /**
     * True when the session continues a reopened campaign instead of starting fresh.
     */
    private val _sessionReprise = MutableStateFlow(false)
    /**
     * Lowest boundary of control ids for repo.controlesSession; it is 0 when a campaign is
     * reopened, so all earlier controls of that model and date count.
     */
    private val _sessionApresControleId = MutableStateFlow(0L)
    /** Campagne rouverte par la session en cours, remplacée à sa clôture ; 0 hors reprise. */
    private var campagneRouverteId = 0L
    /**
     * Search of the inventory tab, independent of the session search.
     */
    private val _rechercheInventaire = MutableStateFlow("")
    val rechercheInventaire: StateFlow<String> = _rechercheInventaire.asStateFlow()

    /**
     * Type code filter of the inventory; empty means all types, and it is matched without regard
     * to case.
     */
    private val _typeFiltreInventaire = MutableStateFlow("")
    val typeFiltreInventaire: StateFlow<String> = _typeFiltreInventaire.asStateFlow()

    /** Campagnes de contrôle du site. */
    val campagnes: StateFlow<List<EquipCampagne>> = repo.campagnesControle(siteId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Campagne juste clôturée, en attente d'export. */
    private val _campagneAExporter = MutableStateFlow<Long?>(null)
    /**
     * Set by cloturerSession; it is cleared either by the export that follows, or by
     * consommerCampagneAExporter.
     */
    val campagneAExporter: StateFlow<Long?> = _campagneAExporter.asStateFlow()

    /**
     * flatMapLatest drops a load still running when the type changes, and a blank type gives an
     * empty list without calling the repository.
     */
    val modelesSession: StateFlow<List<EquipModele>> = _typeSession
        .flatMapLatest { code ->
            flow<List<EquipModele>> {
                emit(if (code.isBlank()) emptyList() else repo.modelesListe(code))
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Paramètres secondaires de session, regroupés car `combine` typé se limite à cinq flux. */
    data class SessionExtras(
        val masquer: Boolean,
        val recherche: String,
        val tri: TriSession,
        val reprise: Boolean,
        val apresControleId: Long
    )

    // Paramètres de la session courante ; la recherche passe par un anti-rebond de 180 ms.
    private val sessionFlow = combine(
        _sessionActive,
        _typeSession,
        _modeleSession,
        _dateSession,
        combine(
            _masquerControles,
            _recherche.debounce(180L),
            _triSession,
            _sessionReprise,
            _sessionApresControleId
        ) { masquer, recherche, tri, reprise, apresControleId ->
            SessionExtras(masquer, recherche, tri, reprise, apresControleId)
        }
    ) { active, typeCode, modele, date, extras ->
        SessionFiltre(
            active,
            typeCode,
            modele,
            date,
            extras.masquer,
            extras.recherche,
            extras.tri,
            extras.reprise,
            extras.apresControleId
        )
    }

    /** Passe à true dès qu'une liste d'équipements du site a été émise. */
    private val _inventairePret = MutableStateFlow(false)
    /**
     * Lets the screen tell an empty site apart from a list that has not loaded yet.
     */
    val inventairePret: StateFlow<Boolean> = _inventairePret.asStateFlow()

    /** Contrôles déjà faits pour la session courante (même site / type / modèle / date). */
    private val controlesSessionFlow: Flow<List<EquipControle>> = sessionFlow
        .map {
            // A session missing any of its key fields yields null, which becomes an empty control
            // list below.
            if (!it.active || it.typeCode.isBlank() || it.modeleCode.isBlank() || it.date.isBlank()) {
                null
            } else {
                // Presentation fields are reset so that toggling hide, search or sort leaves the
                // value unchanged; distinctUntilChanged then keeps the repository query from
                // restarting.
                it.copy(masquer = false, recherche = "", tri = TriSession.NUMERO)
            }
        }
        .distinctUntilChanged()
        .flatMapLatest { s ->
            if (s == null) {
                // Inactive or incomplete session: no controls, so every equipment of the type
                // counts as remaining.
                flowOf(emptyList())
            } else {
                // The repository query is keyed by model and date, so controls of other types are
                // removed here, without regard to case.
                repo.controlesSession(siteId, s.modeleCode, s.date, s.apresControleId)
                    .map { l -> l.filter { it.typeCode.equals(s.typeCode, true) } }
            }
        }

    /**
     * Inventory search waits 180 ms after the last keystroke, and repeating the same text does not
     * refilter.
     */
    private val rechercheInventaireDebounced = _rechercheInventaire.debounce(180L).distinctUntilChanged()

    /** Équipements du site, enrichis du libellé de leur type et d'un texte de recherche en minuscules. */
    private val inventaireBase: StateFlow<List<EquipLigneUi>> = repo.equipements(siteId)
        .combine(typesMeta) { brut, meta ->
            _inventairePret.value = true
            // Both inputs must emit before this runs; typesMeta starts as an empty map, so the
            // first equipment list is shown at once with empty type labels.
            brut.map { eq ->
                val tm = meta[eq.typeCode.lowercase()]
                // An unknown type gives an empty label; libelleEquipementCalcule then falls back
                // to the type code.
                val typeLib = tm?.libelle.orEmpty()
                // The lowercase text built below is what both search filters match with contains,
                // so a query finds a substring of any listed field, including the type label.
                EquipLigneUi(
                    eq,
                    false,
                    null,
                    libelleEquipementCalcule(eq, typeLib),
                    "${eq.reference} ${eq.codeBarre} ${eq.libelle} ${eq.situation} ${eq.localisation} ${eq.localNom} ${eq.marque} ${eq.modele} ${eq.numeroSerie} ${eq.typeCode} $typeLib".lowercase(),
                    eq.cleScan(),
                    tm?.aSvg == true
                )
            }
        }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Inventaire filtré par recherche et par type. */
    val inventaire: StateFlow<List<EquipLigneUi>> = combine(
        inventaireBase,
        rechercheInventaireDebounced,
        _typeFiltreInventaire
    ) { liste, q, type ->
        val filtre = q.trim().lowercase()
        // Order: type code, then localisation in natural order (so "B2" comes before "B10"), then
        // displayed label, all ignoring case.
        liste
            .filter { l ->
                (filtre.isEmpty() || l.haystack.contains(filtre)) &&
                    (type.isBlank() || l.equipement.typeCode.equals(type, true))
            }
            .sortedWith(
                compareBy<EquipLigneUi> { it.equipement.typeCode.lowercase() }
                    .thenComparator { a, b -> comparerNaturel(a.equipement.localisation, b.equipement.localisation) }
                    .thenBy { it.libelleAffiche.lowercase() }
            )
    }.flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Liste + compteurs de session, calculés hors du thread principal et diffusés en un seul état. */
    private val sessionListe: StateFlow<SessionListeUi> = combine(
        inventaireBase,
        controlesSessionFlow,
        sessionFlow
    ) { liste, controles, s ->
        if (!s.active) {
            // Outside a session, the list is empty and both counters are zero.
            SessionListeUi(emptyList(), 0, 0)
        } else {
            // An equipment counts as controlled when a control of the session names it. The
            // remaining count ignores the hide and search options. For example, 10 equipments of
            // the type with 4 controlled give 6 remaining.
            val cles = controles.map { it.equipementId }.toSet()
            // Only equipments of the session type take part, compared without regard to case.
            val duType = liste.filter { it.equipement.typeCode.equals(s.typeCode, true) }
            val restants = duType.count { it.equipement.id !in cles }
            // The search is trimmed and lowercased so it can match the lowercase haystack.
            val filtre = s.recherche.trim().lowercase()
            val actifs = duType
                .filter { l ->
                    (!s.masquer || l.equipement.id !in cles) &&
                        (filtre.isEmpty() || l.haystack.contains(filtre))
                }
                .sortedWith(
                    if (s.tri == TriSession.NUMERO) {
                        // NUMERO sorts by reference in natural order; any other value sorts by
                        // localisation.
                        Comparator { a, b -> comparerNaturel(a.equipement.reference, b.equipement.reference) }
                    } else {
                        Comparator { a, b -> comparerNaturel(a.equipement.localisation, b.equipement.localisation) }
                    }
                )
            // The control count is the size of the control list, not the number of matched
            // equipments. Two controls on the same equipment count twice, so controls plus remaining can
            // exceed the number of equipments of the type.
            SessionListeUi(actifs, restants, controles.size)
        }
    }.flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), SessionListeUi(emptyList(), 0, 0))

    /** Liste de la session de contrôle, triée et éventuellement sans les équipements déjà contrôlés. */
    val lignes: StateFlow<List<EquipLigneUi>> = sessionListe
        .map { it.lignes }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Number of equipments of the session type not yet controlled; cloturerSession adds it to the
     * control count to form the total.
     */
    val nbRestants: StateFlow<Int> = sessionListe
        .map { it.nbRestants }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    /** Nombre de contrôles de la session courante (scans enregistrés). */
    val nbControles: StateFlow<Int> = sessionListe
        .map { it.nbControles }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    /**
     * Précondition d'une session : la première étape non remplie (pack, type, modèle,
     * date, contrôleur), sinon null = session de contrôle prête.
     */
    val etapeSessionManquanteEtat: StateFlow<String?> = combine(
        types, _typeSession, _modeleSession, _dateSession, _controleurSession
    ) { list, typeCode, modele, date, controleur ->
        calculerEtapeSessionManquante(list, typeCode, modele, date, controleur)
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        calculerEtapeSessionManquante(
            types.value,
            _typeSession.value,
            _modeleSession.value,
            _dateSession.value,
            _controleurSession.value
        )
    )

    /** Raccourci synchrone pour le code non-Compose (lit la valeur courante du StateFlow). */
    fun etapeSessionManquante(): String? = etapeSessionManquanteEtat.value

    // Restaure la session mémorisée sur l'appareil, charge le site et suit les modèles du type choisi.
    init {
        // Must run before the restore and dernierControleur calls that read from SessionTerrain.
        SessionTerrain.init(application)
        // Restores first, so the fallback below only fills a controller name that is still blank
        // after restoring.
        restaurerSessionSiPresente()
        // Sans contrôleur restauré, on reprend le dernier nom mémorisé.
        if (_controleurSession.value.isBlank()) {
            // Runs with or without a restored session, so a fresh screen already shows the last
            // controller.
            _controleurSession.value = SessionTerrain.dernierControleur()
        }
        // The site is read once; later changes to it are not observed here.
        viewModelScope.launch {
            _site.value = repo.site(siteId)
        }
        viewModelScope.launch {
            // This collector keeps modelesSession subscribed for the ViewModel's lifetime, which
            // also keeps the value read by libelleModele current.
            modelesSession.collect { liste ->
                // Hors session, un modèle absent de la liste du type choisi est désélectionné.
                val modele = _modeleSession.value
                // Only outside a session: an active or restored session keeps its model even when
                // the loaded list does not contain it.
                if (!_sessionActive.value && modele.isNotBlank() && liste.none { it.code == modele }) {
                    _modeleSession.value = ""
                }
            }
        }
    }

    /**
     * Does nothing when no session is stored for this site; the defaults set above stay in place.
     */
    private fun restaurerSessionSiPresente() {
        val etat = SessionTerrain.pourSite(siteId) ?: return
        _typeSession.value = etat.typeCode
        _modeleSession.value = etat.modeleCode
        _dateSession.value = etat.date
        // A stored blank controller falls back to the last remembered name.
        _controleurSession.value = etat.controleur.ifBlank { SessionTerrain.dernierControleur() }
        _masquerControles.value = etat.masquerControles
        // A sort name that is stored but no longer valid falls back to NUMERO instead of throwing.
        _triSession.value = runCatching { TriSession.valueOf(etat.tri) }.getOrDefault(TriSession.NUMERO)
        _sessionReprise.value = etat.reprise
        // A stored reopened session always uses 0, so it keeps counting the campaign's earlier
        // controls.
        _sessionApresControleId.value = if (etat.reprise) 0L else etat.apresControleId
        // Restored so that closing this session still removes the campaign it reopened.
        campagneRouverteId = etat.campagneRouverteId
        // Set last, once every parameter holds its stored value.
        _sessionActive.value = true
    }

    /**
     * Raw equipments of the site, without labels or filtering.
     */
    val equipements: StateFlow<List<Equipement>> = repo.equipements(siteId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Equipments of the session list in the displayed order; empty outside a session.
     */
    val equipementsFiltres: StateFlow<List<Equipement>> =
        lignes
            .map { liste -> liste.map { it.equipement } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Single message for the UI; it stays until consommerMessage clears it or a later action
     * replaces it.
     */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    /**
     * Shared by import and export: while true, importerPack, confirmerImportPending and
     * exporterFichier return at once.
     */
    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    fun setRecherche(valeur: String) { _recherche.value = valeur }
    fun setRechercheInventaire(valeur: String) { _rechercheInventaire.value = valeur }
    /**
     * Trimmed so that a padded code still matches in the case-insensitive type filter.
     */
    fun setTypeFiltreInventaire(code: String) { _typeFiltreInventaire.value = code.trim() }
    /**
     * These setters silently ignore changes while a session is active, which keeps the session key
     * stable.
     */
    fun setTypeSession(code: String) { if (!_sessionActive.value) _typeSession.value = code }
    fun setModeleSession(code: String) { if (!_sessionActive.value) _modeleSession.value = code }
    /**
     * The date is trimmed; calculerEtapeSessionManquante only checks that it is not blank.
     */
    fun setDateSession(iso: String) { if (!_sessionActive.value) _dateSession.value = iso.trim() }

    fun setControleurSession(nom: String) {
        // Only settable outside a session; persisterSessionTerrain stores it trimmed.
        if (!_sessionActive.value) _controleurSession.value = nom
    }

    /**
     * Unlike the key fields, these options can change during a session; they are stored only when
     * a session is active, since nothing is stored otherwise.
     */
    fun setMasquerControles(valeur: Boolean) {
        _masquerControles.value = valeur
        if (_sessionActive.value) persisterSessionTerrain()
    }

    fun setTriSession(tri: TriSession) {
        _triSession.value = tri
        if (_sessionActive.value) persisterSessionTerrain()
    }

    /**
     * Validation is synchronous: the first missing step becomes the message and nothing starts.
     */
    fun demarrerSession(onOk: () -> Unit = {}) {
        val manque = etapeSessionManquante()
        if (manque != null) {
            _message.value = manque
            return
        }
        viewModelScope.launch {
            // A new session is never a resumption, even when the previous state was.
            _sessionReprise.value = false
            // The highest existing control id becomes the session's starting point and goes to
            // repo.controlesSession with the filter. A reopened campaign uses 0 instead.
            _sessionApresControleId.value = repo.maxEquipControleId()
            // Becomes active only after the starting id is known, so the first count already
            // excludes older controls.
            _sessionActive.value = true
            // Stored after the id is set, so a restart restores the same starting point.
            persisterSessionTerrain()
            _message.value = "Nouvelle session — page blanche, tout est à recontrôler."
            // onOk runs in viewModelScope once the session is stored.
            onOk()
        }
    }

    /** Mémorise la session en cours sur l'appareil ([SessionTerrain]). */
    private fun persisterSessionTerrain() {
        // Takes a snapshot of the current flows; it must be called again after any change that
        // should survive a restart.
        SessionTerrain.set(
            SessionTerrain.Etat(
                siteId = siteId,
                typeCode = _typeSession.value,
                modeleCode = _modeleSession.value,
                date = _dateSession.value,
                controleur = _controleurSession.value.trim(),
                masquerControles = _masquerControles.value,
                tri = _triSession.value.name,
                reprise = _sessionReprise.value,
                apresControleId = _sessionApresControleId.value,
                campagneRouverteId = campagneRouverteId
            )
        )
    }

    /**
     * Type, model and date are left in place, so a new session can be started with the same
     * selection.
     */
    fun annulerSession() {
        // Remembered before the reset, so the next session offers this controller again.
        SessionTerrain.memoriserDernierControleur(_controleurSession.value)
        _sessionActive.value = false
        _sessionReprise.value = false
        _sessionApresControleId.value = 0L
        campagneRouverteId = 0L
        // Removes the stored state, so the next launch does not restore this session.
        SessionTerrain.clear(siteId)
        _message.value = "Session annulée."
    }

    fun cloturerSession(onOk: () -> Unit = {}) {
        if (!_sessionActive.value) {
            _message.value = "Aucune session à clôturer."
            return
        }
        val type = _typeSession.value
        val modele = _modeleSession.value
        val date = _dateSession.value
        // Captured before launch, so the coroutine deletes the campaign that was reopened when the
        // call was made.
        val campagneRouverte = campagneRouverteId
        if (type.isBlank() || modele.isBlank() || date.isBlank()) {
            _message.value = "Session incomplète."
            return
        }
        viewModelScope.launch {
            // Counts come from the current values of the session list, for example 4 controls and
            // 6 remaining give a total of 10.
            val controles = nbControles.value
            val restants = nbRestants.value
            val total = controles + restants
            // Closing without a single control is refused; the session stays active.
            if (controles <= 0) {
                _message.value = "Aucun contrôle saisi. Utilisez Annuler, ou contrôlez au moins un équipement."
                return@launch
            }
            try {
                // The repository returns the id of the saved campaign, which is then held for
                // export.
                val campagneId = repo.cloturerCampagneControle(
                    siteId,
                    type,
                    modele,
                    date,
                    total,
                    controles
                )
                // The reopened campaign gives way to the new one only now that it is saved.
                if (campagneRouverte != 0L) repo.supprimerCampagne(campagneRouverte)
                // The session is only reset after the save succeeded.
                SessionTerrain.memoriserDernierControleur(_controleurSession.value)
                _sessionActive.value = false
                _sessionReprise.value = false
                _sessionApresControleId.value = 0L
                campagneRouverteId = 0L
                SessionTerrain.clear(siteId)
                // Kept so that the next exporterFichier marks this campaign as exported.
                _campagneAExporter.value = campagneId
                // With 4 controls and 6 remaining this gives " (4/10 — partielle)"; with nothing
                // remaining, it is " (4/4)".
                val suffixePartielle = if (restants > 0) " ($controles/$total — partielle)" else " ($controles/$total)"
                _message.value = "Contrôle clôturé$suffixePartielle. Envoyez-le au PC."
                onOk()
            } catch (e: Exception) {
                // On failure, the session stays active and its stored state is untouched, so
                // closing can be tried again.
                _message.value = e.message ?: "Échec de la clôture."
            }
        }
    }

    /** Oublie la campagne en attente d'export. */
    fun consommerCampagneAExporter() {
        // Drops the pending campaign without marking it exported.
        _campagneAExporter.value = null
    }

    /** Supprime une campagne du site. */
    fun supprimerCampagne(id: Long) {
        // Errors from the repository only reach the message; the campaign list updates through its
        // own flow.
        viewModelScope.launch {
            try {
                repo.supprimerCampagne(id)
            } catch (e: Exception) {
                _message.value = e.message
            }
        }
    }

    /**
     * Reprend une campagne clôturée : sa session est rouverte en mode reprise avec son type,
     * son modèle et sa date. La session en cours doit être clôturée ou annulée avant.
     */
    fun rouvrirCampagne(campagne: EquipCampagne, onOk: () -> Unit = {}) {
        // Refused while a session runs, since the fields below would overwrite its key.
        if (_sessionActive.value) {
            _message.value = "Clôturez ou annulez la session en cours avant d'en rouvrir une."
            return
        }
        // A campaign needs type, model and date to rebuild the session key.
        if (campagne.typeCode.isBlank() || campagne.modeleCode.isBlank() || campagne.dateControle.isBlank()) {
            _message.value = "Campagne incomplète, impossible de la rouvrir."
            return
        }
        viewModelScope.launch {
            try {
                // La campagne rouverte reste enregistrée jusqu'à la clôture, qui la remplace ;
                // annuler la session la garde.
                campagneRouverteId = campagne.id
                // Fields are set directly because the public setters would be locked once active
                // is true; the current controller is kept.
                _typeSession.value = campagne.typeCode
                _modeleSession.value = campagne.modeleCode
                _dateSession.value = campagne.dateControle
                _sessionReprise.value = true
                // 0 means no lower bound, so the controls already made for this model and date
                // show as done.
                _sessionApresControleId.value = 0L
                // Activated only after the key fields are in place.
                _sessionActive.value = true
                persisterSessionTerrain()
                _message.value = "Session rouverte — continuez le contrôle."
                onOk()
            } catch (e: Exception) {
                _message.value = e.message ?: "Échec de la rouverture."
            }
        }
    }

    /**
     * Looks up the current types list without regard to case; null when not loaded or unknown.
     */
    fun typeParCode(code: String): EquipTypeResume? = types.value.firstOrNull { it.code.equals(code, ignoreCase = true) }

    /**
     * Falls back to the raw code when the type is unknown or its label is blank.
     */
    fun libelleType(code: String): String = typeParCode(code)?.libelle?.takeIf { it.isNotBlank() } ?: code

    /**
     * Only searches the models of the session type, with exact case, and otherwise falls back to
     * the code.
     */
    fun libelleModele(code: String): String =
        modelesSession.value.firstOrNull { it.code == code }?.libelle?.takeIf { it.isNotBlank() } ?: code

    /**
     * Same label as the lists, built from the current types metadata.
     */
    fun libelleEquipement(eq: Equipement): String {
        val typeLib = typesMeta.value[eq.typeCode.lowercase()]?.libelle.orEmpty()
        return libelleEquipementCalcule(eq, typeLib)
    }

    /**
     * True when no preparation step is missing, whether or not a session is running.
     */
    fun sessionConfigOk(): Boolean = etapeSessionManquante() == null

    /**
     * Requires an active session and a complete configuration.
     */
    fun sessionPrete(): Boolean = _sessionActive.value && sessionConfigOk()

    fun consommerMessage() { _message.value = null }

    /** Import de pack PC en attente de confirmation, avec les suppressions d'équipements qu'il propose. */
    data class ImportPending(
        val uri: Uri,
        val suppressions: List<EquipementSuppressionProposee>
    )

    /**
     * Holds an analysed pack until the user confirms or cancels its deletions.
     */
    private val _importPending = MutableStateFlow<ImportPending?>(null)
    val importPending: StateFlow<ImportPending?> = _importPending.asStateFlow()

    /** Étape 1 : analyse le pack ; s'il supprime des équipements, attend une confirmation. */
    fun importerPack(uri: Uri) {
        /**
         * A second import while busy is ignored without any message.
         */
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            try {
                // The first pass only lists the deletions the pack would cause; nothing is changed
                // yet.
                val suppressions = repo.listerSuppressionsPackPc(siteId, uri)
                if (suppressions.isNotEmpty()) {
                    _importPending.value = ImportPending(uri, suppressions)
                } else {
                    // With no deletions, the import is applied at once, without asking.
                    appliquerImport(uri)
                }
            } catch (e: Exception) {
                _message.value = e.message ?: "Échec de l'analyse du pack."
            } finally {
                // Cleared in every case, including errors, so later actions are not blocked.
                _busy.value = false
            }
        }
    }

    /** Étape 2 : applique l'import en attente après confirmation. */
    fun confirmerImportPending() {
        // Cleared before the busy check; if an import or export is running, this call starts
        // nothing.
        val pending = _importPending.value ?: return
        _importPending.value = null
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            try {
                appliquerImport(pending.uri)
            } catch (e: Exception) {
                _message.value = e.message ?: "Échec de l'import du pack."
            } finally {
                _busy.value = false
            }
        }
    }

    fun annulerImportPending() {
        // Only the pending request is dropped; nothing was written during the analysis.
        _importPending.value = null
        _message.value = "Import annulé — aucune suppression."
    }

    private suspend fun appliquerImport(uri: Uri) {
        // Applies the pack and reports the counts; with 3 equipments removed, the message ends
        // with ", 3 supprimé(s)".
        val stats = repo.importerPackPc(siteId, uri)
        val supp = if (stats.nbEquipementsSupprimes > 0) {
            ", ${stats.nbEquipementsSupprimes} supprimé(s)"
        } else ""
        _message.value = "Pack importé : ${stats.nbTypes} type(s), ${stats.nbModeles} modèle(s), " +
            "${stats.nbEquipements} équipement(s)$supp."
    }

    /**
     * Shares a file with reduced photos; the site name goes into the share intent, with "site"
     * used until the site has loaded.
     */
    fun exporter(onPret: (Intent) -> Unit) {
        exporterFichier(photosReduites = true) { fichier ->
            val nomSite = _site.value?.nom ?: "site"
            onPret(ExportPartage.intent(getApplication<Application>(), fichier, nomSite))
        }
    }

    /**
     * Exporte les contrôles du site vers un fichier, transmis à [onPret]. Les photos sont
     * réduites si [photosReduites] est vrai (par défaut, elles gardent leur format).
     */
    fun exporterFichier(photosReduites: Boolean = false, onPret: (File) -> Unit) {
        // Ignored while another import or export runs.
        if (_busy.value) return
        viewModelScope.launch {
            _busy.value = true
            try {
                // Export errors skip the marking below, so the campaign stays pending.
                val res = repo.exporterEquipements(siteId, photosReduites)
                // Une campagne juste clôturée est marquée exportée avec cet export.
                _campagneAExporter.value?.let { id ->
                    repo.marquerCampagneExportee(id)
                    // Cleared here so that a later export does not mark it again.
                    _campagneAExporter.value = null
                }
                _message.value = "Export : ${res.nbFiches} contrôle(s), ${res.nbPhotos} photo(s)."
                // Called after the message is set, still inside the busy section.
                onPret(res.fichier)
            } catch (e: Exception) {
                _message.value = e.message ?: "Échec de l'export."
            } finally {
                _busy.value = false
            }
        }
    }

    /**
     * Deletion errors only show as a message; the lists update through the repository flows.
     */
    fun supprimer(id: Long) {
        viewModelScope.launch {
            try { repo.supprimerEquipement(id) } catch (e: Exception) { _message.value = e.message }
        }
    }

    /**
     * Looks the scanned code up within this site only; null when no equipment matches.
     */
    suspend fun chercherParReference(code: String): Equipement? = repo.equipementParCodeScan(siteId, code)

    /**
     * onOk runs only when the repository call succeeds.
     */
    fun rattacherReference(equipementId: Long, code: String, onOk: () -> Unit) {
        viewModelScope.launch {
            try {
                repo.rattacherReference(equipementId, code)
                onOk()
            } catch (e: Exception) {
                _message.value = e.message
            }
        }
    }

    /**
     * Direct repository read for any type, independent of the session's model list.
     */
    suspend fun modelesPour(typeCode: String): List<EquipModele> = repo.modelesListe(typeCode)

    /**
     * Lets other screens show a message through the same channel.
     */
    fun signaler(message: String) { _message.value = message }

    companion object {
        /**
         * Checks run in a fixed order and the first gap wins, for example types loaded, type
         * chosen and model blank gives step 2.
         */
        private fun calculerEtapeSessionManquante(
            types: List<EquipTypeResume>,
            typeCode: String,
            modele: String,
            date: String,
            controleur: String
        ): String? = when {
            types.isEmpty() -> "Importez d'abord un pack depuis GeARS-3L (ic\u00f4ne import)."
            typeCode.isBlank() -> "1 \u2014 Choisissez un type d'\u00e9quipement."
            modele.isBlank() -> "2 \u2014 Choisissez un mod\u00e8le de contr\u00f4le."
            date.isBlank() -> "3 \u2014 Indiquez la date de contr\u00f4le."
            controleur.isBlank() -> "4 \u2014 Indiquez le nom du contr\u00f4leur."
            else -> null
        }

        /**
         * Libellé d'affichage d'un équipement : son libellé propre s'il en a un, sinon
         * type · localisation (ou situation) · marque et modèle, sans parties vides ni doublons.
         */
        private fun libelleEquipementCalcule(eq: Equipement, typeLib: String): String {
            // A label of the equipment's own always wins.
            if (eq.libelle.isNotBlank()) return eq.libelle
            // Blank parts are dropped and duplicates removed, for example type label "Extincteur",
            // blank localisation, situation "Hall", brand "X" and blank model give "Extincteur ·
            // Hall · X".
            val parties = listOf(
                typeLib.ifBlank { eq.typeCode },
                eq.localisation.ifBlank { eq.situation },
                listOf(eq.marque, eq.modele).filter { it.isNotBlank() }.joinToString(" ")
            ).filter { it.isNotBlank() }.distinct()
            // When every part is blank, the type code is used.
            return parties.joinToString(" \u00b7 ").ifBlank { eq.typeCode }
        }

        /**
         * Ordre « naturel » : les suites de chiffres se comparent comme des nombres, pour que
         * « 2 » passe avant « 10 » ; le reste se compare caractère par caractère sans tenir
         * compte de la casse.
         */
        fun comparerNaturel(a: String, b: String): Int {
            // Surrounding spaces are ignored, so " A2" and "A2" compare equal.
            val va = a.trim()
            val vb = b.trim()
            var i = 0
            var j = 0
            while (i < va.length && j < vb.length) {
                // When both sides are at a digit, the whole digit runs are compared as numbers,
                // for example "B2" against "B10" compares 2 with 10 and gives a negative result.
                if (va[i].isDigit() && vb[j].isDigit()) {
                    var ea = i; while (ea < va.length && va[ea].isDigit()) ea++
                    var eb = j; while (eb < vb.length && vb[eb].isDigit()) eb++
                    val na = va.substring(i, ea).trimStart('0').ifEmpty { "0" }.toLongOrNull() ?: 0L
                    val nb = vb.substring(j, eb).trimStart('0').ifEmpty { "0" }.toLongOrNull() ?: 0L
                    // When the numbers are equal, both indices skip past their runs and comparison
                    // goes on.
                    if (na != nb) return na.compareTo(nb)
                    i = ea; j = eb
                } else {
                    // Any other pair, including a digit against a letter, is compared as
                    // lowercased characters.
                    val ca = va[i].lowercaseChar()
                    val cb = vb[j].lowercaseChar()
                    if (ca != cb) return ca.compareTo(cb)
                    i++; j++
                }
            }
            // When one string runs out first, the one with fewer characters left comes first, so
            // "A" comes before "A1".
            return (va.length - i).compareTo(vb.length - j)
        }
    }
}
