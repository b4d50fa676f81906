// EquipListScreen. The labels come from the handwritten `ComposableSingletons$EquipListScreenKt`. The Compose compiler names
// its singletons class after the source file (ComposableSingletons$<file name>Kt, whatever @file:JvmName says), so
// this file is not named EquipListScreen.kt: a file of that name would generate a second class of the same name.
package be.dralalin.gears3k.ui.equip

import android.net.Uri
import java.io.File
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Checklist
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material.icons.outlined.Nfc
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.data.EquipTypeResume
import be.dralalin.gears3k.ui.common.ChampDateIso
import be.dralalin.gears3k.ui.common.ConfirmerSuppressionsImport
import be.dralalin.gears3k.ui.common.GearsBarIconButton
import be.dralalin.gears3k.ui.common.GearsTopBar
import be.dralalin.gears3k.ui.common.estEcranCompact

/**
 * Short alias for `ComposableSingletons$EquipListScreenKt`. Every `L.` member used below is a
 * ready-made composable lambda passed straight into a slot parameter: tab texts and icons, chip
 * labels and icons, button contents, and the search, type and add icons.
 */
private typealias L = `ComposableSingletons$EquipListScreenKt`

/**
 * Équipements du site : onglets « Inventaire », « Session » (préparation d'une session de
 * contrôle) et « Contrôle » (équipements à contrôler dans la session active).
 */
