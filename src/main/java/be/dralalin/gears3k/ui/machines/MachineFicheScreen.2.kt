package be.dralalin.gears3k.ui.machines

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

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
        PrimaryTabRow(selectedTabIndex = selectedTab.value) {
            Tab(selected = selectedTab.value == 0, onClick = { selectedTab.value = 0 },
                text = { Text(Strings.MACHINE_TAB_IDENTITE) })
            // Les volets prescriptions et photos exigent une machine déjà enregistrée.
            Tab(selected = selectedTab.value == 1, onClick = {
                if (machineId.value == 0L) model.avertir("Enregistrez d'abord l'identit\u00e9 de la machine.") else selectedTab.value = 1
            }, text = { Text("$prescriptionCount/71") })
            // Unlike the prescriptions tab, taps here are ignored without any warning while the id
            // is 0.
            Tab(selected = selectedTab.value == 2, onClick = {
                if (machineId.value != 0L) selectedTab.value = 2
            }, text = { Text("Photos") })
        }
        // Any index other than 0 or 1 shows the photos panel. weight(1f) gives each panel the
        // height left below the tab row.
        when (selectedTab.value) {
            // Machine id 0 means not yet saved. The callback reads the id when it runs, so it
            // switches to the prescriptions tab only while the id is still 0.
            0 -> VoletIdentite(model, machineId.value != 0L, { if (machineId.value == 0L) selectedTab.value = 1 }, { showDeleteDialog.value = true }, Modifier.weight(1f))
            1 -> VoletPrescriptions(model, Modifier.weight(1f))
            else -> VoletPhotos(model, Modifier.weight(1f))
        }
    }
}

private fun confirmDeleteMachine(
    model: MachineFicheViewModel, onDeleted: () -> Unit, dismiss: () -> Unit,
) {
    // The dialog closes before deletion starts, so it is gone whether or not deletion succeeds.
    dismiss()
    model.supprimerMachine(onDeleted)
}

private fun dismissDeleteDialog(set: (Boolean) -> Unit) {
    set(false)
}
