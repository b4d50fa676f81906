/*
 * Composable screen that keeps NFC reader mode on while shown and, depending on mode, either
 * writes a site and reference onto a tag or reads a payload back from one. The DisposableEffect
 * registers a tag callback with NfcHelper. That callback uses an AtomicBoolean so only one tag is
 * handled at a time, and it posts busy, status and error updates through runOnUiThread. On success
 * it turns reader mode off and calls onEcrit or onLu. On failure it clears the flag so a later tag
 * is tried again. The Scaffold body renders that state, and TexteBandeau draws the status and
 * error banners.
 */
package be.dralalin.gears3k.ui.equip

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Nfc
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import be.dralalin.gears3k.nfc.NfcFeedback
import be.dralalin.gears3k.nfc.NfcHelper
import be.dralalin.gears3k.nfc.NfcPayload
import be.dralalin.gears3k.ui.common.GearsTopBar
import be.dralalin.gears3k.ui.theme.EquipStatutColors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Écran plein-écran utilisé pour :
 *  - [NfcMode.ECRIRE] : programmer un tag avec l'URI [be.dralalin.gears3k.nfc.NfcHelper.uriPour]
 *  - [NfcMode.LIRE]   : identifier un équipement depuis un tag NTAG déjà programmé
 */
@Composable
fun EquipNfcScreen(
    mode: NfcMode,
    siteId: Long,
    referenceEcriture: String = "",
    consigneLecture: String = "Approchez le tag NTAG213 / NTAG215 de l'équipement",
    onRetour: () -> Unit,
    onLu: (NfcPayload) -> Unit = {},
    onEcrit: () -> Unit = {}
) {
    val context = LocalContext.current
    // Null when the context is not an Activity; the effect checks this before enabling reader
    // mode.
    val activity = context as? Activity
    var statusMessage by remember { mutableStateOf<String?>(null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }

    // AtomicBoolean pour que l'anti-rebond reste atomique côté lecture (le reader mode
    // peut fire plusieurs fois avant que runOnUiThread rende effective la fin d'une tentative).
    val consomme = remember { AtomicBoolean(false) }

    // The tag callback captures mode, siteId and referenceEcriture, so a change to any of them
    // disposes this effect (turning reader mode off) and registers a new callback with the new
    // values.
    DisposableEffect(mode, siteId, referenceEcriture) {
        if (activity == null) {
            errorMessage = "Activité indisponible."
            // Nothing was registered on these early exits, so the returned onDispose has nothing
            // to undo; the screen just shows the error.
            return@DisposableEffect onDispose { }
        }
        if (!NfcHelper.disponible(activity)) {
            errorMessage = "NFC indisponible ou désactivé sur cet appareil."
            return@DisposableEffect onDispose { }
        }

        NfcHelper.activerReaderMode(activity) { tag ->
            if (consomme.get()) return@activerReaderMode
            // Only one concurrent callback can win the swap: if two detections arrive back to
            // back, the first flips false to true and the second sees true and returns.
            if (!consomme.compareAndSet(false, true)) return@activerReaderMode
            activity.runOnUiThread {
                busy = true
                errorMessage = null
            }
            try {
                when (mode) {
                    NfcMode.ECRIRE -> {
                        // Failing here, before the tag is touched, sends the blank case through
                        // the catch block, so the message is shown and the flag is reset.
                        if (referenceEcriture.isBlank()) {
                            throw IllegalStateException("Renseigner le code-barres d'abord.")
                        }
                        NfcHelper.ecrire(tag, siteId, referenceEcriture)
                        NfcFeedback.succes(context)
                        // Reader mode is turned off before posting success, so no further tags are
                        // processed; consomme stays true.
                        NfcHelper.desactiverReaderMode(activity)
                        activity.runOnUiThread {
                            statusMessage = "Tag programmé avec succès."
                            busy = false
                            onEcrit()
                        }
                    }
                    NfcMode.LIRE -> {
                        // A null result becomes an exception so that empty tags share the same
                        // error path, feedback and reset as real failures.
                        val payload = NfcHelper.lire(tag)
                            ?: throw IllegalStateException("Tag détecté mais vide (pas de NDEF). Programmez-le d'abord depuis la fiche équipement.")
                        NfcFeedback.succes(context)
                        NfcHelper.desactiverReaderMode(activity)
                        activity.runOnUiThread {
                            statusMessage = "Tag lu : ${payload.reference}"
                            busy = false
                            onLu(payload)
                        }
                    }
                }
            } catch (e: Exception) {
                // En cas d'échec, on remet consomme à false pour permettre une nouvelle
                // tentative après que l'utilisateur ait ajusté l'appareil.
                consomme.set(false)
                // Called on the callback's thread, unlike the state writes below, which must go
                // through runOnUiThread.
                NfcFeedback.erreur(context)
                activity.runOnUiThread {
                    // Falls back to a generic text when the exception carries no message.
                    errorMessage = e.message ?: "Erreur NFC."
                    busy = false
                }
            }
        }

        // Runs when the screen leaves composition or the keys change, so reader mode never
        // outlives this screen.
        onDispose {
            NfcHelper.desactiverReaderMode(activity)
        }
    }

    Scaffold(
        topBar = {
            GearsTopBar(
                titre = if (mode == NfcMode.ECRIRE) "Programmer NFC" else "Lire NFC",
                navigationIcon = {
                    IconButton(onClick = onRetour) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                imageVector = Icons.Outlined.Nfc,
                contentDescription = null,
                modifier = Modifier.size(96.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            Text(
                text = if (mode == NfcMode.ECRIRE) {
                    "Approchez un tag NTAG213 / NTAG215\n${NfcHelper.uriPour(siteId, referenceEcriture)}"
                } else {
                    consigneLecture
                },
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            // The spinner is visible from the start of an attempt until its success or failure is
            // posted back.
            if (busy) {
                CircularProgressIndicator()
            }
            statusMessage?.let {
                // Success uses the "conforme" colour pair and errors below use "nonConforme"; both
                // banners can be shown at once.
                val paire = EquipStatutColors.conforme()
                TexteBandeau(it, paire.fond, paire.texte)
            }
            errorMessage?.let {
                val paire = EquipStatutColors.nonConforme()
                TexteBandeau(it, paire.fond, paire.texte)
            }
        }
    }
}

/**
 * Full-width rounded banner. clip comes before background so the fill takes the rounded shape, and
 * padding comes after it so the spacing sits inside the coloured area.
 */
@Composable
private fun TexteBandeau(texte: String, fond: Color, couleur: Color) {
    Text(
        text = texte,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(fond)
            .padding(16.dp),
        color = couleur,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyLarge
    )
}