@Composable
fun EquipListScreen(
    onBack: () -> Unit,
    onAddEquipClick: (Long) -> Unit,
    onEquipClick: (siteId: Long, equipId: Long) -> Unit,
    onScanClick: (Long) -> Unit,
    onNfcClick: (Long) -> Unit,
    onControler: (siteId: Long, equipId: Long, modele: String, date: String) -> Unit,
    onFinSession: (siteId: Long, mode: String) -> Unit,
    viewModel: EquipListViewModel = viewModel(),
) {
    // siteId is a plain property, not a flow. It is passed back through every navigation callback,
    // so scanning, NFC, adding, opening and controlling all stay on the site this screen was
    // opened for.
    val siteId = viewModel.siteId
    val context = LocalContext.current
    // Each flow is collected with the lifecycle, so collection pauses while the screen is below
    // STARTED and resumes with the latest value when it comes back.
    val site by viewModel.site.collectAsStateWithLifecycle()
    val types by viewModel.types.collectAsStateWithLifecycle()
    val message by viewModel.message.collectAsStateWithLifecycle()
    val importPending by viewModel.importPending.collectAsStateWithLifecycle()
    // compact is handed down to the rows. There it chooses tighter padding and smaller type icons:
    // 6 dp and 24 dp instead of 10 dp and 32 dp.
    val compact = estEcranCompact()
    // Les codes de type sont en minuscules, comme les cherchent les lignes.
    val typesParCode = remember(types) { types.associateBy { it.code.lowercase() } }
    // Tab index is 0 for Inventaire, 1 for Session and 2 for Contrôle. It is held with
    // rememberSaveable, so it survives configuration changes. The dialog flags below use plain
    // remember and go back to closed when the activity is recreated.
    var onglet by rememberSaveable { mutableIntStateOf(0) }
    // Set to true by the Session tab's onExporter callback. Each ExportPackDialog button clears it
    // before starting its own action, so the dialog is gone by the time the export runs.
    var afficherExport by remember { mutableStateOf(false) }
    // Remembered so the same host outlives recompositions. The message effect below posts its
    // snackbars through it, and the Scaffold's SnackbarHost displays them.
    val snackbarHostState = remember { SnackbarHostState() }

    // Icônes SVG des types, rasterisées une fois pour les lignes (affichées en mode liste rapide).
    LaunchedEffect(types) {
        // The effect restarts each time the collected types list changes. That list only serves as
        // the restart key: prefetch is given the application repository's typesEquipementListe()
        // instead.
        TypeIconCache.prefetch(context, (context.applicationContext as GearsApp).repository.typesEquipementListe())
    }

    // Keyed on the message value. showSnackbar suspends until the snackbar is dismissed or times
    // out, and only then is consommerMessage called. If a different message arrives first, the
    // running effect is cancelled and relaunched for the new value, so the earlier one never
    // reaches consommerMessage through this path.
    LaunchedEffect(message) {
        message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.consommerMessage()
        }
    }

    // Import d'un pack PC : ImportPackDialog (ZIP récents, fichier ou Wi‑Fi), site fixé.
    var afficherImport by remember { mutableStateOf(false) }
    // The LAN receive dialog is opened only from ImportPackDialog's onLan. That callback closes
    // the import dialog in the same step, so the two dialogs are never shown together.
    var afficherLanReceive by remember { mutableStateOf(false) }
    // Holds the export file to send over Wi‑Fi. A non-null value is all it takes to show
    // LanSendDialog, and cancelling that dialog sets it back to null.
    var fichierLan by remember { mutableStateOf<File?>(null) }
    // The file-picker path and the LAN receive path both end in importerPack with a Uri. Each one
    // closes its own dialog before starting the import.
    if (afficherImport) {
        ImportPackDialog(
            onDismiss = { afficherImport = false },
            onChoisir = { uri: Uri -> afficherImport = false; viewModel.importerPack(uri) },
            onLan = { afficherImport = false; afficherLanReceive = true },
        )
    }
    // Shown while afficherLanReceive is true. The site name is passed along and may still be null
    // if the site has not loaded yet.
    if (afficherLanReceive) {
        LanReceiveDialog(
            siteNom = site?.nom,
            onAnnuler = { afficherLanReceive = false },
            onRecu = { uri -> afficherLanReceive = false; viewModel.importerPack(uri) },
        )
    }
    // Appears as soon as the export callback below stores a file in fichierLan.
    fichierLan?.let { fichier ->
        LanSendDialog(fichier = fichier, siteNom = site?.nom, onAnnuler = { fichierLan = null })
    }
    // The confirmation stays on screen as long as the view model exposes a non-null importPending.
    // This composable never clears it itself; the only ways out are the view model's confirm and
    // cancel calls.
    importPending?.let { p ->
        ConfirmerSuppressionsImport(
            suppressions = p.suppressions,
            onValider = { viewModel.confirmerImportPending() },
            onAnnuler = { viewModel.annulerImportPending() },
        )
    }
    // Export des contrôles. Point d'appel d'ExportPackDialog : Wi‑Fi (LanSendDialog), ou partage du fichier.
    if (afficherExport) {
        // Wi‑Fi: exporterFichier(false) hands back a File through its callback, and storing it in
        // fichierLan opens LanSendDialog. Share: exporter hands back an Intent, which is started
        // from the composable's Context.
        ExportPackDialog(
            onAnnuler = { afficherExport = false },
            onEnvoyerWifi = {
                afficherExport = false
                viewModel.exporterFichier(false) { fichierLan = it }
            },
            onPartager = {
                afficherExport = false
                viewModel.exporter { intent -> context.startActivity(intent) }
            },
        )
    }

    // The title shows "Équipements — <site name>" once the site is loaded, and plain "Équipements"
    // before that. Of the four bar actions, all except import forward siteId to navigation; import
    // only opens the local dialog.
    Scaffold(
        topBar = {
            GearsTopBar(
                titre = site?.nom?.let { "Équipements — $it" } ?: "Équipements",
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Retour") }
                },
                actions = {
                    GearsBarIconButton(onClick = { onScanClick(siteId) }) {
                        Icon(Icons.Outlined.QrCodeScanner, "Scanner un code-barres")
                    }
                    GearsBarIconButton(onClick = { onNfcClick(siteId) }) { Icon(Icons.Outlined.Nfc, "Lire un tag NFC") }
                    GearsBarIconButton(onClick = { afficherImport = true }) {
                        Icon(Icons.Outlined.FileDownload, "Importer un pack PC")
                    }
                    GearsBarIconButton(onClick = { onAddEquipClick(siteId) }, content = L.addIcon)
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // selectedTabIndex places the tab indicator. Each Tab writes onglet directly, which
            // both recomposes the body below and saves the choice.
            PrimaryTabRow(selectedTabIndex = onglet) {
                Tab(onglet == 0, { onglet = 0 }, text = L.inventaireTabText, icon = L.inventaireTabIcon)
                Tab(onglet == 1, { onglet = 1 }, text = L.sessionTabText, icon = L.sessionTabIcon)
                Tab(onglet == 2, { onglet = 2 }, text = L.controleTabText, icon = L.controleTabIcon)
            }
            // Any onglet other than 0 or 1 lands in the else branch and shows Contrôle. Session's
            // onDemarre jumps to tab 2, and Contrôle's onOuvrirSession returns to tab 1.
            // onControler reads modeleSession and dateSession at the moment of the tap and
            // forwards them with the site id and equipment id.
            when (onglet) {
                0 -> OngletInventaire(viewModel, types, typesParCode, compact) { onEquipClick(siteId, it) }
                1 -> OngletSession(viewModel, types, onDemarre = { onglet = 2 }, onExporter = { afficherExport = true })
                else -> OngletControle(
                    viewModel,
                    typesParCode,
                    compact,
                    onOuvrirSession = { onglet = 1 },
                    onOuvrir = { onEquipClick(siteId, it) },
                    onControler = { id -> onControler(siteId, id, viewModel.modeleSession.value, viewModel.dateSession.value) },
                )
            }
        }
    }
}

