/*
 * Drives the sync screen for one site: receiving a pack from the PC (Wi‑Fi dialog or ZIP import)
 * and sending the site pack back (Wi‑Fi transfer or file share). Data comes from SyncSiteViewModel
 * as lifecycle-aware state, while remembered local flags decide which dialog is open. One-shot
 * values from the view model (messages, resolved site, pending import) are handled through effects
 * or confirmation callbacks that hand them back to the view model. When envoiSeul is set, the
 * receive buttons and receive dialogs are hidden and pending ZIPs are left unimported, which
 * leaves only the send flow.
 */
package be.dralalin.gears3k.ui.sync

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.CloudDownload
import androidx.compose.material.icons.outlined.CloudUpload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import android.content.ActivityNotFoundException
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.FolderOpen
import androidx.compose.material.icons.outlined.Laptop
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.data.ExportPartage
import be.dralalin.gears3k.data.PendingZipImport
import be.dralalin.gears3k.ui.common.GearsSyncAnime
import be.dralalin.gears3k.ui.common.GearsTopBar
import be.dralalin.gears3k.ui.common.ConfirmerSuppressionsImport
import be.dralalin.gears3k.ui.equip.ExportPackDialog
import be.dralalin.gears3k.ui.equip.ImportPackDialog
import be.dralalin.gears3k.ui.equip.LanReceiveDialog
import be.dralalin.gears3k.ui.equip.LanSendDialog
import java.io.File

private val arrowBackIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Retour")
}

private val downloadButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Icon(Icons.Outlined.CloudDownload, null)
    Spacer(Modifier.size(8.dp))
    Text("Recevoir du PC (Wi\u2011Fi)")
}

private val uploadButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Icon(Icons.Outlined.CloudUpload, null)
    Spacer(Modifier.size(8.dp))
    Text("Envoyer au PC")
}

private val outlinedButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Text("Importer un fichier ZIP…")
}

/**
 * Sync d'un site : un seul pack — envoi/réception.
 */
