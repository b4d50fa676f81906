/*
 * Renders the create-or-edit form for one piece of equipment, with loading, validation and
 * persistence left to EquipFicheViewModel. The screen collects each field and list from the view
 * model's flows, draws them through equipementContent, and writes every edit straight back, either
 * by assigning the view model's field values or through updateChampPerso for type-specific fields.
 * An id of 0 means an unsaved equipment: the title changes, and the NFC, new-control and
 * resume-refresh features stay off until it is non-zero. Photos come from the gallery picker or
 * the camera; the camera path stores its target Uri in saveable state before it launches, and the
 * result callback reads that Uri back. Barcode scans run outside this screen and return as the
 * codeBarreScanne/cibleScan parameters, which appliquerCodeSaisi routes to a field before the
 * caller is told the code was consumed.
 */
package be.dralalin.gears3k.ui.equip

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.outlined.AddAPhoto
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Nfc
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.data.EquipControle
import be.dralalin.gears3k.data.EquipModele
import be.dralalin.gears3k.data.EquipPhoto
import be.dralalin.gears3k.data.EquipType
import be.dralalin.gears3k.data.SiteLocal
import be.dralalin.gears3k.ui.common.ChampDateIso
import be.dralalin.gears3k.ui.common.ConfirmerOuiNon
import be.dralalin.gears3k.ui.common.GearsTopBar
import be.dralalin.gears3k.ui.navigation.Routes
import java.io.File

/**
 * Screen entry point. It observes the view model, hosts the photo-source launchers and the
 * decommission confirmation, applies incoming scan results, and hands every value and callback to
 * equipementContent inside a Scaffold. Collection goes through collectAsStateWithLifecycle, so the
 * flows are only collected while the lifecycle is at least STARTED.
 */
