package be.dralalin.gears3k.ui.machines

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.matchParentSize
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlin.text.isBlank

/** Sauvegarde de l'identité ; [onEnregistree] est transmis au modèle. */
private fun enregistrerIdentiteAction(
    m: MachineFicheViewModel,
    onEnregistree: () -> Unit,
) = m.enregistrerIdentite(onEnregistree)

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
    // Held with remember, not saved, so an open dialog closes when the activity is recreated.
    var ouvert by remember { mutableStateOf(false) }
    Box(Modifier.fillMaxWidth()) {
        // The field is read-only, so the caller must update dateSaisie from onChoisir and
        // onEffacer.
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
    if (ouvert) {
        // The picker state lives only while the dialog is open, so each opening starts again from
        // millisInitial and a day picked without OK is dropped.
        val state = androidx.compose.material3.rememberDatePickerState(
            initialSelectedDateMillis = millisInitial,
        )
        DatePickerDialog(
            onDismissRequest = { ouvert = false },
            confirmButton = {
                TextButton(onClick = {
                    val sel = state.selectedDateMillis
                    if (sel != null) {
                        // selectedDateMillis is midnight UTC of the chosen day. Convert it to a
                        // date in UTC, or a local offset can move it by one day. If no day is
                        // picked, OK only closes the dialog.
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
                    TextButton(onClick = { ouvert = false }) { Text("Annuler") }
                }
            },
        ) { DatePicker(state = state) }
    }
}
