/*
 * Shows a dialog that lists recent ZIP files, found by listerZipsRecents on an IO thread, plus
 * buttons for the system document picker and for the Wi‑Fi path. Every way out is a caller
 * callback: a tapped row or a picked document goes to onChoisir, the Wi‑Fi button to onLan, and
 * cancel or an outside tap to onDismiss. A refresh counter keys the listing effect so the list can
 * be reloaded on demand.
 */
package be.dralalin.gears3k.ui.equip

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import be.dralalin.gears3k.data.ZipRecent
import be.dralalin.gears3k.data.listerZipsRecents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Choix du pack PC à importer : les ZIP récents ([listerZipsRecents], plus récent en haut),
 * « Parcourir… » (sélecteur de documents du système) ou « Wi‑Fi… » (réception depuis le PC).
 * Le dialogue ne garde pas d'état : l'appelant le ferme dans chaque rappel.
 */
@Composable
fun ImportPackDialog(
    onDismiss: () -> Unit,
    onChoisir: (Uri) -> Unit,
    onLan: () -> Unit,
) {
    val context = LocalContext.current
    // Serves only as the LaunchedEffect key: each increment restarts the effect and lists the
    // files again.
    var actualisation by remember { mutableIntStateOf(0) }
    // Null means the first listing has not finished yet. A refresh does not reset it, so the
    // previous list stays shown until the new one arrives.
    var recents by remember { mutableStateOf<List<ZipRecent>?>(null) }
    LaunchedEffect(actualisation) {
        // At most 40 entries are requested, and the file lookup runs on the IO dispatcher.
        recents = withContext(Dispatchers.IO) { listerZipsRecents(context, 40) }
    }
    // The picker returns null when closed without a choice, and then nothing happens.
    val parcourir = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) onChoisir(uri)
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Importer un pack PC", modifier = Modifier.weight(1f))
                // Increments the counter that restarts the listing effect.
                IconButton(onClick = { actualisation++ }, content = ImportPackDialogRefreshIcon)
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Copied to a local val so the when branches can smart-cast it; a delegated var
                // cannot be smart-cast.
                val liste = recents
                when {
                    liste == null -> Text("Recherche des ZIP…", style = MaterialTheme.typography.bodySmall)
                    liste.isEmpty() -> Text("Aucun ZIP récent.", style = MaterialTheme.typography.bodySmall)
                    else -> LazyColumn(modifier = Modifier.heightIn(max = 280.dp)) {
                        // Each row is keyed by its URI string. LazyColumn rejects duplicate keys,
                        // so two entries with the same URI would throw.
                        items(liste, key = { it.uri.toString() }) { zip ->
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { onChoisir(zip.uri) }
                                    .padding(vertical = 8.dp),
                            ) {
                                Text(zip.nom, style = MaterialTheme.typography.bodyMedium)
                                Text(
                                    "${(zip.tailleOctets + 1023) / 1024} Ko",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                            HorizontalDivider()
                        }
                    }
                }
                OutlinedButton(
                    onClick = {
                        parcourir.launch(arrayOf("application/zip", "application/x-zip-compressed", "application/octet-stream"))
                    },
                    modifier = Modifier.fillMaxWidth(),
                    content = ImportPackDialogBrowseLabel,
                )
                // onLan is passed straight through, so this dialog does no Wi‑Fi setup itself.
                OutlinedButton(onClick = onLan, modifier = Modifier.fillMaxWidth(), content = ImportPackDialogWifiLabel)
            }
        },
        confirmButton = ImportPackDialogEmpty,
        dismissButton = { TextButton(onClick = onDismiss, content = ImportPackDialogCancelLabel) },
    )
}
