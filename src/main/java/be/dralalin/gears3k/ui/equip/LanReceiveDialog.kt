/*
 * Shows a dialog that receives a pack from the PC over Wi‑Fi. It starts a LanSyncServer when the
 * dialog appears and stops it when the dialog leaves. Once a session exists, it waits on a
 * background thread for a pack and hands the received Uri to onRecu. While it waits, it shows the
 * session's addresses, port and PIN for the user to enter on the PC. A live transfer flag drives
 * the animation and the status text.
 */
package be.dralalin.gears3k.ui.equip

import android.net.Uri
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun LanReceiveDialog(
    siteNom: String?,
    onAnnuler: () -> Unit,
    onRecu: (Uri) -> Unit
) {
    val ctx = LocalContext.current
    // remember keeps one server across recompositions. It is built on the application context, so
    // it does not hold the dialog's own context.
    val server = remember { LanSyncServer(ctx.applicationContext) }
    // Collected with the lifecycle, so updates stop while the screen is below STARTED.
    val transfert by server.transfertEnCours.collectAsStateWithLifecycle()
    var session by remember { mutableStateOf<LanSyncServer.Session?>(null) }
    var statut by remember { mutableStateOf("Démarrage…") }
    var erreur by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the server starts once when the dialog enters composition and arreter runs
    // when it leaves, whether by cancel or by the caller removing it.
    DisposableEffect(Unit) {
        session = server.demarrer(siteNom)
        onDispose { server.arreter() }
    }

    // Keyed on session, so the first run sees null and returns at once. Assigning the session in
    // the effect above starts this block again with it.
    LaunchedEffect(session) {
        val s = session ?: return@LaunchedEffect
        // With no address to show, the PC could not connect, so the error text is set and the wait
        // is never started.
        if (s.ips.isEmpty()) {
            erreur = "Aucune adresse Wi‑Fi. Activez le Wi‑Fi (ou le point d’accès) et restez sur le même réseau que le PC."
            return@LaunchedEffect
        }
        statut = "En attente du pack depuis GeARS-3L…"
        // The blocking wait runs on the IO dispatcher so the UI thread stays free.
        val r = withContext(Dispatchers.IO) {
            LanSyncServer.attendrePackSuspend(server, 300_000)
        }
        // A null result means the 300_000 limit passed with no pack. The dialog stays open and the
        // user can retry from the PC or cancel.
        if (r != null) {
            // The dialog does not close itself here; the caller decides what to do with the Uri.
            onRecu(r.uri)
        } else {
            statut = "Délai dépassé — renvoyez depuis le PC ou Annuler."
        }
    }

    LaunchedEffect(transfert) {
        // The error text takes precedence, so a transfer does not hide it. When transfert turns
        // false again, the last status text stays.
        if (transfert && erreur == null) statut = "Réception du pack en cours…"
    }

    AlertDialog(
        onDismissRequest = onAnnuler,
        title = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                GearsSyncAnime(anime = transfert, taille = 64.dp)
                Text(
                    "Recevoir via Wi‑Fi",
                    style = MaterialTheme.typography.headlineSmall,
                    textAlign = TextAlign.Center
                )
            }
        },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The value is copied to a local because a delegated var cannot be smart-cast
                // after the null check.
                val err = erreur
                if (err != null) {
                    Text(
                        err,
                        color = MaterialTheme.colorScheme.error
                    )
                } else {
                    Text(statut, style = MaterialTheme.typography.bodySmall)
                }

                Text(
                    "Sur GeARS-3L : Pack tablette (Wi‑Fi)… puis saisissez :",
                    style = MaterialTheme.typography.bodyMedium
                )
                session?.let { s ->
                    Text("Adresse", style = MaterialTheme.typography.labelMedium)
                    // Each address gets its own line with the shared port appended, so two
                    // addresses give two lines of the form ip:port.
                    Text(
                        s.ips.joinToString("\n") { "$it:${s.port}" },
                        style = MaterialTheme.typography.titleMedium.copy(fontFamily = FontFamily.Monospace)
                    )
                    Text("Code PIN", style = MaterialTheme.typography.labelMedium)
                    Text(
                        s.pin,
                        style = MaterialTheme.typography.headlineMedium.copy(fontFamily = FontFamily.Monospace),
                        color = MaterialTheme.colorScheme.primary
                    )
                }

                Text(
                    "PC et tablette sur le même Wi‑Fi, ou tablette en point d’accès. Bluetooth non utilisé (trop lent / fragile pour les packs).",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    "Le PC peut enregistrer ce dispositif comme favori de confiance (PIN une seule fois).",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        },
        confirmButton = LanReceiveDialogEmpty,
        dismissButton = {
            TextButton(onClick = onAnnuler, content = LanReceiveDialogCancelLabel)
        }
    )
}