/**
 * The search text and type filter are written into the view model through its setters. The list
 * shown is the view model's inventaire, so the filtering itself happens there; this tab only
 * renders the result.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OngletInventaire(
    viewModel: EquipListViewModel,
    types: List<EquipTypeResume>,
    typesParCode: Map<String, EquipTypeResume>,
    compact: Boolean,
    onOuvrir: (Long) -> Unit,
) {
    val inventaire by viewModel.inventaire.collectAsStateWithLifecycle()
    val recherche by viewModel.rechercheInventaire.collectAsStateWithLifecycle()
    val typeFiltre by viewModel.typeFiltreInventaire.collectAsStateWithLifecycle()
    // pret holds back the empty-state message until the inventory reports it is ready. An empty
    // list during loading therefore shows nothing rather than "Aucun équipement.".
    val pret by viewModel.inventairePret.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
        Row(
            Modifier.fillMaxWidth().padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedTextField(
                value = recherche,
                onValueChange = viewModel::setRechercheInventaire,
                modifier = Modifier.weight(1f),
                singleLine = true,
                leadingIcon = L.searchIcon,
                placeholder = { Text("Rechercher") },
            )
            // The open state belongs to this dropdown only. Every menu item closes the menu after
            // it sets the filter.
            var ouvert by remember { mutableStateOf(false) }
            ExposedDropdownMenuBox(ouvert, { ouvert = it }, Modifier.weight(1f)) {
                // Read-only field showing the current filter: "Tous les types" when the filter is
                // blank, otherwise the view model's label for that code. The PrimaryNotEditable
                // anchor lets a tap anywhere on the field open the menu.
                OutlinedTextField(
                    value = if (typeFiltre.isBlank()) "Tous les types" else viewModel.libelleType(typeFiltre),
                    onValueChange = {},
                    readOnly = true,
                    singleLine = true,
                    label = L.typeEquipementLabel,
                    leadingIcon = L.typeEquipementIcon,
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(ouvert) },
                    modifier = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
                )
                ExposedDropdownMenu(ouvert, { ouvert = false }) {
                    // "Tous les types" sets the filter to the empty string. That is the same blank
                    // value the field above and the empty-state message below treat as "no type
                    // filter".
                    DropdownMenuItem(text = L.tousLesTypesText, onClick = {
                        viewModel.setTypeFiltreInventaire("")
                        ouvert = false
                    })
                    // Each type item shows its libelle, or its code when the libelle is blank, and
                    // always sets the filter to the code, never to the label.
                    types.forEach { t ->
                        DropdownMenuItem(text = { Text(t.libelle.ifBlank { t.code }) }, onClick = {
                            viewModel.setTypeFiltreInventaire(t.code)
                            ouvert = false
                        })
                    }
                }
            }
        }
        // Example: with the list ready and empty and a search of "abc", the text is "Aucun
        // équipement ne correspond.". With both the search and the type filter blank, it is "Aucun
        // équipement.".
        if (pret && inventaire.isEmpty()) {
            Text(
                if (recherche.isBlank() && typeFiltre.isBlank()) "Aucun équipement." else "Aucun équipement ne correspond.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(8.dp),
            )
        }
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The key helper is built from the current list and from a lambda that reads an
            // EquipLigneUi's equipment id. Keying by id keeps each row's item state with its
            // equipment when filtering or sorting moves rows. When the helper yields null, items
            // falls back to the index.
            val cle = InventaireOngletItemKey({ (it as EquipLigneUi).equipement.id }, inventaire)
            // Every row shares the content type "equipement". InventaireOngletItem builds the row
            // body, with supprimer as the delete action, and is then invoked with the lazy item
            // scope and the index.
            items(
                count = inventaire.size,
                key = { cle(it) ?: it },
                contentType = InventaireOngletContentType({ "equipement" }, inventaire),
            ) { index ->
                InventaireOngletItem(inventaire, compact, typesParCode, onOuvrir, viewModel::supprimer)(this, index)
            }
        }
    }
}

/**
 * Prepares, runs and closes a control session. Type, model, date and controller are picked while
 * no session is active. Once a session is active, the panel shows progress plus close and cancel
 * buttons instead of the start button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OngletSession(
    viewModel: EquipListViewModel,
    types: List<EquipTypeResume>,
    onDemarre: () -> Unit,
    onExporter: () -> Unit,
) {
    val active by viewModel.sessionActive.collectAsStateWithLifecycle()
    val typeSession by viewModel.typeSession.collectAsStateWithLifecycle()
    val modeleSession by viewModel.modeleSession.collectAsStateWithLifecycle()
    val modeles by viewModel.modelesSession.collectAsStateWithLifecycle()
    val date by viewModel.dateSession.collectAsStateWithLifecycle()
    val controleur by viewModel.controleurSession.collectAsStateWithLifecycle()
    val tri by viewModel.triSession.collectAsStateWithLifecycle()
    val masquer by viewModel.masquerControles.collectAsStateWithLifecycle()
    val manque by viewModel.etapeSessionManquanteEtat.collectAsStateWithLifecycle()
    val nbControles by viewModel.nbControles.collectAsStateWithLifecycle()
    val nbRestants by viewModel.nbRestants.collectAsStateWithLifecycle()
    val campagneAExporter by viewModel.campagneAExporter.collectAsStateWithLifecycle()
    // The column scrolls because the form, the buttons and the campaign list below can be taller
    // than the screen.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Type, modèle, date et contrôleur sont figés pendant une session active.
        ChoixListe(
            label = "Type d'équipement",
            valeur = if (typeSession.isBlank()) "" else viewModel.libelleType(typeSession),
            options = types.map { it.code to it.libelle.ifBlank { it.code } },
            enabled = !active,
            onChoix = viewModel::setTypeSession,
        )
        // The model choices come from modelesSession, with a blank libelle falling back to the
        // code. The selected code is shown through the view model's libelleModele.
        ChoixListe(
            label = "Modèle de contrôle",
            valeur = if (modeleSession.isBlank()) "" else viewModel.libelleModele(modeleSession),
            options = modeles.map { it.code to it.libelle.ifBlank { it.code } },
            enabled = !active,
            onChoix = viewModel::setModeleSession,
        )
        // The control date is kept as an ISO text value. ChampDateIso reads and writes it through
        // setDateSession, and it is locked like the other fields while a session is active.
        ChampDateIso(
            valeurIso = date,
            onValeurIso = viewModel::setDateSession,
            label = "Date de contrôle",
            enabled = !active,
        )
        // The controller name is saved on each keystroke through setControleurSession. Its label
        // and help text come from the shared L lambdas.
        OutlinedTextField(
            value = controleur,
            onValueChange = viewModel::setControleurSession,
            enabled = !active,
            singleLine = true,
            label = L.controleurLabel,
            supportingText = L.controleurSupportingText,
            modifier = Modifier.fillMaxWidth(),
        )
        // The two sort chips are mutually exclusive because each one is selected only when tri
        // equals its own TriSession value. The switch beside them sets masquerControles.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            FilterChip(
                tri == TriSession.NUMERO,
                { viewModel.setTriSession(TriSession.NUMERO) },
                label = L.numeroChipLabel,
                leadingIcon = L.numeroChipIcon,
            )
            FilterChip(
                tri == TriSession.INFRASTRUCTURE,
                { viewModel.setTriSession(TriSession.INFRASTRUCTURE) },
                label = L.infraChipLabel,
                leadingIcon = L.infraChipIcon,
            )
            Spacer(Modifier.width(12.dp))
            Switch(masquer, viewModel::setMasquerControles)
            Text("Masquer les contrôlés")
        }
        // Before a session starts, manque carries the text of a missing step and is shown in the
        // error colour above the start button. demarrerSession receives onDemarre, the callback
        // that switches to the Contrôle tab.
        if (!active) {
            manque?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(
                onClick = { viewModel.demarrerSession(onDemarre) },
                modifier = Modifier.fillMaxWidth(),
                content = L.demarrerButtonContent,
            )
        } else {
            // Progress counts come from the same nbControles and nbRestants flows that the
            // Contrôle tab shows.
            Text(
                "Session en cours : $nbControles contrôlé(s), $nbRestants restant(s).",
                fontWeight = FontWeight.SemiBold,
            )
            // cloturerSession receives onExporter, the callback that opens the export dialog in
            // the parent.
            Button(
                onClick = { viewModel.cloturerSession(onExporter) },
                modifier = Modifier.fillMaxWidth(),
                content = L.cloturerControleButtonContent,
            )
            OutlinedButton(
                onClick = { viewModel.annulerSession() },
                modifier = Modifier.fillMaxWidth(),
                content = L.annulerSessionButtonContent,
            )
        }
        // The export button depends only on campagneAExporter being non-null. It can therefore
        // appear whether or not a session is active.
        if (campagneAExporter != null) {
            Button(onClick = onExporter, modifier = Modifier.fillMaxWidth(), content = L.exporterButtonContent)
        }
        // onRouverte is wired to onDemarre, so reopening a campaign moves to the Contrôle tab just
        // as starting a session does.
        CampagnesControle(viewModel, onRouverte = onDemarre)
    }
}

/**
 * Generic read-only dropdown over (code, label) pairs. It displays valeur as given and reports the
 * chosen code, not the label, through onChoix.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ChoixListe(
    label: String,
    valeur: String,
    options: List<Pair<String, String>>,
    enabled: Boolean,
    onChoix: (String) -> Unit,
) {
    var ouvert by remember { mutableStateOf(false) }
    // The open state is combined with enabled both when it is read and when it is written, so a
    // disabled field never shows its menu.
    ExposedDropdownMenuBox(ouvert && enabled, { ouvert = it && enabled }) {
        OutlinedTextField(
            value = valeur,
            onValueChange = {},
            readOnly = true,
            enabled = enabled,
            singleLine = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(ouvert) },
            modifier = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
        )
        ExposedDropdownMenu(ouvert && enabled, { ouvert = false }) {
            // Each pair is destructured. The code goes to onChoix, the label is what the user
            // sees, and the menu closes after the choice.
            options.forEach { (code, libelle) ->
                DropdownMenuItem(text = { Text(libelle) }, onClick = {
                    onChoix(code)
                    ouvert = false
                })
            }
        }
    }
}

/**
 * Lists the equipment to control in the active session, with its own search field and the
 * session's counts.
 */
