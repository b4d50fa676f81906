/*
 * Machine record screen in three tabs: identity form, prescription checklist and photos. All of
 * them read flows from MachineFicheViewModel and call its setters on each edit. The top-level
 * composable owns the selected tab and the delete-confirmation flag as MutableState and passes
 * them down, so the tabs and the identity form change them while the dialog is drawn at the top.
 * The prescription and photo tabs need a saved machine, meaning a machineId other than 0. Photos
 * come from the gallery picker or from a camera flow: permission check, a fresh cache file exposed
 * through FileProvider, TakePicture, then the file is either added or deleted.
 */
package be.dralalin.gears3k.ui.machines

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.data.CONF_NON
import be.dralalin.gears3k.data.CONF_OUI
import be.dralalin.gears3k.data.CONF_SO
import be.dralalin.gears3k.data.CONF_VIDE
import be.dralalin.gears3k.data.ChapitreMachines
import be.dralalin.gears3k.data.LONGUEUR_COMMENTAIRE
import be.dralalin.gears3k.data.LONGUEUR_PHOTO
import be.dralalin.gears3k.data.MachinePhoto
import be.dralalin.gears3k.data.MachineReponse
import be.dralalin.gears3k.data.NB_REPONSES_MACHINES
import be.dralalin.gears3k.data.PrescriptionRef
import be.dralalin.gears3k.data.chapitresMachines
import be.dralalin.gears3k.data.libelleNumeroPrescription
import be.dralalin.gears3k.ui.common.ConfirmerOuiNon
import be.dralalin.gears3k.ui.common.GearsTopBar
import java.io.File
import kotlin.text.isBlank

/**
 * Fiche d'une machine, avec confirmation avant suppression.
 */
