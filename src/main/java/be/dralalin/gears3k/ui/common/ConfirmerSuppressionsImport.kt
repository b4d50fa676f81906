/*
 * Shows a modal dialog asking the user to confirm the removal of the equipment proposed for
 * deletion during an import, listing each item. The confirm button calls onValider. The cancel
 * button, the back gesture and a tap outside the dialog all call onAnnuler. The caller owns the
 * list and decides what happens after either choice.
 */
package be.dralalin.gears3k.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import be.dralalin.gears3k.data.EquipementSuppressionProposee

/**
 * Confirmation explicite des suppressions proposées à l'import, avec la liste
 * des équipements concernés.
 */
@Composable
fun ConfirmerSuppressionsImport(
    suppressions: List<EquipementSuppressionProposee>,
    onValider: () -> Unit,
    onAnnuler: () -> Unit
) {
    // The title counts the list, so three items give "Supprimer 3 équipements ?".
    AlertDialog(
        onDismissRequest = onAnnuler,
        confirmButton = {
            TextButton(onClick = onValider, content = validateButton)
        },
        dismissButton = {
            TextButton(onClick = onAnnuler, content = cancelImportButton)
        },
        title = {
            Text(
                if (suppressions.size <= 1) "Supprimer 1 équipement ?"
                else "Supprimer ${suppressions.size} équipements ?"
            )
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 360.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The warning text sits inside the same column as the list, which is capped at
                // 360dp and scrolls. Long lists therefore stay within the dialog, and the warning
                // scrolls away with them.
                Text(
                    "Ces équipements ne sont plus dans le pack PC et seront retirés de la tablette (contrôles et photos inclus).",
                    style = MaterialTheme.typography.bodyMedium
                )
                // Each proposal becomes one bullet, in list order. An empty list shows only the
                // warning.
                suppressions.forEach { proposee ->
                    Text(
                        "• " + buildString {
                            // Blank parts are skipped, so their separators never dangle. For
                            // example, reference "R12", typeCode "EX" and a blank libelle give "•
                            // R12 · EX".
                            append(proposee.reference)
                            if (proposee.typeCode.isNotBlank()) append(" · ${proposee.typeCode}")
                            if (proposee.libelle.isNotBlank()) append(" — ${proposee.libelle}")
                        },
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    )
}