@Composable
fun EquipFicheScreen(
    onRetour: () -> Unit,
    onNouveauControle: (siteId: Long, equipementId: Long, modeleCode: String) -> Unit,
    /** Ouvre la programmation NFC. */
    onProgrammerNfc: (String) -> Unit = {},
    /** Lance le scanner code-barre caméra sur un champ (codeBarre /
     *  numeroSerie / perso TEXTE). Le résultat revient via [codeBarreScanne] +
     *  [cibleScan]. */
    onScannerCodeBarre: (String) -> Unit = {},
    /** Résultat du scan code-barre, consommé immédiatement. */
    codeBarreScanne: String = "",
    /** Champ cible depuis lequel le scan caméra a été lancé. */
    cibleScan: String = "",
    /** Consomme le code scanné (one-shot). */
    onCodeBarreScanneConsomme: () -> Unit = {},
    viewModel: EquipFicheViewModel = viewModel()
) {
    val chargement by viewModel.chargement.collectAsStateWithLifecycle()
    val types by viewModel.types.collectAsStateWithLifecycle()
    val photos by viewModel.photos.collectAsStateWithLifecycle()
    val controles by viewModel.controles.collectAsStateWithLifecycle()
    val modeles by viewModel.modeles.collectAsStateWithLifecycle()
    // The State object itself is kept, not only its delegated value, so the lifecycle observer and
    // the top bar read the id current at event or render time rather than a value captured when
    // they were created.
    val equipementIdState = viewModel.equipementId.collectAsStateWithLifecycle()
    val equipementId by equipementIdState
    val message by viewModel.message.collectAsStateWithLifecycle()

    val typeCode by viewModel.typeCode.collectAsStateWithLifecycle()
    val reference by viewModel.reference.collectAsStateWithLifecycle()
    val codeBarre by viewModel.codeBarre.collectAsStateWithLifecycle()
    val libelle by viewModel.libelle.collectAsStateWithLifecycle()
    val situation by viewModel.situation.collectAsStateWithLifecycle()
    val locaux by viewModel.locaux.collectAsStateWithLifecycle()
    val localPcId by viewModel.localPcId.collectAsStateWithLifecycle()
    val localisation by viewModel.localisation.collectAsStateWithLifecycle()
    val localNom by viewModel.localNom.collectAsStateWithLifecycle()
    val marque by viewModel.marque.collectAsStateWithLifecycle()
    val modele by viewModel.modele.collectAsStateWithLifecycle()
    val numeroSerie by viewModel.numeroSerie.collectAsStateWithLifecycle()
    val dateFabrication by viewModel.dateFabrication.collectAsStateWithLifecycle()
    val dateInstallation by viewModel.dateInstallation.collectAsStateWithLifecycle()
    val dateMiseEnService by viewModel.dateMiseEnService.collectAsStateWithLifecycle()
    val dateFinService by viewModel.dateFinService.collectAsStateWithLifecycle()
    val remarques by viewModel.remarques.collectAsStateWithLifecycle()

    // Déclassement + programmation NFC.
    val declasse by viewModel.declasse.collectAsStateWithLifecycle()
    val nfcProgramme by viewModel.nfcProgramme.collectAsStateWithLifecycle()
    val nfcProgrammeLe by viewModel.nfcProgrammeLe.collectAsStateWithLifecycle()
    val champsPerso by viewModel.champsPerso.collectAsStateWithLifecycle()

    // Remembered so that one host keeps its queue across recompositions; the message effect below
    // posts into it.
    val snackbarHostState = remember { SnackbarHostState() }
    val owner = LocalLifecycleOwner.current

    // Suit le cycle de vie de l'écran pour l'équipement affiché.
    DisposableEffect(owner, equipementId) {
        // Keyed on owner and equipementId: when either changes, the old observer is removed
        // through the returned DisposableEffectResult and a new one is registered.
        lifecycleEffect(owner, viewModel, equipementIdState, this)
    }

    // ---- Capture photo ----
    val context = LocalContext.current
    // Plain remember, not rememberSaveable, so an open photo-source dialog does not survive
    // activity recreation; only the pending camera Uri below does.
    val afficherChoix = remember { mutableStateOf(false) }
    val photoSelectionnee = remember { mutableStateOf<Any?>(null) }
    // TakePicture reports only a Boolean, so the target Uri is kept here for the result callback
    // to find, saved so that it outlives the activity's recreation while the camera app is open.
    val pendingCameraUri = rememberSaveable { mutableStateOf<Uri?>(null) }
    // Controls the ConfirmerOuiNon dialog shown above the Scaffold; the decommission button in the
    // form sets it to true.
    val afficherConfirmationDeclassement = remember { mutableStateOf(false) }

    // The picker hands back null when the user backs out, and onPhotoPicked drops that case.
    val pickImage = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> onPhotoPicked(viewModel, uri) }

    // The Boolean is true only when the camera app reports that it wrote the image to the Uri it
    // was given.
    val takePicture = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { ok -> onCameraResult(viewModel, pendingCameraUri, ok) }

    // Only runs when the permission had to be requested; an already granted permission skips this
    // launcher (see the photo dialog in equipementContent).
    val requestCamera = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> onCameraPermissionResult(context, takePicture, pendingCameraUri, granted) }

    // showSnackbar suspends until the snackbar is dismissed or times out, so consommerMessage runs
    // only after the message has been shown; a new message value cancels this wait and restarts
    // the effect with the new text.
    LaunchedEffect(message) {
        message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.consommerMessage()
        }
    }

    // Scan code-barre caméra : injecte le résultat dans le bon champ texte (codeBarre
    // / numeroSerie, perso TEXTE via updateChampPerso).
    LaunchedEffect(codeBarreScanne, cibleScan) {
        // The default value is empty, so a blank code means no scan result is pending and nothing
        // is applied or consumed.
        if (codeBarreScanne.isBlank()) return@LaunchedEffect
        // The trailing lambda handles custom-field targets: it looks up the index of the field
        // whose definition code matches, and indexOfFirst's -1 (no such field) is filtered out by
        // takeIf, so an unknown code changes nothing.
        appliquerCodeSaisi(
            cibleScan,
            codeBarreScanne,
            { viewModel.codeBarre.value = it },
            { viewModel.numeroSerie.value = it }
        ) { code, value ->
            viewModel.champsPerso.value.indexOfFirst { it.def.code == code }
                .takeIf { it >= 0 }?.let { viewModel.updateChampPerso(it) { ed -> ed.copy(valeurTexte = value) } }
        }
        // Called for every non-blank code, whether or not the target matched a field, so the
        // caller can reset its one-shot result.
        onCodeBarreScanneConsomme()
    }

    // ---- Déclassement ----
    if (afficherConfirmationDeclassement.value) {
        // Yes closes the dialog before calling declasser; No only closes it. Both leave the form
        // state untouched.
        ConfirmerOuiNon(
            titre = "Déclasser cet équipement ?",
            message = "Il restera visible dans l'inventaire mais hors des sessions de contrôle. " +
                "La date de fin de service sera renseignée si elle est vide. Sync PC au prochain pack.",
            onOui = {
                afficherConfirmationDeclassement.value = false
                viewModel.declasser()
            },
            onNon = { afficherConfirmationDeclassement.value = false },
        )
    }

    // The top bar gets the id State rather than a value, so its title follows the id once a new
    // equipment is saved.
    Scaffold(
        topBar = { topBarContent(equipementIdState, onRetour) },
        snackbarHost = { snackbarHostContent(snackbarHostState) }
    ) { paddingValues ->
        equipementContent(
            paddingValues,
            chargement,
            viewModel,
            context,
            onProgrammerNfc,
            codeBarre,
            reference,
            photos,
            declasse,
            afficherChoix,
            types,
            typeCode,
            onScannerCodeBarre,
            libelle,
            situation,
            locaux,
            localPcId,
            localisation,
            localNom,
            marque,
            modele,
            numeroSerie,
            dateFabrication,
            dateInstallation,
            dateMiseEnService,
            dateFinService,
            remarques,
            champsPerso,
            photoSelectionnee,
            equipementId,
            afficherConfirmationDeclassement,
            nfcProgramme,
            nfcProgrammeLe,
            modeles,
            onNouveauControle,
            controles,
            takePicture,
            requestCamera,
            pickImage,
            pendingCameraUri
        )
    }
}