@Composable
fun MachineFicheScreen(
    onRetour: () -> Unit,
    viewModel: MachineFicheViewModel = viewModel(),
) {
    // Kept as State objects rather than delegated values, so they can be handed to
    // MachineFicheContent and to the small read helpers below.
    val machineId = viewModel.machineId.collectAsStateWithLifecycle()
    val message = viewModel.message.collectAsStateWithLifecycle()
    val reponses = viewModel.reponses.collectAsStateWithLifecycle()

    val snackbarHostState = remember { SnackbarHostState() }
    // Plain remember, not rememberSaveable: the tab (0 is Identité) and the delete-dialog flag
    // survive recomposition but reset when the activity is recreated.
    var selected = remember { mutableStateOf(0) }
    var confirm = remember { mutableStateOf(false) }

    // Counts the stored answers whose conformite lies in the CONF_SO..CONF_NON range. The
    // prescriptions tab shows this as count/NB_REPONSES_MACHINES; for example, 12 such answers
    // give "12/" followed by that constant.
    val conformites = reponsesOf(reponses).values.count { it.conformite in CONF_SO..CONF_NON }

    // Message transitoire -> Snackbar, consomme ensuite.
    val messageActuel = messageOf(message)
    // Keyed on the current message. The value is read again inside the effect and the effect stops
    // if it is null. consommerMessage runs only after showSnackbar returns, once the snackbar has
    // closed.
    LaunchedEffect(messageActuel) {
        val texte = messageOf(message) ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(texte)
        viewModel.consommerMessage()
    }

    // The top bar has only a back button. The body is MachineFicheContent, which receives the
    // shared tab and dialog states.
    Scaffold(
        topBar = {
            GearsTopBar(
                titre = "Machine",
                navigationIcon = {
                    IconButton(onClick = onRetour, content = `ComposableSingletons$MachineFicheScreenKt`.backIcon)
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        MachineFicheContent(
            model = viewModel,
            machineId = machineId,
            selectedTab = selected,
            prescriptionCount = conformites,
            showDeleteDialog = confirm,
            p = padding,
        )
    }

    // Yes closes the dialog first, then asks the model to delete the machine, with onRetour as the
    // callback that leaves the screen. No only closes the dialog.
    if (readFlag(confirm)) {
        ConfirmerOuiNon(
            titre = "Supprimer cette machine ?",
            message = "La machine, ses réponses et ses photos seront effacées. Cette opération est irréversible.",
            onOui = { confirmDeleteMachine(viewModel, onRetour) { dismissDeleteDialog { writeFlag(confirm, it) } } },
            onNon = { dismissDeleteDialog { writeFlag(confirm, it) } },
        )
    }
}

private fun readCount(state: MutableState<Int>): Int = state.value

private fun writeCount(
    state: MutableState<Int>,
    value: Int,
) {
    state.value = value
}

private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

/**
 * Plain reads of State.value. Because they are called during composition, the caller recomposes
 * when those values change.
 */
private fun reponsesOf(state: State<Map<String, MachineReponse>>): Map<String, MachineReponse> = state.value

private fun messageOf(state: State<String?>): String? = state.value

/**
 * Tab row plus the panel for the selected tab. The panel gets weight(1f), so it fills the height
 * left under the tabs.
 */
@Composable
private fun MachineFicheContent(
    model: MachineFicheViewModel, machineId: State<Long>, selectedTab: MutableState<Int>, prescriptionCount: Int,
    showDeleteDialog: MutableState<Boolean>, p: PaddingValues,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(p),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The prescriptions tab text is the live answered count, not a fixed label.
        PrimaryTabRow(selectedTabIndex = selectedTab.value) {
            Tab(selected = selectedTab.value == 0, onClick = { selectedTab.value = 0 },
                text = `ComposableSingletons$MachineFicheScreenKt`.identiteTabText)
            // Les volets prescriptions et photos exigent une machine déjà enregistrée.
            Tab(selected = selectedTab.value == 1, onClick = {
                if (machineId.value == 0L) model.avertir("Enregistrez d'abord l'identit\u00e9 de la machine.") else selectedTab.value = 1
            }, text = { Text("$prescriptionCount/$NB_REPONSES_MACHINES") })
            // Before the first save, tapping the photos tab does nothing and shows no message,
            // unlike the prescriptions tab, which warns through avertir.
            Tab(selected = selectedTab.value == 2, onClick = {
                if (machineId.value != 0L) selectedTab.value = 2
            }, text = `ComposableSingletons$MachineFicheScreenKt`.photosTabText)
        }
        // Any index other than 0 or 1 shows the photos panel.
        when (selectedTab.value) {
            // enregistree is true once machineId is non-zero. After a save, the callback moves to
            // the prescriptions tab only if machineId still reads 0 at the moment it runs. The
            // delete button only raises the dialog flag.
            0 -> VoletIdentite(model, machineId.value != 0L, { if (machineId.value == 0L) selectedTab.value = 1 }, { showDeleteDialog.value = true }, Modifier.weight(1f))
            1 -> VoletPrescriptions(model, Modifier.weight(1f))
            else -> VoletPhotos(model, Modifier.weight(1f))
        }
    }
}

/**
 * dismiss runs first, so the dialog flag is already false when supprimerMachine is asked to
 * delete. supprimerMachine then receives onDeleted.
 */
private fun confirmDeleteMachine(
    model: MachineFicheViewModel, onDeleted: () -> Unit, dismiss: () -> Unit,
) {
    dismiss()
    model.supprimerMachine(onDeleted)
}

/**
 * Always writes false through the given setter, which closes the dialog.
 */
private fun dismissDeleteDialog(set: (Boolean) -> Unit) {
    set(false)
}

/**
 * Volet « Identité » : les champs de la machine, sa date de fabrication (année seule ou date prise
 * dans le calendrier), l'enregistrement et, une fois la machine enregistrée, sa suppression.
 */
@Composable
private fun VoletIdentite(
    model: MachineFicheViewModel,
    enregistree: Boolean,
    onApresEnregistrement: () -> Unit,
    onSupprimer: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val typeMachine by model.typeMachine.collectAsStateWithLifecycle()
    val marque by model.marque.collectAsStateWithLifecycle()
    val typeDesignation by model.typeDesignation.collectAsStateWithLifecycle()
    val numeroSerie by model.numeroSerie.collectAsStateWithLifecycle()
    val numeroInterne by model.numeroInterne.collectAsStateWithLifecycle()
    val dateSaisie by model.dateSaisie.collectAsStateWithLifecycle()
    val anneeSeule by model.anneeSeule.collectAsStateWithLifecycle()
    val autresInfos by model.autresInfos.collectAsStateWithLifecycle()
    val localNom by model.localNom.collectAsStateWithLifecycle()
    // The form scrolls inside the height given by the parent's weight. The 8 dp spacing applies
    // between all fields.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Champ(typeMachine, model::changerType, "Type de machine")
        Champ(marque, model::changerMarque, "Marque")
        Champ(typeDesignation, model::changerTypeDesignation, "Type/Désignation")
        Champ(numeroSerie, model::changerNumeroSerie, "Numéro de série")
        // Date de fabrication : une année seule (saisie, 4 chiffres) ou une date du calendrier.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The two chips are mutually exclusive through anneeSeule. Both modes edit the same
            // dateSaisie, and changerAnneeSeule only switches which editor is shown.
            FilterChip(
                selected = anneeSeule,
                onClick = { model.changerAnneeSeule(true) },
                label = `ComposableSingletons$MachineFicheScreenKt`.anneeChipLabel,
            )
            FilterChip(
                selected = !anneeSeule,
                onClick = { model.changerAnneeSeule(false) },
                label = `ComposableSingletons$MachineFicheScreenKt`.calendrierChipLabel,
                leadingIcon = `ComposableSingletons$MachineFicheScreenKt`.calendarIcon,
            )
        }
        // Year mode: a single-line field with a numeric keyboard. Each keystroke goes to
        // changerDateSaisie as typed.
        if (anneeSeule) {
            OutlinedTextField(
                value = dateSaisie,
                onValueChange = model::changerDateSaisie,
                label = `ComposableSingletons$MachineFicheScreenKt`.dateFabricationLabel,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        } else {
            // Calendar mode: millisCalendrier() supplies the initial selection each time this
            // recomposes. A picked date arrives as epoch millis in choisirDateCalendrier, and
            // clearing goes through effacerDateFabrication.
            ChampDateCalendrier(
                dateSaisie = dateSaisie,
                onChoisir = model::choisirDateCalendrier,
                onEffacer = model::effacerDateFabrication,
                millisInitial = model.millisCalendrier(),
            )
        }
        Champ(numeroInterne, model::changerNumeroInterne, "Numéro interne")
        OutlinedTextField(
            value = autresInfos,
            onValueChange = model::changerAutres,
            label = `ComposableSingletons$MachineFicheScreenKt`.autresInfosLabel,
            minLines = 3,
            modifier = Modifier.fillMaxWidth(),
        )
        Champ(localNom, model::changerLocal, "Local")
        // Saving goes through enregistrerIdentiteAction with the after-save callback. The label
        // changes once the machine exists.
        Button(
            onClick = { enregistrerIdentiteAction(model, onApresEnregistrement) },
            modifier = Modifier.fillMaxWidth(),
        ) { EnregistrerLabel(enregistree) }
        // The delete button appears only for a saved machine. It raises the confirmation flag and
        // does not delete anything itself.
        if (enregistree) {
            OutlinedButton(
                onClick = onSupprimer,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
                modifier = Modifier.fillMaxWidth(),
                content = `ComposableSingletons$MachineFicheScreenKt`.deleteMachineButtonContent,
            )
        }
    }
}

/** Sauvegarde de l'identité ; [onEnregistree] est transmis au modèle. */
private fun enregistrerIdentiteAction(
    m: MachineFicheViewModel,
    onEnregistree: () -> Unit,
) = m.enregistrerIdentite(onEnregistree)

/**
 * Declared on RowScope because it is called from the Button content lambda, which runs in a
 * RowScope. A new record reads "ENREGISTRER ET CONTINUER".
 */
@Composable
private fun androidx.compose.foundation.layout.RowScope.EnregistrerLabel(
    ficheExistante: Boolean,
) {
    Text(if (ficheExistante) "ENREGISTRER" else "ENREGISTRER ET CONTINUER")
}

/** Champ date cliquable → sélecteur de date (calendrier). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ChampDateCalendrier(
    dateSaisie: String,
    onChoisir: (Long) -> Unit,
    onEffacer: () -> Unit,
    millisInitial: Long?,
) {
    var ouvert by remember { mutableStateOf(false) }
    Box(Modifier.fillMaxWidth()) {
        // The field is read-only and ignores edits. Its only job is to show dateSaisie, or the
        // placeholder when it is empty.
        OutlinedTextField(
            value = dateSaisie,
            onValueChange = {},
            label = { Text("Date") },
            placeholder = { Text("AAAA-MM-JJ") },
            readOnly = true,
            trailingIcon = { Text("📅") },
            modifier = Modifier.fillMaxWidth(),
        )
        // Le clic est capté par ce Box posé au-dessus du champ
        Box(Modifier.matchParentSize().clickable { ouvert = true })
    }
    // The picker state is created only while the dialog is open. Each opening therefore starts
    // from the current millisInitial rather than from an earlier pick.
    if (ouvert) {
        val state = androidx.compose.material3.rememberDatePickerState(
            initialSelectedDateMillis = millisInitial,
        )
        // OK forwards a date only when one is selected. The dialog closes either way, so OK with
        // nothing selected leaves the date unchanged.
        DatePickerDialog(
            onDismissRequest = { ouvert = false },
            confirmButton = {
                TextButton(onClick = {
                    val sel = state.selectedDateMillis
                    if (sel != null) {
                        onChoisir(sel)
                    }
                    ouvert = false
                }) { Text("OK") }
            },
            dismissButton = {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // « Effacer » présent seulement si une date est saisie.
                    if (!dateSaisie.isBlank()) {
                        TextButton(onClick = { onEffacer(); ouvert = false }) { Text("Effacer") }
                    }
                    // Annuler, and a dismiss outside the dialog, only close it without calling
                    // either callback.
                    TextButton(onClick = { ouvert = false }) { Text("Annuler") }
                }
            },
        ) { DatePicker(state = state) }
    }
}

/**
 * Single-line, full-width text field. When aide is null, supportingText is null too, so no
 * supporting line is added.
 */
@Composable
private fun Champ(valeur: String, onChange: (String) -> Unit,
                  libelle: String, aide: String? = null) {
    OutlinedTextField(
        value = valeur, onValueChange = onChange,
        label = { Text(libelle) }, supportingText = aide?.let { { Text(it) } },
        modifier = Modifier.fillMaxWidth(), singleLine = true)
}

// Prescriptions volet: filter chips and a list of chapters whose
// prescription lines are narrowed by the chosen filter.
@Composable
private fun VoletPrescriptions(
    model: MachineFicheViewModel,
    modifier: Modifier = Modifier,
) {
    // Kept as State so ChapitreItem receives the live answers map and can read the latest value.
    val reponses = model.reponses.collectAsStateWithLifecycle()
    // The filter starts at Toutes. With plain remember, it returns to Toutes when the activity is
    // recreated.
    var filtre: FiltrePrescription by remember { mutableStateOf(FiltrePrescription.Toutes) }
    // Sets of open entries handed to ChapitreItem. ChapitreCarte matches commentairesOuverts
    // against prescription codes.
    val ouverts = remember { mutableStateOf(emptySet<String>()) }
    val commentairesOuverts = remember { mutableStateOf(emptySet<String>()) }
    // The chapter list is built once, when this panel enters composition.
    val chapitres = remember { chapitresMachines() }
    Column(modifier.padding(horizontal = 12.dp)) {
        // Filtres en haut : un FilterChip par état.
        Row(
            Modifier
                .horizontalScroll(rememberScrollState())
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each chip sets filtre, which recomputes the visible chapters below on the next
            // composition.
            FilterChip(
                selected = filtre == FiltrePrescription.Toutes,
                onClick = { filtre = FiltrePrescription.Toutes },
                label = { Text("Toutes") },
            )
            FilterChip(
                selected = filtre == FiltrePrescription.AFaire,
                onClick = { filtre = FiltrePrescription.AFaire },
                label = { Text("À faire") },
            )
            FilterChip(
                selected = filtre == FiltrePrescription.Non,
                onClick = { filtre = FiltrePrescription.Non },
                label = { Text("Non") },
            )
        }

        // Chaque chapitre ne garde que ses lignes qui passent le filtre ;
        // un chapitre sans ligne retenue est masqué.
        val visibles = chapitres.mapNotNull { chapitre ->
            val lignes = chapitre.lignes.filter { ref ->
                if (!ref.reponse) {
                    // Les lignes sans réponse n'apparaissent que sans filtre.
                    filtre == FiltrePrescription.Toutes
                } else {
                    val conformite = reponses.value[ref.code]?.conformite
                    // Example: a line answered CONF_NON is kept under Toutes and Non but dropped
                    // under AFaire. A line with no stored answer is kept under Toutes and AFaire
                    // only.
                    when (filtre) {
                        FiltrePrescription.Toutes -> true
                        // "À faire" : lignes sans cote comprise entre 0 et 2.
                        FiltrePrescription.AFaire -> conformite == null || conformite !in CONF_SO..CONF_NON
                        // "Non" : uniquement les lignes cotées 2.
                        FiltrePrescription.Non -> conformite == CONF_NON
                    }
                }
            }
            // A chapter with no remaining lines is dropped. A kept chapter is paired with its
            // filtered lines, not with all of its lines.
            if (lignes.isEmpty()) null else chapitre to lignes
        }

        // Liste thématique : un élément par chapitre, clé = titre du chapitre.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The key is the chapter title, so titles must be distinct among visible chapters,
            // since LazyColumn rejects duplicate keys. ChapitreItem receives the whole visible
            // list and is invoked with the item scope and index.
            items(
                count = visibles.size,
                key = IndexedKey({ ((it as Pair<*, *>).first as ChapitreMachines).titre }, visibles),
                contentType = IndexedContentType(DefaultContentType, visibles),
            ) { index -> ChapitreItem(visibles, model, ouverts, reponses, commentairesOuverts)(this, index) }
        }
    }
}

