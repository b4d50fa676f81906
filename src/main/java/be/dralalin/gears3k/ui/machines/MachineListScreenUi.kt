/*
 * Renders a site's machine list as a Compose screen driven by MachineListViewModel, whose
 * machines, site and one-shot message flows are collected with lifecycle awareness so the screen
 * recomposes when they change. Each summary is drawn by CarteMachine, which only reports open and
 * delete taps upward. Opening becomes a navigation callback carrying the view model's siteId,
 * while deletion first passes through a confirmation dialog whose yes branch calls
 * viewModel.supprimer. Messages go one way: shown in a snackbar, then cleared with
 * consommerMessage so the same text is not shown twice.
 */
package be.dralalin.gears3k.ui.machines

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.data.MachineResume
import be.dralalin.gears3k.data.NB_REPONSES_MACHINES
import be.dralalin.gears3k.data.formaterDateAffichage
import be.dralalin.gears3k.ui.common.ConfirmerOuiNon
import be.dralalin.gears3k.ui.common.GearsTopBar

/**
 * Liste les machines analysées d'un site. « + » ouvre la création d'une fiche ; un tap sur une
 * machine l'ouvre ; l'icône de l'app bar ouvre la synchronisation du site.
 */
@Composable
fun MachineListScreen(
    onRetour: () -> Unit,
    onNouvelle: (siteId: Long) -> Unit,
    onOuvrir: (siteId: Long, machineId: Long) -> Unit,
    onOuvrirSync: (siteId: Long) -> Unit = {},
    viewModel: MachineListViewModel = viewModel(),
) {
    val machines by viewModel.machines.collectAsStateWithLifecycle()
    val site by viewModel.site.collectAsStateWithLifecycle()
    val message by viewModel.message.collectAsStateWithLifecycle()
    // Remembered so the snackbar queue and current snackbar persist across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    // Holds the machine awaiting delete confirmation; null means no dialog. Plain remember, so a
    // pending confirmation is dropped on configuration change.
    var aSupprimer by remember { mutableStateOf<MachineResume?>(null) }

    // Keyed on message, so a new text cancels this coroutine and restarts it. showSnackbar
    // suspends until the snackbar is dismissed or times out, so consommerMessage runs only
    // afterwards; if the message changes first, the old one is never consumed here.
    LaunchedEffect(message) {
        // A null message means nothing to show, so the effect ends without touching the snackbar.
        val texte = message ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(texte, duration = SnackbarDuration.Long)
        viewModel.consommerMessage()
    }

    Scaffold(
        topBar = {
            GearsTopBar(
                titre = "Machines — ${site?.nom.orEmpty()}",
                navigationIcon = {
                    IconButton(onClick = onRetour, content = `ComposableSingletons$MachineListScreenKt`.backIcon)
                },
                actions = {
                    IconButton(
                        onClick = { onOuvrirSync(viewModel.siteId) },
                        enabled = machines.isNotEmpty(),
                    ) {
                        // The sync action is disabled while the list is empty, so onOuvrirSync is
                        // only reachable with at least one machine.
                        Icon(
                            Icons.Default.CloudUpload,
                            contentDescription = "Synchroniser le site",
                        )
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            FloatingActionButton(onClick = { onNouvelle(viewModel.siteId) }) {
                // Passes the view model's siteId so the creation screen knows which site the new
                // machine belongs to.
                Icon(Icons.Default.Add, contentDescription = "Ajouter une machine")
            }
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            // An empty list shows a hint pointing at the + button instead of an empty LazyColumn.
            if (machines.isEmpty()) {
                Text(
                    text = "Aucune machine. Appuyez sur + pour en encoder une.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                )
            } else {
                // The 88.dp bottom padding lets the last card scroll clear of the floating action
                // button.
                LazyColumn(
                    contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 88.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Keys on machine id so each item's state follows its machine when the list
                    // changes, for example after a deletion; Compose rejects duplicate keys, so
                    // ids must be unique. The delete tap only records the summary and deletes
                    // nothing yet.
                    items(machines, key = { it.machine.id }, contentType = { "machine" }) { resume ->
                        CarteMachine(
                            resume = resume,
                            onOuvrir = { onOuvrir(viewModel.siteId, resume.machine.id) },
                            onSupprimer = { aSupprimer = resume },
                        )
                    }
                }
            }
        }
    }

    // The dialog stays up as long as aSupprimer is non-null; both answers reset it to null to
    // close it, and only onOui deletes, using the id of the summary that was recorded.
    aSupprimer?.let { resume ->
        ConfirmerOuiNon(
            titre = "Supprimer cette machine ?",
            message = "« ${resume.machine.typeMachine} » et ses photos seront supprimées. " +
                "Cette opération est irréversible.",
            onOui = {
                viewModel.supprimer(resume.machine.id)
                aSupprimer = null
            },
            onNon = { aSupprimer = null },
        )
    }
}

/**
 * Draws one machine summary as a tappable card; tapping the card opens it, while the outlined
 * button only asks for deletion through onSupprimer.
 */
@Composable
private fun CarteMachine(
    resume: MachineResume,
    onOuvrir: () -> Unit,
    onSupprimer: () -> Unit,
) {
    val machine = resume.machine
    // 71 réponses attendues pour une analyse complète
    val complete = resume.nbReponses >= NB_REPONSES_MACHINES
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOuvrir),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = machine.typeMachine,
                style = MaterialTheme.typography.titleMedium,
            )
            // Drops blank parts before joining, e.g. marque "A" and typeDesignation "" give "A";
            // if both are blank the line is an empty Text.
            Text(
                text = listOf(machine.marque, machine.typeDesignation)
                    .filter { it.isNotBlank() }
                    .joinToString(" — "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Each identifier appears only when not blank, e.g. numeroInterne "12" and numeroSerie
            // "" give "N° int. 12", and both filled give "N° int. 12 · N° sér. 9".
            val identifiants = listOfNotNull(
                machine.numeroInterne.takeIf { it.isNotBlank() }?.let { "N° int. $it" },
                machine.numeroSerie.takeIf { it.isNotBlank() }?.let { "N° sér. $it" },
            ).joinToString(" · ")
            // Skips the line entirely when neither identifier is filled.
            if (identifiants.isNotBlank()) {
                Text(text = identifiants, style = MaterialTheme.typography.bodyMedium)
            }
            if (machine.localNom.isNotBlank()) {
                Text(text = "Local : ${machine.localNom}", style = MaterialTheme.typography.bodyMedium)
            }
            Row(
                modifier = Modifier.padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) makes the date take the free width, pushing the answer count to the
                // row's right end.
                Text(
                    text = formaterDateAffichage(machine.dateAnalyse),
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.weight(1f),
                )
                // Turns to the primary colour once complete is true, meaning nbReponses has
                // reached or passed NB_REPONSES_MACHINES.
                Text(
                    text = "${resume.nbReponses} / $NB_REPONSES_MACHINES",
                    fontWeight = FontWeight.SemiBold,
                    color = if (complete) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            OutlinedButton(
                onClick = onSupprimer,
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = MaterialTheme.colorScheme.error,
                ),
                modifier = Modifier.padding(top = 8.dp),
            ) {
                // No content description, because the visible "Supprimer" label beside it already
                // names the action.
                Icon(Icons.Default.Delete, contentDescription = null)
                // The leading spaces put a gap between the icon and the label.
                Text("  Supprimer")
            }
        }
    }
}