@Composable
private fun OngletControle(
    viewModel: EquipListViewModel,
    typesParCode: Map<String, EquipTypeResume>,
    compact: Boolean,
    onOuvrirSession: () -> Unit,
    onOuvrir: (Long) -> Unit,
    onControler: (Long) -> Unit,
) {
    val active by viewModel.sessionActive.collectAsStateWithLifecycle()
    val lignes by viewModel.lignes.collectAsStateWithLifecycle()
    val recherche by viewModel.recherche.collectAsStateWithLifecycle()
    val nbControles by viewModel.nbControles.collectAsStateWithLifecycle()
    val nbRestants by viewModel.nbRestants.collectAsStateWithLifecycle()
    // Without an active session, only a message and a button back to the Session tab are drawn.
    // The early return skips the search field and the list entirely.
    if (!active) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Aucune session de contrôle active.")
            Button(onClick = onOuvrirSession, content = L.ouvrirSessionButtonText)
        }
        return
    }
    Column(Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
        // This field writes recherche, which is separate from the inventory's rechercheInventaire,
        // so each tab keeps its own query.
        OutlinedTextField(
            value = recherche,
            onValueChange = viewModel::setRecherche,
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            singleLine = true,
            leadingIcon = L.searchIcon,
            placeholder = { Text("Rechercher") },
        )
        Text(
            "$nbControles contrôlé(s) · $nbRestants restant(s)",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Rows are keyed by equipment id as in the inventory. ControleOngletItem receives
            // onControler with the equipment id only; the parent adds the site, model and date.
            val cle = ControleOngletItemKey({ (it as EquipLigneUi).equipement.id }, lignes)
            items(
                count = lignes.size,
                key = { cle(it) ?: it },
                contentType = ControleOngletContentType({ "equipement" }, lignes),
            ) { index ->
                ControleOngletItem(lignes, compact, typesParCode, onOuvrir, onControler)(this, index)
            }
        }
    }
}