/**
 * One chapter card: a header that can be tapped, with title and progress, and, when open, the
 * chapter's visible lines. Response lines become LigneReponse rows bound to their prescription
 * code.
 */
@Composable internal fun ChapitreCarte(
    chapitre: ChapitreMachines,
    visibles: List<PrescriptionRef>,
    ouvert: Boolean,
    onBasculer: () -> Unit,
    reponses: Map<String, MachineReponse>,
    commentairesOuverts: Set<String>,
    onCommentaireOuvert: (String) -> Unit,
    onConformite: (String, Int) -> Unit,
    onCommentaire: (String, String) -> Unit
) {
    // Progression du chapitre : les lignes REPONSE sont prises sur la base du chapitre (et non sur
    // les lignes visibles).
    val lignesReponse = chapitre.lignes.filter { it.reponse }
    // Example: a chapter with 5 response lines, 2 of them answered within the range, shows "2 /
    // 5", even when the Non filter leaves only one line visible.
    val repondu = lignesReponse.count { reponses[it.code]?.conformite in CONF_SO..CONF_NON }
    val progression = "$repondu / ${lignesReponse.size}"

    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            // The header row and the arrow button both call onBasculer, so either one toggles the
            // card.
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = onBasculer),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(chapitre.titre, fontWeight = FontWeight.SemiBold)
                    Text(progression, style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary)
                }
                IconButton(onClick = onBasculer) {
                    Icon(
                        if (ouvert) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                        contentDescription = null,
                    )
                }
            }
            // Lines are drawn only while the card is open. Only the lines that passed the filter
            // are drawn, not the whole chapter.
            if (ouvert) {
                visibles.forEach { ref ->
                    if (!ref.reponse) {
                        // ligne de texte explicatif
                        Text(
                            ref.texte,
                            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
                            fontStyle = FontStyle.Italic,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    } else {
                        val rep = reponses[ref.code]
                        // With no stored answer, the line uses CONF_VIDE and an empty comment.
                        val conf = rep?.conformite ?: CONF_VIDE
                        val comm = rep?.commentaire ?: ""
                        // The comment field is open if its code was opened by the user or if a
                        // non-blank comment is already stored.
                        val commOuvert = ref.code in commentairesOuverts || comm.isNotBlank()
                        LigneReponse(
                            ligne = ref,
                            conformite = conf,
                            commentaire = comm,
                            commentaireOuvert = commOuvert,
                            onOuvrirCommentaire = { onCommentaireOuvert(ref.code) },
                            onConformite = { onConformite(ref.code, it) },
                            onCommentaire = { onCommentaire(ref.code, it) },
                        )
                    }
                }
            }
        }
    }
}

