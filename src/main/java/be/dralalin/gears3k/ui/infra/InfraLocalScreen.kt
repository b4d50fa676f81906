/*
 * Builds the create-or-edit form for a room record: name, type, parent room, surface and expected
 * occupancy, all read as lifecycle-aware state from InfraLocalViewModel and written back through
 * its methods. Local Compose state only drives the two dropdown menus, the add-type dialog and two
 * confirmation dialogs. Saving first asks surfaceEffaceAdr, and only if it returns true does a
 * confirmation dialog stand between the button and enregistrer. Results are reported through
 * message, which is shown in a snackbar and then consumed.
 */
package be.dralalin.gears3k.ui.infra

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.data.ordonnerLocaux
import be.dralalin.gears3k.data.parentInterdit
import be.dralalin.gears3k.ui.common.ConfirmerOuiNon
import be.dralalin.gears3k.ui.common.GearsTopBar

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InfraLocalScreen(onRetour: () -> Unit, viewModel: InfraLocalViewModel = viewModel()) {
    val nom by viewModel.nom.collectAsStateWithLifecycle()
    val surface by viewModel.surface.collectAsStateWithLifecycle()
    val occupation by viewModel.occupation.collectAsStateWithLifecycle()
    val typeId by viewModel.typeId.collectAsStateWithLifecycle()
    val parentId by viewModel.parentId.collectAsStateWithLifecycle()
    val types by viewModel.types.collectAsStateWithLifecycle()
    val locaux by viewModel.locaux.collectAsStateWithLifecycle()
    val message by viewModel.message.collectAsStateWithLifecycle()
    val hote = remember { SnackbarHostState() }
    var typeMenu by remember { mutableStateOf(false) }
    var parentMenu by remember { mutableStateOf(false) }
    var ajoutType by remember { mutableStateOf(false) }
    var nouveauType by remember { mutableStateOf("") }
    // État de la confirmation (dialogue) avant que l'enregistrement n'efface l'analyse incendie.
    var confirmerSurface by remember { mutableStateOf(false) }
    // État de la confirmation (dialogue) avant la suppression du local.
    var confirmerSuppression by remember { mutableStateOf(false) }
    // The effect restarts each time message changes and does nothing while it is null;
    // showSnackbar suspends until the snackbar leaves, and only then is consommerMessage called.
    LaunchedEffect(message) { val m = message ?: return@LaunchedEffect; hote.showSnackbar(m); viewModel.consommerMessage() }
    // Locaux pouvant servir de parent, dans l'ordre de l'arbre.
    val localIdEdite = viewModel.localId
    // Recomputed only when the room list or the edited id changes: rooms come in tree order as
    // (room, depth) pairs, and any room for which parentInterdit returns true for the edited id is
    // dropped from the parent choices.
    val candidats = remember(locaux, localIdEdite) {
        ordonnerLocaux(locaux).filter { (local, _) -> !parentInterdit(localIdEdite, local.id, locaux) }
    }
    // Stays empty while typeId matches no loaded type, for example when it is null or the types
    // are not yet loaded.
    val libelleType = types.firstOrNull { it.id == typeId }?.libelle.orEmpty()
    // Shows the parent's localisation when it is not blank, otherwise its nom; a parentId matching
    // no room, null included, shows "(racine)".
    val libelleParent = locaux.firstOrNull { it.id == parentId }?.let { it.localisation?.takeIf { loc -> loc.isNotBlank() } ?: it.nom } ?: "(racine)"
    Scaffold(
        topBar = { GearsTopBar(if (viewModel.creation) "Nouveau local" else "Modifier le local", { IconButton(onRetour) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Retour") } }) },
        snackbarHost = { SnackbarHost(hote) }
    ) { inner ->
        Column(Modifier.fillMaxSize().padding(inner).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // remember(viewModel) keeps one callback instance across recompositions; the
            // supporting text counts characters against 30 but does not itself cap the input.
            OutlinedTextField(value = nom, onValueChange = remember(viewModel) { InfraLocalScreenChangerNom(viewModel) }, modifier = Modifier.fillMaxWidth(), label = { Text("Nom / localisation du local *") }, singleLine = true, supportingText = { Text("${nom.length}/30") })
            ExposedDropdownMenuBox(expanded = typeMenu, onExpandedChange = { typeMenu = it }) {
                // Read-only field used as the menu anchor, so tapping it opens the list instead of
                // the keyboard.
                OutlinedTextField(value = libelleType, onValueChange = {}, modifier = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable).fillMaxWidth(), readOnly = true, label = { Text("Type *") }, trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = typeMenu) })
                ExposedDropdownMenu(expanded = typeMenu, onDismissRequest = { typeMenu = false }) {
                    if (types.isEmpty()) {
                        // Placeholder entry shown only when no type exists; choosing it just
                        // closes the menu without changing the type.
                        DropdownMenuItem(text = { Text("(aucun type — ajoutez-en un)") }, onClick = { typeMenu = false })
                    }
                    types.forEach { type -> DropdownMenuItem(text = { Text(type.libelle) }, onClick = { viewModel.changerType(type.id); typeMenu = false }) }
                }
            }
            // Clears the draft before opening the dialog so a previously typed label does not
            // reappear.
            OutlinedButton({ nouveauType = ""; ajoutType = true }) { Text("Ajouter un type de local") }
            ExposedDropdownMenuBox(expanded = parentMenu, onExpandedChange = { parentMenu = it }) {
                OutlinedTextField(value = libelleParent, onValueChange = {}, modifier = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable).fillMaxWidth(), readOnly = true, label = { Text("Local parent") }, trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = parentMenu) })
                ExposedDropdownMenu(expanded = parentMenu, onDismissRequest = { parentMenu = false }) {
                    // Passing null makes the room a root; this entry is always present, even when
                    // no candidate remains.
                    DropdownMenuItem(text = { Text("(racine — aucun parent)") }, onClick = { viewModel.changerParent(null); parentMenu = false })
                    candidats.forEach { (local, profondeur) ->
                        DropdownMenuItem(text = { Text("  ".repeat(profondeur.coerceAtMost(4)) + (local.localisation?.takeIf { it.isNotBlank() } ?: local.nom)) }, onClick = { viewModel.changerParent(local.id); parentMenu = false })
                    }
                }
            }
            OutlinedTextField(
                value = surface,
                onValueChange = remember(viewModel) { InfraLocalScreenChangerSurface(viewModel) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Surface en m² (nombre entier positif)") },
                singleLine = true
            )
            OutlinedTextField(
                value = occupation,
                onValueChange = remember(viewModel) { InfraLocalScreenChangerOccupation(viewModel) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Occupation attendue (nombre entier positif)") },
                singleLine = true
            )
            Text(
                "Une ADR incendie exige une surface strictement positive. " +
                    "Changer la surface supprime l'analyse de ce local.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // When surfaceEffaceAdr returns true the save waits for the confirmation dialog;
            // otherwise enregistrer runs at once, receiving onRetour.
            Button({ if (viewModel.surfaceEffaceAdr()) confirmerSurface = true else viewModel.enregistrer(onRetour) }, Modifier.fillMaxWidth()) { Text("Enregistrer") }
            // Deletion is offered only when editing an existing room, never in creation mode.
            if (!viewModel.creation) OutlinedButton({ confirmerSuppression = true }, Modifier.fillMaxWidth()) { Text("Supprimer le local") }
        }
    }
    // The draft label is held only in this screen and is handed to ajouterType exactly as typed
    // when Ajouter is pressed.
    if (ajoutType) AlertDialog(
        onDismissRequest = { ajoutType = false },
        confirmButton = { TextButton({ viewModel.ajouterType(nouveauType); ajoutType = false }) { Text("Ajouter") } },
        dismissButton = { TextButton({ ajoutType = false }) { Text("Annuler") } },
        title = { Text("Nouveau type de local") },
        text = { OutlinedTextField(nouveauType, { if (it.length <= 50) nouveauType = it }, label = { Text("Libellé du type") }, singleLine = true) }
    )
    if (confirmerSurface) ConfirmerOuiNon(
        "Surface modifiée",
        "Une analyse de risque incendie existe pour ce local. Si vous enregistrez, " +
            "elle sera supprimée. Continuer ?",
        {
            // The flag is cleared before saving so the dialog is gone whatever enregistrer then
            // does.
            confirmerSurface = false
            viewModel.enregistrer(onRetour)
        },
        { confirmerSurface = false }
    )
    // Deletion always goes through this confirmation; the dialog text states that child rooms are
    // reattached to the parent and the fire analysis is removed.
    if (confirmerSuppression) ConfirmerOuiNon(
        "Supprimer le local",
        "Les locaux enfants seront rattachés au parent. L'analyse incendie de ce local " +
            "sera supprimée. Continuer ?",
        {
            confirmerSuppression = false
            // Like the save path, the flag is cleared first and onRetour is handed to the view
            // model.
            viewModel.supprimer(onRetour)
        },
        { confirmerSuppression = false }
    )
}
