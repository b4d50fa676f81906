package be.dralalin.gears3k.ui.machines

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.ui.common.ConfirmerOuiNon
import be.dralalin.gears3k.ui.common.GearsTopBar

/**
 * Fiche d'une machine, avec confirmation avant suppression.
 */
@Composable
fun MachineFicheScreen(
    onRetour: () -> Unit,
    viewModel: MachineFicheViewModel = viewModel(),
) {
    val machineId = viewModel.machineId.collectAsStateWithLifecycle()
    val message = viewModel.message.collectAsStateWithLifecycle()
    val reponses = viewModel.reponses.collectAsStateWithLifecycle()

    val snackbarHostState = remember { SnackbarHostState() }
    // Plain remember keeps these values across recompositions but resets them on configuration
    // change.
    var selected = remember { mutableStateOf(0) }
    var confirm = remember { mutableStateOf(false) }

    // Counts only responses whose conformite lies in 0..2, both ends included; any other value is
    // left out.
    val conformites = reponsesOf(reponses).values.count { it.conformite in 0..2 }

    // Message transitoire -> Snackbar, consomme ensuite.
    val messageActuel = messageOf(message)
    // Keyed on the current message, so a new message cancels a snackbar still showing and restarts
    // the effect. The message is consumed only after showSnackbar returns, which happens once the
    // snackbar is dismissed or times out. A null message ends the effect without showing anything.
    LaunchedEffect(messageActuel) {
        val texte = messageOf(message) ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(texte)
        viewModel.consommerMessage()
    }

    Scaffold(
        topBar = {
            GearsTopBar(
                title = "Machine",
                navigationIcon = {
                    IconButton(onClick = onRetour) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        MachineFicheBody(
            model = viewModel,
            machineId = machineId,
            selected = selected,
            count = conformites,
            confirm = confirm,
            padding = padding,
        )
    }

    // The dialog is shown only while the flag is true. It sits outside the Scaffold, so it draws
    // over the whole screen.
    if (readFlag(confirm)) {
        ConfirmerOuiNon(
            title = "Supprimer cette machine ?",
            message = "La machine, ses réponses et ses photos seront effacées. Cette opération est irréversible.",
            onConfirmer = { deleteMachine(viewModel, onRetour, confirm) },
            onAnnuler = { dismissConfirm(confirm) },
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