// A composable choice button: outlined when the choice is not selected, filled when it is
// (in the error colours when the choice is dangerous).
@Composable
private fun Choix(
    libelle: String,
    choisi: Boolean,
    modifier: Modifier = Modifier,
    danger: Boolean = false,
    onClick: () -> Unit,
) {
    // Filled buttons for the selected state, outlined otherwise. The error colour marks a
    // selected "dangerous" choice.
    val couleurs = when {
        // The error colours apply only when a dangerous choice is also selected. An unselected
        // dangerous choice looks like any other outlined button.
        danger && choisi -> ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.error,
            contentColor = MaterialTheme.colorScheme.onError,
        )
        // Selected and not dangerous: default filled button colours.
        choisi -> ButtonDefaults.buttonColors()
        else -> null
    }
    // A null colour set means "not selected" and gives an outlined button. Both variants keep a
    // minimum height of 48 dp.
    if (couleurs == null) {
        OutlinedButton(
            onClick = onClick,
            modifier = modifier.heightIn(min = 48.dp)
        ) { Text(libelle) }
    } else {
        Button(
            onClick = onClick,
            modifier = modifier.heightIn(min = 48.dp),
            colors = couleurs
        ) { Text(libelle) }
    }
}

@Composable
private fun ChapitreCarteIcone(replie: Boolean) {
    Icon(
        imageVector = if (replie) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore,
        contentDescription = if (replie) "Replier" else "Déplier",
    )
}

