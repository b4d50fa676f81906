/*
 * Shows a dialog that offers two ways to send the export pack: a Wi‑Fi send button and a share
 * button, each followed by a short hint. The dialog reports choices only through its three
 * callbacks and holds no state, so the caller decides when to show or hide it.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ExportPackDialog(
    onAnnuler: () -> Unit,
    onEnvoyerWifi: () -> Unit,
    onPartager: () -> Unit,
    titre: String = "Exporter les contrôles",
    message: String = "Choisissez comment envoyer le pack au PC GeARS-3L.",
) {
    // Tapping outside or pressing back calls onAnnuler, the same as the Annuler button.
    // confirmButton is empty because the two action buttons sit in the body.
    AlertDialog(
        onDismissRequest = onAnnuler,
        title = { Text(titre, ) },
        dismissButton = { TextButton(onClick = onAnnuler) { Text("Annuler") } },
        confirmButton = {},
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(message, style = MaterialTheme.typography.bodyMedium)
                Button(
                    onClick = onEnvoyerWifi,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                ) { Text("Envoyer par Wi\u2011Fi") }
                Text(
                    "La tablette sert le ZIP ; sur le PC : Sync → Recevoir pack.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                OutlinedButton(
                    onClick = onPartager,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                ) { Text("Partager le ZIP") }
                Text(
                    "Enregistrer ou partager (e-mail, Drive, USB…).",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        },
    )
}
