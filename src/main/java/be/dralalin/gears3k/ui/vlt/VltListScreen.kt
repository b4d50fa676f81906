/*
 * Shows the VLT fiches of one site as a list of cards, or a hint text when there are none, using
 * the fiches, site and message flows of VltListViewModel. Navigation goes back through the
 * callbacks, each given viewModel.siteId so the caller knows which site to open. Deletion never
 * happens directly: a button only sets local state, a confirmation dialog opens, and only its yes
 * branch calls the view model. One-shot messages from the view model appear in a snackbar and are
 * then handed back through consommerMessage.
 */
package be.dralalin.gears3k.ui.vlt

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import be.dralalin.gears3k.data.VltFiche
import be.dralalin.gears3k.data.formaterDateAffichage
import be.dralalin.gears3k.ui.common.ConfirmerOuiNon
import be.dralalin.gears3k.ui.common.GearsTopBar

/**
 * Liste des fiches VLT d’un site.
 */
@Composable
fun VltListScreen(
    onRetour: () -> Unit,
    onNouvelleFiche: (Long) -> Unit,
    onOuvrirFiche: (siteId: Long, ficheId: Long) -> Unit,
    onOuvrirSync: (Long) -> Unit = {},
    viewModel: VltListViewModel = viewModel()
) {
    // Each flow is collected only while the lifecycle is at least STARTED, and every new value
    // recomposes this screen.
    val fiches by viewModel.fiches.collectAsStateWithLifecycle()
    val site by viewModel.site.collectAsStateWithLifecycle()
    // Nullable text, where null means there is nothing to show.
    val message by viewModel.message.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // Plain remember, so an open dialog is lost when the activity is recreated.
    var showRaz by remember { mutableStateOf(false) }
    // Fiche waiting for delete confirmation; null means no dialog is shown.
    var ficheASupprimer by remember { mutableStateOf<VltFiche?>(null) }

    // Keyed on message, so each new value restarts the effect; if the message changes while a
    // snackbar is up, the running effect is cancelled and its snackbar closes with it.
    LaunchedEffect(message) {
        // Copied into a local because a delegated property cannot be smart-cast after the null
        // check.
        val current = message
        if (current != null) {
            // Suspends until the snackbar is dismissed or its long timeout ends.
            snackbarHostState.showSnackbar(
                message = current,
                duration = SnackbarDuration.Long,
            )
            // Reached only after the snackbar closes; if the effect is cancelled first, this call
            // is skipped for that message.
            viewModel.consommerMessage()
        }
    }

    Scaffold(
        topBar = {
            GearsTopBar(
                titre = "VLT — ${site?.nom.orEmpty()}",
                navigationIcon = {
                    IconButton(onClick = onRetour, content = ComposableSingletonsVltListScreenKt.backIcon)
                },
                actions = {
                    // Synchronisation disponible seulement s’il y a des fiches
                    IconButton(onClick = { onOuvrirSync(viewModel.siteId) }, enabled = fiches.isNotEmpty(), content = ComposableSingletonsVltListScreenKt.shareIcon)
                    IconButton(onClick = { showRaz = true }, content = ComposableSingletonsVltListScreenKt.resetIcon)
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            FloatingActionButton(onClick = { onNouvelleFiche(viewModel.siteId) }, content = ComposableSingletonsVltListScreenKt.addIcon)
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // When the list is empty, the sync icon in the top bar is disabled too, so sync can
            // only open when there is at least one fiche.
            if (fiches.isEmpty()) {
                Text(
                    text = "Aucune fiche. Appuyez sur + pour encoder une visite.",
                    modifier = Modifier.padding(24.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Keys on fiche.id keep each card tied to its fiche when the list changes, and
                    // they must be unique because LazyColumn rejects duplicate keys; every row
                    // shares one content type, so their layouts can be reused.
                    items(fiches, key = { it.id }, contentType = { "vlt" }) { fiche ->
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onOuvrirFiche(viewModel.siteId, fiche.id) }
                        ) {
                            Column(Modifier.padding(16.dp)) {
                                Text(fiche.titre, style = MaterialTheme.typography.titleMedium)
                                Text(
                                    formaterDateAffichage(fiche.date),
                                    color = MaterialTheme.colorScheme.primary,
                                    style = MaterialTheme.typography.labelMedium
                                )
                                // Long descriptions are cut after three lines; the full text is
                                // only reachable by opening the fiche.
                                Text(
                                    fiche.description,
                                    modifier = Modifier.padding(top = 4.dp),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    maxLines = 3,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                // Suppression individuelle de la fiche
                                Row(
                                    modifier = Modifier.padding(top = 8.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Only stores the fiche so the confirmation dialog at the end
                                    // can open; nothing is deleted here.
                                    OutlinedButton(
                                        onClick = { ficheASupprimer = fiche },
                                        colors = ButtonDefaults.outlinedButtonColors(
                                            contentColor = MaterialTheme.colorScheme.error
                                        ),
                                        content = ComposableSingletonsVltListScreenKt.deleteVisitButtonContent
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Effacement total de toutes les fiches d’un site
    if (showRaz) {
        // The dialog is placed after the Scaffold, so it draws above the list; on yes, raz runs
        // first and then the flag is cleared, and both yes and no close the dialog.
        ConfirmerOuiNon(
            titre = "Supprimer toutes les données VLT ?",
            message = "Attention, cette opération est irréversible. " +
                "Toutes les fiches et photos de ce site seront effacées.",
            onOui = {
                viewModel.raz()
                showRaz = false
            },
            onNon = { showRaz = false }
        )
    }

    // Effacement d’une fiche unique
    ficheASupprimer?.let { fiche ->
        ConfirmerOuiNon(
            titre = "Supprimer cette visite ?",
            message = "« ${fiche.titre} » et toutes ses photos seront supprimées. " +
                "Cette opération est irréversible.",
            onOui = {
                viewModel.supprimerFiche(fiche.id)
                ficheASupprimer = null
            },
            onNon = { ficheASupprimer = null }
        )
    }
}