// Ligne d'un chapitre : les rappels de la ligne sont complétés par le code de la prescription.
@Composable
private fun ChapitreCarteLigne(
    ref: PrescriptionRef,
    conformite: Int,
    commentaire: String,
    commentaireOuvert: Boolean,
    onOuvrirCommentaire: (numeroCode: String) -> Unit,
    onConformite: (numeroCode: String, conformite: Int) -> Unit,
    onCommentaire: (numeroCode: String, valeur: String) -> Unit,
) {
    LigneReponse(
        ligne = ref,
        conformite = conformite,
        commentaire = commentaire,
        commentaireOuvert = commentaireOuvert,
        onOuvrirCommentaire = { onOuvrirCommentaire(ref.code) },
        onConformite = { onConformite(ref.code, it) },
        onCommentaire = { onCommentaire(ref.code, it) },
    )
}

@Composable
private fun LigneReponse(
    ligne: PrescriptionRef,
    conformite: Int,
    commentaire: String,
    commentaireOuvert: Boolean,
    onOuvrirCommentaire: () -> Unit,
    onConformite: (Int) -> Unit,
    onCommentaire: (String) -> Unit,
) {
    // When the number label is non-blank, it is prefixed to the text with two spaces. A blank
    // label shows the text alone.
    val libelle = libelleNumeroPrescription(ligne)
    Column(modifier = Modifier.padding(top = 12.dp)) {
        Text(
            text = if (libelle.isBlank()) ligne.texte else "$libelle  ${ligne.texte}",
            style = MaterialTheme.typography.bodyMedium,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Three equal-width buttons, each sending its constant. Tapping the selected button
            // again sends the same value again.
            Choix("S.O.", conformite == CONF_SO, Modifier.weight(1f)) { onConformite(CONF_SO) }
            Choix("OUI", conformite == CONF_OUI, Modifier.weight(1f)) { onConformite(CONF_OUI) }
            Choix("NON", conformite == CONF_NON, Modifier.weight(1f), true) { onConformite(CONF_NON) }
        }
        // The counter only reports the length against LONGUEUR_COMMENTAIRE. onCommentaire receives
        // the text exactly as typed.
        if (commentaireOuvert) {
            OutlinedTextField(
                value = commentaire,
                onValueChange = onCommentaire,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp),
                label = { Text("Commentaire") },
                supportingText = { Text("${commentaire.length} / $LONGUEUR_COMMENTAIRE") },
                minLines = 2,
            )
        } else {
            // Until a comment exists or the user asks for one, only this button is shown. It
            // reveals the comment field through onOuvrirCommentaire.
            TextButton(onClick = onOuvrirCommentaire) {
                Text("Ajouter un commentaire")
            }
        }
    }
}

