/*
 * Compose pieces for an equipment record screen: custom field inputs, save and service-status
 * buttons, an NFC tag button, a launch button, rows of past controls and a photo strip. Each piece
 * reads from or writes to the shared EquipFicheViewModel passed in by the caller. Navigation, NFC
 * programming and launching are not done here; they go back to the caller through callbacks. The
 * photo strip relies on three activity result launchers owned by the caller, and it writes the
 * camera target Uri into shared state before it starts the camera.
 */
package be.dralalin.gears3k.ui.equip

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Nfc
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import be.dralalin.gears3k.data.EquipControle
import be.dralalin.gears3k.data.EquipModele
import be.dralalin.gears3k.data.EquipPhoto
import be.dralalin.gears3k.ui.navigation.Routes
import coil.compose.AsyncImage
import java.io.File

@Composable
private fun ChampPerso(index: Int, ui: ChampPersoUi, model: EquipFicheViewModel, onNavigate: (String) -> Unit) {
    val d = ui.def
    if (!d.sql.isNullOrBlank()) {
        OutlinedTextField(ui.valeur, { v -> model.updateChampPerso(index) { it.copy(valeur = v) } },
            label = { Text(d.libelle) }, singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp))
    } else if (!d.ctrl.isNullOrBlank()) {
        // The icon opens the target selection for this field
        OutlinedTextField(ui.valeur, { v -> model.updateChampPerso(index) { it.copy(valeur = v) } },
            label = { Text(d.libelle) }, singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
            trailingIcon = { IconButton(onClick = { onNavigate(Routes.cibleChamp(ui.def.code)) }) { Icon(Icons.Filled.Refresh, null) } })
    } else {
        OutlinedTextField(ui.valeur, { v -> model.updateChampPerso(index) { it.copy(valeur = v) } },
            label = { Text(d.libelle) }, singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp))
    }
}
@Composable
private fun ActionButtons(model: EquipFicheViewModel, showHorsService: MutableState<Boolean>) {
    // enregistrer gets an empty callback, so this button adds no follow-up action of its own.
    Button(onClick = { model.enregistrer { } }, modifier = Modifier.fillMaxWidth()) { Text("Enregistrer") }
    OutlinedButton(onClick = { model.remettreEnService() }, modifier = Modifier.fillMaxWidth()) { Text("Remettre en service") }
    // This does not change the equipment; it only sets the shared flag that the owner of
    // showHorsService reacts to.
    OutlinedButton(onClick = { showHorsService.value = true }, modifier = Modifier.fillMaxWidth()) { Text("Mettre hors service") }
}
@Composable
private fun NfcButton(tagProgramme: Boolean, libelle: String, code: String, onProgrammer: (String) -> Unit) {
    OutlinedButton(onClick = {
        // Fall back to the code when no label is set
        val nom = libelle.trim()
        onProgrammer(if (nom.isBlank()) code.trim() else nom)
    }, modifier = Modifier.fillMaxWidth()) {
        Icon(Icons.Outlined.Nfc, null); Text(if (tagProgramme) "  Reprogrammer le tag NFC" else "  Programmer un tag NFC")
    }
}
@Composable
private fun LancerButton(
    modele: EquipModele, model: EquipFicheViewModel, ficheId: Long,
    onLance: (siteId: Long, ficheId: Long, code: String) -> Unit,
) {
    // siteId comes from the model, but ficheId is a separate argument, so the caller must pass the
    // id of the record being shown.
    Button(onClick = { onLance(model.siteId, ficheId, modele.code) }, modifier = Modifier.fillMaxWidth()) {
        // Example: a blank libelle with code "EXT-01" shows "Lancer : EXT-01".
        Text("Lancer : ${modele.libelle.ifBlank { modele.code }}")
    }
}
/**
 * Adds exactly one lazy item per call, so the caller runs it once for each control. With no key
 * given, the items are tracked by position.
 */
private fun LazyListScope.controlRow(controle: EquipControle, model: EquipFicheViewModel) {
    item {
        ElevatedCard(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
            Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                // This single check drives both the icon and its tint: a green check when true, a
                // red error mark when false.
                val ok = ControleEtat.isOk(controle.etat)
                Icon(if (ok) Icons.Default.CheckCircle else Icons.Default.ErrorOutline, null,
                    tint = if (ok) Color(0xFF2E7D32) else Color(0xFFC62828))
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Text((controle.libelle).uppercase(), fontWeight = FontWeight.SemiBold)
                    // agent, start date and duration are shown as stored, joined by middle dots,
                    // with the duration labelled in minutes.
                    Text("${controle.agent} · ${controle.dateDebut} · ${controle.dureeMin} min")
                }
                // Deletes by id straight away, with no confirmation step.
                IconButton(onClick = { model.supprimerControle(controle.id) }) {
                    Icon(Icons.Default.Delete, "Supprimer", tint = MaterialTheme.colorScheme.outline)
                }
            }
        }
    }
}
@Composable
private fun PhotoStrip(
    photos: List<EquipPhoto>, model: EquipFicheViewModel, photoUri: MutableState<Uri?>,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    galleryLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) {
    val context = LocalContext.current
    Row(Modifier.fillMaxWidth()) {
        Button(onClick = {
            // Take the picture when the camera is allowed, otherwise ask for the permission
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // The timestamp in the name gives each shot a new file in the app cache.
                val file = File(context.cacheDir, "equip_cam_${System.currentTimeMillis()}.jpg")
                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws.
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                // The camera result only reports success as a Boolean, so the target Uri is stored
                // before launching.
                photoUri.value = uri
                cameraLauncher.launch(uri)
            } else {
                // This branch only asks for the permission; no picture is taken on this click.
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }, modifier = Modifier.weight(1f)) {
            Icon(Icons.Default.CameraAlt, null)
            Text("Caméra")
        }
        // The picker is limited to images. Its launcher yields a nullable Uri, which is null when
        // nothing is picked.
        Button(onClick = { galleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
            modifier = Modifier.weight(1f).padding(start = 8.dp)) {
            Icon(Icons.Default.PhotoLibrary, null)
            Text("Galerie")
        }
    }
    val lb = rememberLazyListState()
    LazyRow(Modifier.fillMaxWidth(), state = lb, contentPadding = PaddingValues(8.dp)) {
        // Keying by photo id keeps each item's remembered state tied to its photo when the list
        // changes.
        items(photos, key = { it.id }, contentType = { "photo" }) { p -> EquipPhotoItem(p, model) }
    }
}
@Composable
private fun EquipPhotoItem(p: EquipPhoto, model: EquipFicheViewModel) {
    val ctx = LocalContext.current
    // The Uri is computed once per photo id. A changed photo that keeps the same id keeps its old
    // Uri until the item leaves composition.
    val uri = remember(p.id) { model.getPhotoUri(ctx, p) }
    if (uri != null) {
        AsyncImage(uri, null, Modifier.size(120.dp).padding(2.dp).clip(MaterialTheme.shapes.small), contentScale = ContentScale.Crop)
    } else {
        Box(Modifier.size(120.dp).padding(2.dp).clip(MaterialTheme.shapes.small).background(Color.Gray), contentAlignment = Alignment.Center) {
            Text("📷", style = MaterialTheme.typography.headlineMedium)
        }
    }
}