@Composable
fun SyncSiteScreen(
    onRetour: () -> Unit,
    onSiteResolu: (Long) -> Unit = {},
    viewModel: SyncSiteViewModel = viewModel(),
) {
    // Each view-model flow is collected with the lifecycle, so collection pauses while the screen
    // is not at least started.
    val site by viewModel.site.collectAsStateWithLifecycle()
    val message by viewModel.message.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val siteResoluApresImport by viewModel.siteResoluApresImport.collectAsStateWithLifecycle()
    val importPending by viewModel.importPending.collectAsStateWithLifecycle()
    // The snackbar host state is remembered so that queued messages survive recomposition.
    val snack = remember { SnackbarHostState() }
    val context = LocalContext.current
    // Each of these three flags opens one dialog below; the dialog's callbacks set its flag back
    // to false.
    var afficherImport by remember { mutableStateOf(false) }
    var afficherLanReceive by remember { mutableStateOf(false) }
    var afficherExport by remember { mutableStateOf(false) }
    // A non-null file here is what makes the LAN send dialog appear; it is set by the Wi‑Fi export
    // callback and cleared by that dialog's cancel.
    var fichierPendingLan by remember { mutableStateOf<File?>(null) }

    // Zip en attente d'import : relancé à chaque signal de PendingZipImport (sauf en mode envoi seul).
    val envoiSeul = viewModel.envoiSeul
    // The signal value serves only as an effect key: each new value relaunches the effect below,
    // which then asks PendingZipImport for the URI.
    val pendingZipUri by PendingZipImport.signal.collectAsStateWithLifecycle()
    LaunchedEffect(pendingZipUri, envoiSeul) {
        // In send-only mode the effect returns before consommer is called, so a waiting ZIP is not
        // taken by this screen.
        if (envoiSeul) return@LaunchedEffect
        val zipUri = be.dralalin.gears3k.data.PendingZipImport.consommer()
        // An import starts only when consommer returns a non-null URI.
        if (zipUri != null) viewModel.importerPack(zipUri)
    }

    // showSnackbar suspends until the snackbar is dismissed or times out, so consommerMessage runs
    // only after the message has been shown; a new message cancels and restarts this effect.
    LaunchedEffect(message) {
        message?.let {
            snack.showSnackbar(it)
            viewModel.consommerMessage()
        }
    }

    // Site résolu après import → passer à l'écran du site.
    LaunchedEffect(siteResoluApresImport) {
        // consommerSiteResolu is called before onSiteResolu(id), so the view model is told the id
        // was taken before navigation away begins.
        siteResoluApresImport?.let { id ->
            viewModel.consommerSiteResolu()
            onSiteResolu(id)
        }
    }

    // The first matching branch wins; for example, send-only mode with mode "vlt" and no site yet
    // gives "Envoyer VLT — " with an empty name because of orEmpty, while a receive screen with no
    // site name falls back to "Sync PC" in home mode and to "Sync tablette" otherwise.
    val title = when {
        envoiSeul && viewModel.mode == "vlt" ->
            "Envoyer VLT — ${site?.nom.orEmpty()}"
        envoiSeul && viewModel.mode == "machines" ->
            "Envoyer machines — ${site?.nom.orEmpty()}"
        envoiSeul && site?.nom != null ->
            "Envoyer — ${site!!.nom}"
        envoiSeul -> "Envoyer au PC"
        site?.nom != null -> "Sync — ${site!!.nom}"
        viewModel.modeAccueil -> "Sync PC"
        else -> "Sync tablette"
    }
    // The description depends only on mode; any mode other than "vlt", "machines" or "envoi" falls
    // to the last branch, which then splits on modeAccueil.
    val description = when (viewModel.mode) {
        "vlt" ->
            "Envoi unidirectionnel VLT vers GeARS-3L. Wi‑Fi recommandé, ou fichier ZIP (mail, WhatsApp…)."
        "machines" ->
            "Envoi unidirectionnel machines vers GeARS-3L. Wi‑Fi recommandé, ou fichier ZIP (mail, WhatsApp…)."
        "envoi" ->
            "Envoi vers le PC uniquement (pas de réception ici). Pack site : VLT, machines, équipements. Wi‑Fi ou ZIP manuel."
        else -> if (viewModel.modeAccueil) {
            "Recevez un pack depuis le PC : le nom de l'école est détecté automatiquement et le site " +
                "est créé s'il n'existe pas encore sur la tablette. Wi‑Fi recommandé ; sinon ZIP (mail, WhatsApp…)."
        } else {
            "Un seul envoi pour tout le site : VLT, équipements de travail, équipements de sécurité (+ locaux du PC, en lecture). " +
                "Wi‑Fi recommandé, ou fichier ZIP. Les ZIP déjà reçus apparaissent dans Importer (plus récent en haut)."
        }
    }
    // The export note uses the same modes as the description, with the full-pack wording for any
    // other mode.
    val exportNote = when (viewModel.mode) {
        "vlt" -> "ZIP VLT de ce site. Wi‑Fi recommandé, sinon partage fichier."
        "machines" -> "ZIP machines de ce site. Wi‑Fi recommandé, sinon partage fichier."
        "envoi" ->
            "Pack unique du site. Wi‑Fi recommandé, sinon partage fichier (mail, WhatsApp…)."
        else ->
            "Pack unique du site : VLT, équipements de travail, équipements de sécurité (+ locaux). Wi‑Fi recommandé, sinon partage fichier (mail, WhatsApp…)."
    }

    Scaffold(
        topBar = {
            GearsTopBar(
                titre = title,
                navigationIcon = {
                    IconButton(onClick = onRetour) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snack) },
    ) { p ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(p)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Only send-only mode while idle shows the static upload icon; otherwise
            // GearsSyncAnime is shown and receives busy.
            if (envoiSeul && !busy) {
                Icon(
                    Icons.Outlined.CloudUpload,
                    contentDescription = null,
                    modifier = Modifier.size(64.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
            } else {
                GearsSyncAnime(busy, taille = 64.dp)
            }
            Text(
                if (envoiSeul) "Envoyer au PC" else "Échange global avec GeARS-3L",
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                description,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            Spacer(Modifier.height(8.dp))

            // ── Réception (hors mode « envoyer au PC ») ───────────────
            if (!envoiSeul) {
                Button(
                    onClick = { afficherLanReceive = true },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = !busy,
                ) {
                    Icon(Icons.Outlined.Laptop, contentDescription = null)
                    Spacer(Modifier.width(8.dp))
                    Text("Recevoir depuis le PC (Wi‑Fi)")
                }
                OutlinedButton(
                    onClick = { afficherImport = true },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    enabled = !busy,
                ) {
                    Icon(Icons.Outlined.FolderOpen, contentDescription = null)
                    Spacer(Modifier.width(8.dp))
                    Text("Importer un .zip")
                }
            }

            // ── Envoi (masqué en mode accueil tant qu'aucun site n'est identifié) ─
            val siteIdentifie = (site?.id ?: 0L) > 0L
            // The send button shows in send-only mode, outside home mode, or once a site is known,
            // but it is enabled only with an identified site and nothing busy, so in send-only
            // mode without a site it is visible but greyed out.
            if (envoiSeul || !viewModel.modeAccueil || siteIdentifie) {
                Button(
                    onClick = { afficherExport = true },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = siteIdentifie && !busy,
                ) {
                    Icon(Icons.Outlined.CloudUpload, contentDescription = null)
                    Spacer(Modifier.width(8.dp))
                    Text("Envoyer au PC")
                }
            }

        }
    }

    // Choosing a file closes the dialog and starts the import; onLan swaps this dialog for the
    // Wi‑Fi receive dialog by flipping both flags.
    if (!envoiSeul && afficherImport) {
        ImportPackDialog(
            onDismiss = { afficherImport = false },
            onChoisir = { uri ->
                afficherImport = false
                viewModel.importerPack(uri)
            },
            onLan = {
                afficherImport = false
                afficherLanReceive = true
            },
        )
    }

    // A pack received over Wi‑Fi goes through the same importerPack call as a chosen ZIP; the site
    // name may be null.
    if (!envoiSeul && afficherLanReceive) {
        LanReceiveDialog(
            siteNom = site?.nom,
            onAnnuler = { afficherLanReceive = false },
            onRecu = { uri ->
                afficherLanReceive = false
                viewModel.importerPack(uri)
            },
        )
    }

    // No local flag controls this dialog: it stays on screen for as long as the view model holds a
    // pending import, and validating or cancelling is left to the view model.
    importPending?.let { pending ->
        ConfirmerSuppressionsImport(
            suppressions = pending.suppressions,
            onValider = { viewModel.confirmerImportPending() },
            onAnnuler = { viewModel.annulerImportPending() },
        )
    }

    // The Wi‑Fi path exports to a file and stores it in fichierPendingLan, which opens the LAN
    // send dialog; the share path receives an intent from exporter and starts it directly.
    if (afficherExport) {
        ExportPackDialog(
            onAnnuler = { afficherExport = false },
            onEnvoyerWifi = {
                afficherExport = false
                viewModel.exporterFichier(false) { fichier -> fichierPendingLan = fichier }
            },
            onPartager = {
                afficherExport = false
                viewModel.exporter { intent ->
                    try {
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the share intent, and the catch reports this through signaler
                        // instead of crashing.
                        context.startActivity(intent)
                    } catch (_: ActivityNotFoundException) {
                        viewModel.signaler("Aucune appli pour partager le ZIP.")
                    }
                }
            },
            titre = "Envoyer au PC",
            message = exportNote,
        )
    }

    // Envoi LAN du fichier exporté, avec partage de fichier en repli.
    fichierPendingLan?.let { fichier ->
        LanSendDialog(
            fichier = fichier,
            siteNom = site?.nom,
            onAnnuler = { fichierPendingLan = null },
            onPartager = {
                try {
                    // This fallback share builds its intent from the already exported file,
                    // labelled with the site name or "site" when the name is null.
                    val intent = ExportPartage.intent(context, fichier, site?.nom ?: "site")
                    context.startActivity(intent)
                } catch (_: ActivityNotFoundException) {
                    viewModel.signaler("Aucune appli pour partager le ZIP.")
                }
            },
        )
    }

}