/**
 * Volet « Photos » : prise de vue (caméra) ou choix dans la galerie, une carte par photo avec sa
 * description, et la confirmation avant suppression.
 */
@Composable
private fun VoletPhotos(model: MachineFicheViewModel, modifier: Modifier = Modifier) {
    val photos by model.photos.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // rememberSaveable can store the File because File is Serializable. The pending capture file
    // therefore survives activity recreation while the camera app is in front, and onCaptureResult
    // can still find it.
    val capture = rememberSaveable { mutableStateOf<File?>(null) }
    // Local draft descriptions keyed by photo id. They drive the text fields, so typing never
    // waits for the model.
    val descriptions = remember { mutableStateOf(mapOf<Long, String>()) }
    // The photo waiting for delete confirmation. A non-null value shows the dialog at the bottom.
    val selection = remember { mutableStateOf<MachinePhoto?>(null) }

    // Une entrée par photo listée, amorcée par sa description enregistrée ; le texte en cours de
    // saisie est gardé.
    LaunchedEffect(photos) {
        // Example: drafts {1: "abc"} with photos 1 (saved "x") and 2 (saved "y") become {1: "abc",
        // 2: "y"}. Ids of photos no longer listed are dropped.
        descriptions.value = photos.associate { it.id to (descriptions.value[it.id] ?: it.description) }
    }

    // Gallery result: a null Uri means the picker was cancelled and is ignored.
    val galerie = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        onPhotoPicked(model, uri)
    }
    // Camera result: true when the picture was written to the prepared file.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        onCaptureResult(model, capture, ok)
    }
    // Permission result: when granted, the camera flow continues the same way as a direct launch.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { accordee ->
        onCameraPermissionResult(context, camera, capture, accordee)
    }

    Column(
        modifier = modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Checks the camera permission first and asks for it only when it is missing.
            OutlinedButton(
                onClick = { openCameraOrRequestPermission(context, camera, permission, capture) },
                content = `ComposableSingletons$MachineFicheScreenKt`.cameraButtonContent,
            )
            // The gallery opens in image-only mode.
            OutlinedButton(onClick = { openGallery(galerie) }, content = `ComposableSingletons$MachineFicheScreenKt`.galerieButtonContent)
        }
        photos.forEach { photo ->
            val fichier = model.fichierPhoto(photo.fichier)
            // Decoding is remembered per path and last-modified time, so a rewritten file is
            // decoded again. An unreadable file gives null and the card shows no image.
            val bitmap = remember(fichier.absolutePath, fichier.lastModified()) {
                BitmapFactory.decodeFile(fichier.absolutePath)?.asImageBitmap()
            }
            Card(Modifier.fillMaxWidth()) {
                PhotoCardContent(bitmap, photo, model, descriptions, selection)
            }
        }
    }

    // Yes deletes the photo and clears the selection. No only clears the selection.
    selection.value?.let { photo ->
        ConfirmerOuiNon(
            titre = "Supprimer cette photo ?",
            message = "La photo sera retirée de la machine.",
            onOui = { supprimerPhoto(model, photo, selection) },
            onNon = { effacerSelection(selection) },
        )
    }
}