/**
 * Range un code lu par le scanner dans le champ visé par [cible] : `identite` (code-barres),
 * `numero_serie`, ou `champ:<code>` (champ personnalisé [setChamp] avec son code). Une autre
 * cible est ignorée.
 */
internal fun appliquerCodeSaisi(
    cible: String,
    code: String,
    setCodeBarre: (String) -> Unit,
    setNumeroSerie: (String) -> Unit,
    setChamp: (String, String) -> Unit,
) {
    // Exact targets are tested before the prefix, and the when has no else branch, so an unknown
    // target is a silent no-op. Example: cible = PREFIXE_CIBLE_CHAMP + "PRESSION" reaches the
    // third branch and calls setChamp("PRESSION", code).
    when {
        cible == Routes.CIBLE_IDENTITE -> setCodeBarre(code)
        cible == Routes.CIBLE_NUMERO_SERIE -> setNumeroSerie(code)
        cible.startsWith(Routes.PREFIXE_CIBLE_CHAMP) -> setChamp(cible.removePrefix(Routes.PREFIXE_CIBLE_CHAMP), code)
    }
}

// Refreshes the NFC data when the screen resumes on an existing equipment.
private fun onLifecycleEvent(model: EquipFicheViewModel, state: State<Long>, owner: LifecycleOwner, event: Lifecycle.Event) {
    // The id is read from the State when the event fires, so a screen that started as new and was
    // saved in between gets refreshed on its next resume.
    if (event == Lifecycle.Event.ON_RESUME && getEquipId(state) != 0L) model.rafraichirNfc()
}

private fun ignoreText(it: String) = Unit
private fun ignoreString(unused: String) = Unit
private fun noop() = Unit

private fun readDialogOpen(state: MutableState<Boolean>): Boolean = state.value

private fun writeDialogOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readSelectedIndex(state: MutableState<Int?>): Int? = state.value

private fun readPhotoUri(state: MutableState<Uri?>): Uri? = state.value

private fun writePhotoUri(state: MutableState<Uri?>, uri: Uri) { state.value = uri }

private fun getEquipId(state: State<Long>): Long = state.value

private fun readDeclasserDialogOpen(state: MutableState<Boolean>): Boolean = state.value