/**
 * Ligne d'équipement des onglets Inventaire et Contrôle : icône du type, libellé, code et
 * localisation ; en mode contrôle, l'état du contrôle et l'action « Contrôler » ; sinon « Retirer ».
 */
@Composable
fun EquipLigneItem(
    ui: EquipLigneUi,
    compact: Boolean,
    type: EquipTypeResume?,
    modeControle: Boolean,
    onOuvrir: () -> Unit,
    onControle: (() -> Unit)?,
    onSupprimer: (() -> Unit)?,
) {
    // Shared row for both lists. What it offers depends on modeControle and on which of onControle
    // and onSupprimer are non-null.
    val eq = ui.equipement
    // The whole card opens the equipment. The trailing buttons handle their own clicks instead of
    // passing them to the card.
    Card(Modifier.fillMaxWidth().clickable(onClick = onOuvrir)) {
        Row(
            Modifier.padding(horizontal = 12.dp, vertical = if (compact) 6.dp else 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon's content description is the type's libelle when a matching type was found,
            // and the raw typeCode otherwise, for example when the lookup by lowercase code finds
            // nothing.
            TypeEquipIcon(
                typeCode = eq.typeCode,
                aSvg = ui.typeASvg,
                size = if (compact) 24.dp else 32.dp,
                contentDescription = type?.libelle ?: eq.typeCode,
                listeRapide = true,
            )
            Column(Modifier.weight(1f)) {
                Text(
                    ui.libelleAffiche,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Blank parts are dropped before joining. Example: cleScan "A12" with an empty
                // localisation and situation "Hall" gives "A12 · Hall". If all parts are blank,
                // the details line is not drawn at all.
                val details = listOf(ui.cleScan, eq.localisation.ifBlank { eq.situation })
                    .filter { it.isNotBlank() }
                    .joinToString(" · ")
                if (details.isNotBlank()) {
                    Text(
                        details,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                if (eq.declasse) {
                    Text("Déclassé", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.error)
                }
            }
            // The check mark appears only in control mode and only for rows already controlled in
            // the session.
            if (modeControle && ui.dejaControle) {
                Icon(Icons.Outlined.CheckCircle, "Contrôlé", tint = MaterialTheme.colorScheme.primary)
            }
            // The control button appears only when the caller passes onControle.
            if (onControle != null) {
                IconButton(onClick = onControle) { Icon(Icons.Outlined.Checklist, "Contrôler") }
            }
            // The "Retirer" button appears only when the caller passes onSupprimer.
            if (onSupprimer != null) {
                TextButton(onClick = onSupprimer, content = L.retirerButtonContent)
            }
        }
    }
}
