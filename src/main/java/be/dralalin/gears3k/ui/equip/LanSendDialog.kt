/*
 * Shows a dialog that serves one file to a PC over the local network and tells the user which
 * address and PIN to type there. Opening the dialog starts the server and hands it the file.
 * Closing it stops the server. The server's transfer flag drives both the animation and the status
 * line. Cancelling and dismissing both go through onAnnuler.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import be.dralalin.gears3k.sync.LanSyncServer
import be.dralalin.gears3k.ui.common.GearsSyncAnime
import java.io.File

@Composable
fun LanSendDialog(
    fichier: File,
    siteNom: String?,
    onAnnuler: () -> Unit,
    onPartager: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // remember keeps a single server instance across recompositions. It is given the application
    // context rather than the composition's context.
    val server = remember { LanSyncServer(context.applicationContext) }
    val transfert by server.transfertEnCours.collectAsStateWithLifecycle()
    // Stays null until the effect below has run, so the address and PIN block is empty on the
    // first frame.
    var session by remember { mutableStateOf<LanSyncServer.Session?>(null) }
    var erreur by remember { mutableStateOf<String?>(null) }
    // Replaced only by the sending message below. It is never set back, even if the transfer flag
    // later returns to false.
    var statut by remember { mutableStateOf("En attente de la récupération par GeARS-3L…\nFichier : ${fichier.name}") }

    // The server runs for as long as the dialog shows this file and is stopped on dispose.
    DisposableEffect(fichier) {
        // Keyed on fichier only. A new file disposes the old effect, which stops the server, then
        // starts the same instance again. A change of siteNom alone does not restart it.
        val s = server.demarrer(siteNom)
        server.preparerExport(fichier)
        session = s
        // With no address, the error replaces the status line. The address block still renders,
        // showing its placeholder because the joined host list is blank.
        if (s.ips.isEmpty()) {
            erreur = "Aucune adresse Wi‑Fi. Activez le Wi‑Fi (ou le point d’accès) et restez sur le même réseau que le PC."
        }
        onDispose { server.arreter() }
    }

    // Runs on every change of the flag but acts only when it turns true and no error is shown. The
    // error message therefore always takes priority over the status.
    LaunchedEffect(transfert) {
        if (transfert && erreur == null) {
            statut = "Envoi du pack en cours…\nFichier : ${fichier.name}"
        }
    }

    // Tapping outside the dialog calls onAnnuler, the same as the cancel button. Once the caller
    // removes the dialog, onDispose stops the server.
    AlertDialog(
        onDismissRequest = onAnnuler,
        title = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Animates while the transfer flag is true.
                GearsSyncAnime(
                    anime = transfert,
                    taille = 64.dp,
                )
                Text(
                    "Envoyer au PC (Wi‑Fi)",
                    style = MaterialTheme.typography.headlineSmall,
                    textAlign = TextAlign.Center,
                )
            }
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The let block returns Unit, which is non-null, so the elvis branch renders the
                // status only when erreur is null.
                erreur?.let { msg ->
                    Text(msg, color = MaterialTheme.colorScheme.error)
                } ?: Text(statut, style = MaterialTheme.typography.bodySmall)

                Text(
                    "Sur GeARS-3L : Import 3K Wi‑Fi… puis saisissez :",
                    style = MaterialTheme.typography.bodyMedium,
                )
                session?.let { s ->
                    Text("Adresse", style = MaterialTheme.typography.labelMedium)
                    val hosts = s.ips.joinToString("\n") { ip -> "$ip:${s.port}" }
                    Text(
                        text = if (hosts.isBlank()) "(pas d’IP LAN)" else hosts,
                        style = MaterialTheme.typography.titleMedium.copy(fontFamily = FontFamily.Monospace),
                    )
                    // The PIN is taken from the session returned when the server started.
                    Text("Code PIN", style = MaterialTheme.typography.labelMedium)
                    Text(
                        s.pin,
                        style = MaterialTheme.typography.headlineMedium.copy(fontFamily = FontFamily.Monospace),
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
                Text(
                    "PC et tablette sur le même Wi‑Fi, ou tablette en point d’accès.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    "Le PC peut enregistrer ce dispositif comme favori de confiance (PIN une seule fois).",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        },
        confirmButton = {
            onPartager?.let { TextButton(onClick = it, content = LanSendDialogShareLabel) }
        },
        dismissButton = { TextButton(onClick = onAnnuler, content = LanSendDialogCancelLabel) },
    )
}