private fun writeDeclasserDialogOpen(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

/**
 * A null Uri (picker cancelled) adds no photo.
 */
private fun onPhotoPicked(model: EquipFicheViewModel, uri: Uri?) {
    uri?.let { model.ajouterPhotoUri(it) }
}

/**
 * The Uri comes from saveable state rather than from the contract result, because TakePicture
 * reports only success. A failed or cancelled capture (ok false) or a missing Uri adds nothing.
 */
private fun onCameraResult(model: EquipFicheViewModel, state: MutableState<Uri?>, ok: Boolean) {
    val uri = readPhotoUri(state)
    if (ok && uri != null) {
        model.ajouterPhotoUri(uri)
    }
}

/**
 * Also called directly with granted = true when the permission is already held, so this is the
 * single place where a camera capture starts.
 */
private fun onCameraPermissionResult(
    context: Context,
    launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    state: MutableState<Uri?>,
    granted: Boolean
) {
    if (!granted) return
    // The name carries the millisecond timestamp, so successive captures get distinct files in the
    // app's cache directory. The file itself is not created here; the camera app writes to the
    // Uri.
    val file = File(context.cacheDir, "equip_cam_${System.currentTimeMillis()}.jpg")
    // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with authority
    // "<package>.fileprovider" is declared and its paths cover the cache directory.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    // Written before launch so that onCameraResult can find the Uri even if the activity is
    // recreated while the camera app is in front.
    writePhotoUri(state, uri)
    launcher.launch(uri)
}

private fun onConfirmDeclasser(model: EquipFicheViewModel, state: MutableState<Boolean>) {
    writeDeclasserDialogOpen(state, false)
    model.declasser()
}

private fun onDismissDeclasser(state: MutableState<Boolean>) {
    writeDeclasserDialogOpen(state, false)
}

@Composable
private fun topBarContent(state: State<Long>, onClick: () -> Unit) {
    // Id 0 selects the new-equipment title; any other id shows the plain equipment title.
    GearsTopBar(
        if (getEquipId(state) == 0L) "Nouvel équipement" else "Équipement",
        {
            IconButton(onClick = onClick) { Icon(Icons.Filled.ArrowBack, contentDescription = "Retour") }
        },
    )
}

@Composable
private fun snackbarHostContent(state: SnackbarHostState) {
    SnackbarHost(hostState = state)
}

/**
 * Registers an observer that forwards every lifecycle event to onLifecycleEvent. If the owner is
 * already resumed, the lifecycle replays the catch-up events, ON_RESUME included, on registration,
 * so an existing equipment gets an NFC refresh as soon as the effect starts.
 */
private fun lifecycleEffect(owner: LifecycleOwner, model: EquipFicheViewModel, state: State<Long>, scope: DisposableEffectScope): DisposableEffectResult {
    val observer = LifecycleEventObserver { source, event -> onLifecycleEvent(model, state, source, event) }
    owner.lifecycle.addObserver(observer)
    return onDisposeObserver(owner, observer)
}

/**
 * Builds the DisposableEffectResult by hand instead of using onDispose; its dispose removes the
 * same observer instance that was added.
 */
private fun onDisposeObserver(owner: LifecycleOwner, observer: LifecycleEventObserver): DisposableEffectResult {
    return object : DisposableEffectResult { override fun dispose() { owner.lifecycle.removeObserver(observer) } }
}

// Equipment sheet screen: the equipment type dropdown, the icon buttons for identity and
// serial number, the field change callbacks, and the custom field update.
// Helpers used here:
private fun isTypeMenuExpanded(menuExpanded: MutableState<Boolean>): Boolean = menuExpanded.value
private fun setTypeMenuExpanded(menuExpanded: MutableState<Boolean>, expanded: Boolean) { menuExpanded.value = expanded }
private fun equipTypesOf(types: State<List<EquipType>>): List<EquipType> = types.value
private fun selectedTypeCodeOf(typeCode: State<String>): String = typeCode.value
/**
 * Read-only type selector. The text field shows the selected code, and when a type with that code
 * is in the list it is followed by that type's label; when no type matches (list still empty or
 * code unknown) only the raw code is shown. Example: typeCode "A1" with type A1 labelled "Alpha"
 * displays "A1 — Alpha".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.EquipTypeField(
    types: State<List<EquipType>>,
    typeCode: State<String>,
    menuExpanded: MutableState<Boolean>,
    model: EquipFicheViewModel,
) {
    val type = equipTypesOf(types).find { it.code == selectedTypeCodeOf(typeCode) }
    // onValueChange ignores input and readOnly is set; the PrimaryNotEditable anchor makes a tap
    // on the field open the menu instead of a keyboard.
    TextField(
        value = type?.libelle?.let { "${selectedTypeCodeOf(typeCode)} — $it" }
            ?: selectedTypeCodeOf(typeCode),
        onValueChange = {},
        label = { Text("Type") },
        readOnly = true,
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = isTypeMenuExpanded(menuExpanded)) },
        modifier = Modifier
            .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable)
            .fillMaxWidth(),
    )
    // Lists every type. A choice goes through onTypeChange rather than a direct assignment, and
    // the menu then closes.
    ExposedDropdownMenu(
        expanded = isTypeMenuExpanded(menuExpanded),
        onDismissRequest = { setTypeMenuExpanded(menuExpanded, false) },
    ) {
        equipTypesOf(types).forEach { eq ->
            DropdownMenuItem(
                text = { Text("${eq.code} — ${eq.libelle}") },
                onClick = {
                    model.onTypeChange(eq.code)
                    setTypeMenuExpanded(menuExpanded, false)
                },
            )
        }
    }
}

/**
 * Each of these field handlers assigns the view model's field value directly; any validation
 * happens later in the view model.
 */
private fun onCodeBarreChange(model: EquipFicheViewModel, value: String) {
    model.codeBarre.value = value
}

@Composable
private fun IdentiteIconButton(onSelect: (String) -> Unit) {
    // Routes.CIBLE_IDENTITE is the value the caller receives from onSelect to tell this button apart.
    IconButton(onClick = { onSelect(Routes.CIBLE_IDENTITE) }) {
        Icon(Icons.Filled.Info, contentDescription = "Appliquer l'identité à tous les champs perso")
    }
}

private fun onReferenceChange(model: EquipFicheViewModel, value: String) {
    model.reference.value = value
}

private fun onLibelleChange(model: EquipFicheViewModel, value: String) {
    model.libelle.value = value
}

private fun onSituationChange(model: EquipFicheViewModel, value: String) {
    model.situation.value = value
}

private fun onMarqueChange(model: EquipFicheViewModel, value: String) {
    model.marque.value = value
}

private fun onModeleChange(model: EquipFicheViewModel, value: String) {
    model.modele.value = value
}

private fun onNumeroSerieChange(model: EquipFicheViewModel, value: String) {
    model.numeroSerie.value = value
}

@Composable
private fun NumeroSerieIconButton(onSelect: (String) -> Unit) {
    // Routes.CIBLE_NUMERO_SERIE is the value the caller receives from onSelect to tell this button
    // apart.
    IconButton(onClick = { onSelect(Routes.CIBLE_NUMERO_SERIE) }) {
        Icon(Icons.Filled.Edit, contentDescription = "Copier le N° série vers Code barre")
    }
}

private fun onDateFabricationChange(model: EquipFicheViewModel, value: String) {
    model.dateFabrication.value = value
}

private fun onDateInstallationChange(model: EquipFicheViewModel, value: String) {
    model.dateInstallation.value = value
}

private fun onDateMiseEnServiceChange(model: EquipFicheViewModel, value: String) {
    model.dateMiseEnService.value = value
}

private fun onDateFinServiceChange(model: EquipFicheViewModel, value: String) {
    model.dateFinService.value = value
}

private fun onRemarquesChange(model: EquipFicheViewModel, value: String) {
    model.remarques.value = value
}



// This file holds one part of the equipment sheet screen: the labels of the yes/no
// fields, their update handlers, and the dropdown used for choice fields.
// It uses this member:
private fun avecValeurTexte(valeur: String, ui: ChampPersoUi): ChampPersoUi =
    ui.copy(valeurTexte = valeur)

/**
 * The "● " prefix marks the current answer. When valeurBooleen is null, neither Oui nor Non is
 * marked.
 */
@Composable
private fun RowScope.OuiLabel(ui: ChampPersoUi) { Text(if (ui.valeurBooleen == true) "● Oui" else "Oui") }

/**
 * Only Oui or Non can be chosen from here; nothing sets valeurBooleen back to null.
 */
private fun choisirNon(model: EquipFicheViewModel, i: Int) {
    model.updateChampPerso(i) { it.copy(valeurBooleen = false) }
}

@Composable
private fun RowScope.NonLabel(ui: ChampPersoUi) { Text(if (ui.valeurBooleen == false) "● Non" else "Non") }

// Opens the dropdown of field `i`, or closes it.
private fun onExpandedChange(i: Int, expandedIndex: MutableState<Int?>, expanded: Boolean) {
    // One shared Int? is used for every list field, so at most one dropdown is open at a time;
    // opening another replaces the index.
    expandedIndex.value = if (expanded) i else null
}

/**
 * Dropdown for a list-type custom field. It stores the chosen option's code in valeurTexte and
 * clears the shared open index on selection or dismissal.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun  ExposedDropdownMenuBoxScope.ChampChoixField(ui: ChampPersoUi, expanded: Boolean, label: String, expandedIndex: MutableState<Int?>, model: EquipFicheViewModel, i: Int) {
    // `valeurTexte` du formulaire porte le CODE ; on affiche "code — libellé".
    val selection = ui.choix.firstOrNull { it.code == ui.valeurTexte }
    // When valeurTexte matches no option (an empty value, or a code absent from choix) the raw
    // text is shown as is.
    val affichage = selection?.let { "${it.code} — ${it.libelle}" } ?: ui.valeurTexte
    TextField(
        value = affichage, onValueChange = {},
        modifier = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
        label = { Text(label) }, readOnly = true, enabled = false,
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
    )
    // Dismissal clears the shared index, which closes this dropdown and leaves none open.
    ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expandedIndex.value = null }) {
        ui.choix.forEach { c ->
            val onClick = remember(model, i, c) {
                { model.updateChampPerso(i) { s -> s.copy(valeurTexte = c.code) }
                    expandedIndex.value = null }
            }
            DropdownMenuItem(onClick = onClick, text = { Text("${c.code} — ${c.libelle}") })
        }
    }
}

/**
 * Decimal and integer fields both store the typed text unparsed in valeurNombre.
 */
private fun majValeurNombre(model: EquipFicheViewModel, i: Int, v: String) {
    model.updateChampPerso(i) { it.copy(valeurNombre = v) }
}

@Composable
private fun SaisieText(s: String) { Text(s) }

/**
 * Dates are stored as the string that ChampDateIso hands back.
 */
private fun majValeurDate(model: EquipFicheViewModel, i: Int, v: String) {
    model.updateChampPerso(i) { it.copy(valeurDate = v) }
}

/**
 * Free-text and any unrecognised data type end up in valeurTexte.
 */
private fun majValeurAutre(model: EquipFicheViewModel, i: Int, v: String) {
    model.updateChampPerso(i) { avecValeurTexte(v, it) }
}

/** Formulaire de la fiche : identification, local, dates, champs du type, NFC, photos, contrôles. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun equipementContent(
    paddingValues: PaddingValues,
    chargement: Boolean,
    viewModel: EquipFicheViewModel,
    context: Context,
    onProgrammerNfc: (String) -> Unit,
    codeBarre: String,
    reference: String,
    photos: List<EquipPhoto>,
    declasse: Boolean,
    afficherChoix: MutableState<Boolean>,
    types: List<EquipType>,
    typeCode: String,
    onScannerCodeBarre: (String) -> Unit,
    libelle: String,
    situation: String,
    locaux: List<SiteLocal>,
    localPcId: Long?,
    localisation: String,
    localNom: String,
    marque: String,
    modele: String,
    numeroSerie: String,
    dateFabrication: String,
    dateInstallation: String,
    dateMiseEnService: String,
    dateFinService: String,
    remarques: String,
    champsPerso: List<ChampPersoUi>,
    photoSelectionnee: MutableState<Any?>,
    equipementId: Long,
    afficherConfirmationDeclassement: MutableState<Boolean>,
    nfcProgramme: Boolean,
    nfcProgrammeLe: String?,
    modeles: List<EquipModele>,
    onNouveauControle: (Long, Long, String) -> Unit,
    controles: List<EquipControle>,
    takePicture: ManagedActivityResultLauncher<Uri, Boolean>,
    requestCamera: ManagedActivityResultLauncher<String, Boolean>,
    pickImage: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    pendingCameraUri: MutableState<Uri?>,
) {
    // While loading, only the spinner is drawn, and the function returns before its remembered
    // state is created; that state is created on the first composition after loading ends.
    if (chargement) {
        Box(Modifier.padding(paddingValues).fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }
    // Wrapped in State so that EquipTypeField reads the latest list and code through the same
    // objects across recompositions.
    val typesState = rememberUpdatedState(types)
    val typeCodeState = rememberUpdatedState(typeCode)
    val menuTypeOuvert = remember { mutableStateOf(false) }
    // Index of the list-type custom field whose dropdown is open, or null when all are closed.
    val choixOuvert = remember { mutableStateOf<Int?>(null) }

    // Caméra ou galerie pour une nouvelle photo.
    if (readDialogOpen(afficherChoix)) {
        // Camera first checks the permission: if it is already granted, the capture starts at once
        // through onCameraPermissionResult; otherwise the request launcher asks, and its callback
        // starts the capture on grant. The dialog closes before either path launches.
        AlertDialog(
            onDismissRequest = { writeDialogOpen(afficherChoix, false) },
            title = { Text("Ajouter une photo") },
            confirmButton = {
                TextButton(onClick = {
                    writeDialogOpen(afficherChoix, false)
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        onCameraPermissionResult(context, takePicture, pendingCameraUri, true)
                    } else {
                        requestCamera.launch(Manifest.permission.CAMERA)
                    }
                }) { Text("Caméra") }
            },
            dismissButton = {
                TextButton(onClick = {
                    writeDialogOpen(afficherChoix, false)
                    pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }) { Text("Galerie") }
            },
        )
    }

    Column(
        Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The end-of-service date is appended only when it is non-blank; with a blank date the
        // banner reads just "Équipement déclassé".
        if (declasse) {
            Text(
                "Équipement déclassé" + dateFinService.takeIf { it.isNotBlank() }?.let { " (fin de service : $it)" }.orEmpty(),
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.SemiBold,
            )
        }
        ExposedDropdownMenuBox(
            expanded = isTypeMenuExpanded(menuTypeOuvert),
            onExpandedChange = { setTypeMenuExpanded(menuTypeOuvert, it) },
        ) {
            EquipTypeField(typesState, typeCodeState, menuTypeOuvert, viewModel)
        }
        // Same target as the barcode field's trailing icon, so both start a scan whose result
        // lands in codeBarre.
        OutlinedButton(onClick = { onScannerCodeBarre(Routes.CIBLE_IDENTITE) }, modifier = Modifier.fillMaxWidth()) {
            Icon(Icons.Outlined.QrCodeScanner, null)
            Text("  Scanner le code-barres")
        }
        OutlinedTextField(
            value = codeBarre,
            onValueChange = { onCodeBarreChange(viewModel, it) },
            label = { Text("Code-barres") },
            trailingIcon = { IdentiteIconButton(onScannerCodeBarre) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(reference, { onReferenceChange(viewModel, it) }, Modifier.fillMaxWidth(), label = { Text("Référence") }, singleLine = true)
        OutlinedTextField(libelle, { onLibelleChange(viewModel, it) }, Modifier.fillMaxWidth(), label = { Text("Libellé") }, singleLine = true)
        OutlinedTextField(situation, { onSituationChange(viewModel, it) }, Modifier.fillMaxWidth(), label = { Text("Situation / précision") }, singleLine = true)
        ChampLocalPicker(
            locaux = locaux,
            localPcId = localPcId,
            localisation = localisation,
            localNom = localNom,
            onSelect = viewModel::onLocalChange,
        )
        OutlinedTextField(marque, { onMarqueChange(viewModel, it) }, Modifier.fillMaxWidth(), label = { Text("Marque") }, singleLine = true)
        OutlinedTextField(modele, { onModeleChange(viewModel, it) }, Modifier.fillMaxWidth(), label = { Text("Modèle") }, singleLine = true)
        OutlinedTextField(
            value = numeroSerie,
            onValueChange = { onNumeroSerieChange(viewModel, it) },
            label = { Text("N° série") },
            trailingIcon = { NumeroSerieIconButton(onScannerCodeBarre) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        ChampDateIso(dateFabrication, { onDateFabricationChange(viewModel, it) }, "Date de fabrication")
        ChampDateIso(dateInstallation, { onDateInstallationChange(viewModel, it) }, "Date d'installation")
        ChampDateIso(dateMiseEnService, { onDateMiseEnServiceChange(viewModel, it) }, "Date de mise en service")
        ChampDateIso(dateFinService, { onDateFinServiceChange(viewModel, it) }, "Date de fin de service")
        OutlinedTextField(remarques, { onRemarquesChange(viewModel, it) }, Modifier.fillMaxWidth(), label = { Text("Remarques") }, minLines = 2)

        if (champsPerso.isNotEmpty()) {
            Text("Champs du type", style = MaterialTheme.typography.titleSmall)
        }
        // Label: the definition's libelle, or its code when the libelle is blank, plus the unit in
        // parentheses when there is one. Example: libelle "" with code "P" and unite "bar" gives
        // "P (bar)".
        champsPerso.forEachIndexed { i, ui ->
            val label = ui.def.libelle.ifBlank { ui.def.code } + if (ui.def.unite.isNotBlank()) " (${ui.def.unite})" else ""
            // Dispatches on the definition's data type string. Every type not listed, text
            // included, falls to the free-text field, the only custom input with a scan button;
            // its target string comes back as cibleScan.
            when (ui.def.typeDonnee) {
                "booleen" -> Column {
                    SaisieText(label)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { viewModel.updateChampPerso(i) { it.copy(valeurBooleen = true) } }) { OuiLabel(ui) }
                        OutlinedButton(onClick = { choisirNon(viewModel, i) }) { NonLabel(ui) }
                    }
                }
                "liste" -> {
                    // A dropdown counts as open only when the shared index equals this field's
                    // position.
                    val expanded = readSelectedIndex(choixOuvert) == i
                    ExposedDropdownMenuBox(expanded, { onExpandedChange(i, choixOuvert, it) }) {
                        ChampChoixField(ui, expanded, label, choixOuvert, viewModel, i)
                    }
                }
                "decimal", "entier" -> OutlinedTextField(
                    ui.valeurNombre, { majValeurNombre(viewModel, i, it) }, Modifier.fillMaxWidth(),
                    label = { SaisieText(label) }, singleLine = true,
                )
                "date" -> ChampDateIso(ui.valeurDate, { majValeurDate(viewModel, i, it) }, label)
                else -> OutlinedTextField(
                    ui.valeurTexte, { majValeurAutre(viewModel, i, it) }, Modifier.fillMaxWidth(),
                    label = { SaisieText(label) }, singleLine = true,
                    trailingIcon = {
                        IconButton(onClick = { onScannerCodeBarre(Routes.cibleChamp(ui.def.code)) }) {
                            Icon(Icons.Outlined.QrCodeScanner, "Scanner le code-barres")
                        }
                    },
                )
            }
        }

        // Saves with an empty completion callback, so the screen stays open after saving.
        Button(onClick = { viewModel.enregistrer { } }, modifier = Modifier.fillMaxWidth()) { Text("Enregistrer") }

        // NFC programming needs a saved equipment, so the block is hidden while the id is 0.
        if (equipementId != 0L) {
            // The tag key is the trimmed barcode, or the trimmed reference when the barcode is
            // blank. Example: codeBarre "  " with reference " R12 " gives "R12"; if both are
            // blank, an empty string is passed.
            val cle = codeBarre.trim().ifBlank { reference.trim() }
            OutlinedButton(onClick = { onProgrammerNfc(cle) }, modifier = Modifier.fillMaxWidth()) {
                Icon(Icons.Outlined.Nfc, null)
                Text(if (nfcProgramme) "  Reprogrammer le tag NFC" else "  Programmer un tag NFC")
            }
            // nfcProgrammeLe is optional; when it is null the text has no " le …" suffix.
            if (nfcProgramme) {
                Text(
                    "Tag NFC programmé" + nfcProgrammeLe?.let { " le $it" }.orEmpty(),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // Decommissioned equipment gets a direct restore button; active equipment goes through the
        // confirmation dialog before declasser runs.
        if (declasse) {
            OutlinedButton(onClick = { viewModel.remettreEnService() }, modifier = Modifier.fillMaxWidth()) {
                Text("Remettre en service")
            }
        } else {
            OutlinedButton(
                onClick = { writeDeclasserDialogOpen(afficherConfirmationDeclassement, true) },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Déclasser cet équipement", color = MaterialTheme.colorScheme.error) }
        }

        HorizontalDivider()
        Text("Photos (${photos.size})", style = MaterialTheme.typography.titleSmall)
        Button(onClick = { writeDialogOpen(afficherChoix, true) }) {
            Icon(Icons.Outlined.AddAPhoto, null)
            Text("  Ajouter une photo")
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keys come from each photo's id through ItemKey; when that yields null, the item's
            // index is used as its key.
            val cle = ItemKey({ (it as EquipPhoto).id }, photos)
            items(photos.size, key = { cle(it) ?: it }, contentType = ItemContentType({ "photo" }, photos)) { index ->
                EquipPhotoItem(photos, index, viewModel)
            }
        }

        // New controls are offered only for a saved, non-decommissioned equipment that has at
        // least one control model, with one button per model.
        if (equipementId != 0L && !declasse && modeles.isNotEmpty()) {
            HorizontalDivider()
            Text("Nouveau contrôle", style = MaterialTheme.typography.titleSmall)
            modeles.forEach { m ->
                OutlinedButton(
                    onClick = { onNouveauControle(viewModel.siteId, equipementId, m.code) },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("${m.code} — ${m.libelle}") }
            }
        }
        if (controles.isNotEmpty()) {
            HorizontalDivider()
            Text("Contrôles (${controles.size})", style = MaterialTheme.typography.titleSmall)
            controles.forEach { c ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Blank parts are dropped before joining, so no separator is doubled. Example:
                    // with a blank result the line reads "date · model · inspector".
                    Text(
                        listOf(c.dateControle, c.modeleCode, c.resultatGlobal, c.controleur)
                            .filter { it.isNotBlank() }.joinToString(" · "),
                        modifier = Modifier.weight(1f),
                    )
                    // Deletes the control by id as soon as it is tapped; no confirmation step is
                    // shown here.
                    IconButton(onClick = { viewModel.supprimerControle(c.id) }) {
                        Icon(Icons.Outlined.Delete, "Supprimer le contrôle")
                    }
                }
            }
        }
    }
}