/**
 * A null Uri means the picker was cancelled, so nothing is added.
 */
private fun onPhotoPicked(model: MachineFicheViewModel, uri: Uri?) {
    if (uri != null) model.ajouterPhoto(uri)
}
/**
 * Adds the prepared file only when the camera reports success. Otherwise that file is deleted.
 */
private fun onCaptureResult(
    model: MachineFicheViewModel,
    state: MutableState<File?>,
    saved: Boolean,
) {
    val file = state.value
    if (saved && file != null) {
        model.ajouterPhoto(file)
    } else {
        // Annulé : on supprime le fichier d'attente (peut rester 0 octet).
        file?.delete()
    }
}

/**
 * When permission is denied, nothing happens and no message is shown.
 */
private fun onCameraPermissionResult(
    context: Context,
    launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    state: MutableState<File?>,
    granted: Boolean,
) {
    if (granted) {
        // A fresh file and content Uri are prepared for each launch. The file is stored before
        // launching so the result callback can find it.
        val (file, uri) = preparerCaptureMachine(context)
        state.value = file
        launcher.launch(uri)
    }
}

private fun openCameraOrRequestPermission(
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    state: MutableState<File?>,
) {
    // If the permission is already granted, the camera opens at once. Otherwise the request goes
    // through the permission launcher, whose callback prepares and launches the same way.
    val granted = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.CAMERA,
    ) == PackageManager.PERMISSION_GRANTED
    if (granted) {
        val (file, uri) = preparerCaptureMachine(context)
        state.value = file
        cameraLauncher.launch(uri)
    } else {
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

private fun openGallery(
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) {
    // ImageOnly limits the system picker to images.
    launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

@Composable
private fun ColumnScope.PhotoCardContent(
    bitmap: ImageBitmap?,
    photo: MachinePhoto,
    model: MachineFicheViewModel,
    descriptions: MutableState<Map<Long, String>>,
    selection: MutableState<MachinePhoto?>,
) {
    // Image, description field and delete button, stacked with 12 dp padding inside the card.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Without a decoded bitmap, the card starts directly with the description.
        if (bitmap != null) {
            Image(
                bitmap = bitmap,
                contentDescription = "Photo",
                modifier = Modifier
                    .size(140.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
            )
        }
        // The field shows the local draft, or empty text if this photo has no entry yet.
        val texteCourant = descriptions.value[photo.id] ?: ""
        // Input longer than LONGUEUR_PHOTO is cut with take. The cut text goes to both the local
        // draft and changerDescriptionPhoto, so the field and the model hold the same value.
        OutlinedTextField(
            value = texteCourant,
            onValueChange = { nouveau ->
                // La description est limitée à 500 caractères.
                val limite = nouveau.take(LONGUEUR_PHOTO)
                descriptions.value = descriptions.value + (photo.id to limite)
                model.changerDescriptionPhoto(photo.id, limite)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            label = { Text("Description") },
            supportingText = { Text("${texteCourant.length} / $LONGUEUR_PHOTO") },
            minLines = 2,
        )
        // Only selects the photo. The actual deletion waits for the confirmation dialog.
        OutlinedButton(
            onClick = { selection.value = photo },
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = MaterialTheme.colorScheme.error,
            ),
        ) {
            Text("Supprimer")
        }
    }
}

/**
 * The deletion is requested first, then the selection is cleared, which closes the dialog.
 */
private fun supprimerPhoto(
    model: MachineFicheViewModel,
    photo: MachinePhoto,
    selection: MutableState<MachinePhoto?>,
) {
    model.supprimerPhoto(photo.id)
    selection.value = null
}

/**
 * Clearing the selection closes the confirmation dialog without deleting anything.
 */
internal fun effacerSelection(selection: MutableState<MachinePhoto?>) {
    selection.value = null
}

private fun preparerCaptureMachine(context: Context): Pair<File, Uri> {
    // The file sits in the app cache directory, and its name carries the current time in
    // milliseconds so that successive captures get distinct names.
    val file = File(context.cacheDir, "capture_${System.currentTimeMillis()}.jpg")
    // Garantit l'existence du fichier avant que TakePicture n'y écrive.
    file.createNewFile()
    // getUriForFile needs a FileProvider declared under the authority packageName +
    // ".fileprovider" whose paths cover the cache directory; otherwise it throws
    // IllegalArgumentException.
    val uri = FileProvider.getUriForFile(
        context,
        "${context.packageName}.fileprovider",
        file,
    )
    return file to uri
}
