/*
 * Shows a machine's photos from the view model as cards and keeps unsaved comment drafts in a
 * local map keyed by photo id. A draft reaches the model only when Enregistrer passes it to
 * enregistrerCommentairePhoto. The camera button checks the CAMERA permission first, asking for it
 * when needed, and then calls prendrePhoto with the saveable Uri holder; the TakePicture result
 * hands that Uri to ajouterPhotoPrise. Gallery picks go straight to ajouterPhoto. Deleting takes
 * two steps: the trash icon marks the photo, and a yes/no dialog confirms it.
 */
package be.dralalin.gears3k.ui.machines

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Collections
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import be.dralalin.gears3k.data.MachinePhoto
import be.dralalin.gears3k.ui.common.ConfirmerOuiNon

// Photo section of the machine sheet: photo list with comments, camera and gallery
// launchers, and the delete confirmation.
@Composable
private fun VoletPhotos(model: MachineFicheViewModel, modifier: Modifier = Modifier) {
    val photos by model.photos.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Held with plain remember, so drafts that were typed but not saved are lost if the activity
    // is recreated.
    val commentaires = remember { mutableStateOf(mapOf<Long, String>()) }
    val photoASupprimer = remember { mutableStateOf<MachinePhoto?>(null) }
    // Saveable because the activity may be recreated while the camera app is in front. TakePicture
    // only reports a Boolean, so the target Uri has to outlive that round trip here.
    val photoPriseUri = rememberSaveable { mutableStateOf<Uri?>(null) }

    // Keeps one comment entry per current photo, seeded from its description.
    LaunchedEffect(photos) {
        // Because putIfAbsent runs on a copy, drafts already typed survive a new emission, and
        // retainAll drops drafts of removed photos. For example, drafts {1:"a", 2:"b"} with photos
        // now 2 and 3 become {2:"b", 3:description of 3}. Assigning a new map triggers
        // recomposition.
        commentaires.value = commentaires.value.toMutableMap().apply {
            photos.forEach { putIfAbsent(it.id, it.description) }
            keys.retainAll(photos.map { it.id }.toSet())
        }
    }

    val selectionnerPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) model.ajouterPhoto(uri)
    }
    // When ok is false, no photo is added.
    val photoPrise = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        if (ok) photoPriseUri.value?.let(model::ajouterPhotoPrise)
        // Cleared after success or failure, so a later result can never reuse an old target.
        photoPriseUri.value = null
    }
    // If the user refuses the permission, nothing happens and the button can be pressed again.
    val demanderCamera = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { autorise ->
        if (autorise) prendrePhoto(context, photoPrise, photoPriseUri)
    }

    Column(
        modifier = modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            "Commentaire : 500 caractères maximum. Photo en pleine résolution.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // The permission is already granted, so the camera opens at once without the
            // permission round trip.
            OutlinedButton(onClick = {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    prendrePhoto(context, photoPrise, photoPriseUri)
                } else {
                    demanderCamera.launch(Manifest.permission.CAMERA)
                }
            }) {
                Icon(Icons.Filled.PhotoCamera, null)
                // The non-breaking space keeps both words on one line inside the narrow button.
                Text("Prendre\u00a0photo")
            }
            OutlinedButton(onClick = {
                selectionnerPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }) {
                Icon(Icons.Filled.Collections, null)
                Text("Galerie")
            }
        }

        if (photos.isEmpty()) {
            Text("Aucune photo.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        photos.forEach { photo ->
            val fichier = model.fichierPhoto(photo.fichier)
            // Keyed on path and modification time, so the file is decoded again only when it
            // changes. decodeFile yields null for a missing or unreadable file, and the
            // placeholder below is shown instead.
            val bitmap = remember(fichier.absolutePath, fichier.lastModified()) {
                BitmapFactory.decodeFile(fichier.absolutePath)?.asImageBitmap()
            }
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    if (bitmap != null) {
                        Image(
                            bitmap = bitmap,
                            contentDescription = photo.description,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.size(72.dp),
                        )
                    } else {
                        // A fixed 72dp box keeps the card layout the same as when an image is
                        // present.
                        Box(Modifier.size(72.dp), contentAlignment = Alignment.Center) { Text("!") }
                    }
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(photo.description.ifBlank { "Sans description" }, fontWeight = FontWeight.SemiBold)
                        OutlinedTextField(
                            value = commentaires.value[photo.id].orEmpty(),
                            onValueChange = { commentaires.value = commentaires.value + (photo.id to it.take(500)) },
                            label = { Text("Commentaire") },
                            minLines = 2,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedButton(onClick = {
                                model.enregistrerCommentairePhoto(photo.id, commentaires.value[photo.id].orEmpty())
                            }) { Text("Enregistrer") }
                            // Only marks the photo; nothing is deleted until the dialog below is
                            // confirmed.
                            IconButton(onClick = { photoASupprimer.value = photo }) {
                                Icon(Icons.Filled.Delete, "Supprimer")
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog stays open while a photo is marked. Both confirm and dismiss reset the mark to
    // null, so the dialog closes either way.
    photoASupprimer.value?.let { photo ->
        ConfirmerOuiNon(
            "Supprimer cette photo ?",
            "La photo sera retirée de la machine.",
            onConfirm = { model.supprimerPhoto(photo); photoASupprimer.value = null },
            onDismiss = { photoASupprimer.value = null },
        )
    }
}
