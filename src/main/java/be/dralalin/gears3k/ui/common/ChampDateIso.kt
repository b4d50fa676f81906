/*
 * Composable date field that shows a date string in a read-only text field and edits it through a
 * Material 3 date picker dialog. A clickable overlay sets a local flag that opens the dialog, and
 * each dialog button reports a string through onValeurIso and then clears that flag. The caller
 * owns the value: the field only displays valeurIso and never keeps the chosen date itself.
 */
package be.dralalin.gears3k.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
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
import be.dralalin.gears3k.data.aujourdhuiIso
import be.dralalin.gears3k.data.dateIsoVersMillis
import be.dralalin.gears3k.data.formaterDateAffichage
import be.dralalin.gears3k.data.millisVersDateIso

@Composable
fun ChampDateIso(
    valeurIso: String,
    onValeurIso: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    permettreEffacer: Boolean = true,
    supportingText: String? = null,
) {
    // Held with remember, so the open or closed state of the dialog lasts across recompositions
    // only.
    var afficherPicker by remember { mutableStateOf(false) }
    // When formatting gives blank text, the raw string is shown instead; an empty value therefore
    // stays empty and the placeholder appears.
    val affichage = formaterDateAffichage(valeurIso).ifBlank { valeurIso }
    Box(modifier = modifier.fillMaxWidth()) {
        OutlinedTextField(
            value = affichage,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            readOnly = true,
            label = { Text(label) },
            placeholder = { Text("dd/mm/aaaa") },
            trailingIcon = calendarIcon,
            supportingText = supportingText?.let { texte -> { Text(texte) } },
            singleLine = true,
        )
        // With enabled false there is no overlay, so the dialog cannot be opened.
        if (enabled) {
            // Le champ est en lecture seule : ce calque capte le clic pour ouvrir le sélecteur.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clickable { afficherPicker = true },
            )
        }
    }
    if (afficherPicker) {
        // This state exists only while the dialog is shown, so each opening starts from the
        // current valeurIso, or from today when valeurIso converts to null.
        val etat = rememberDatePickerState(
            initialSelectedDateMillis = dateIsoVersMillis(valeurIso) ?: dateIsoVersMillis(aujourdhuiIso()),
        )
        // On confirm with no selection, today's date is sent; if that conversion also gives null,
        // nothing is reported but the dialog still closes.
        DatePickerDialog(
            onDismissRequest = { afficherPicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        (etat.selectedDateMillis
                            ?: dateIsoVersMillis(aujourdhuiIso()))?.let { milliseconds ->
                            onValeurIso(millisVersDateIso(milliseconds))
                        }
                        afficherPicker = false
                    },
                    content = okButton,
                )
            },
            dismissButton = {
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                    // Reports today directly and ignores whatever is selected in the picker.
                    TextButton(
                        onClick = {
                            onValeurIso(aujourdhuiIso())
                            afficherPicker = false
                        },
                        content = todayButton,
                    )
                    // Clear appears only when allowed and the value is not blank, and it reports
                    // an empty string.
                    if (permettreEffacer && valeurIso.isNotBlank()) {
                        TextButton(
                            onClick = {
                                onValeurIso("")
                                afficherPicker = false
                            },
                            content = clearButton,
                        )
                    }
                    // Cancel only closes the dialog, like onDismissRequest, and leaves the value
                    // unchanged.
                    TextButton(onClick = { afficherPicker = false }, content = cancelButton)
                }
            },
        ) {
            DatePicker(state = etat)
        }
    }
}
