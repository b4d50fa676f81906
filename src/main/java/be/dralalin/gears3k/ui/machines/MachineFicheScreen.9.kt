package be.dralalin.gears3k.ui.machines

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import be.dralalin.gears3k.data.MachinePhoto
import java.io.File

private fun onPhotoPicked(model: MachineFicheViewModel, uri: Uri?) {
    // A null uri means the picker was closed without a choice, and nothing is added.
    if (uri != null) model.ajouterPhoto(uri)
}
private fun onCaptureResult(
    model: MachineFicheViewModel,
    state: MutableState<File?>,
    saved: Boolean,
) {
    // The file was prepared before the camera opened, so it is the only link between this result
    // and the photo taken.
    val file = state.value
    if (saved && file != null) {
        model.ajouterPhoto(file)
    } else {
        // Annulé : on supprime le fichier d'attente (peut rester 0 octet).
        file?.delete()
    }
}

private fun onCameraPermissionResult(
    context: Context,
    launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    state: MutableState<File?>,
    granted: Boolean,
) {
    if (granted) {
        // No file is made if permission is refused, so nothing is left to clean up.
        val (file, uri) = preparerCaptureMachine(context)
        state.value = file
        launcher.launch(uri)
    }
}

private fun openCameraOrRequestPermission(
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    state: MutableState<File?>,
) {
    val granted = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.CAMERA,
    ) == PackageManager.PERMISSION_GRANTED
    if (granted) {
        // The file must be stored before launch because the result arrives later in a separate
        // callback.
        val (file, uri) = preparerCaptureMachine(context)
        state.value = file
        cameraLauncher.launch(uri)
    } else {
        // Capture starts only after the permission result returns granted.
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

private fun openGallery(
    launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) {
    launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
}

@Composable
private fun ColumnScope.PhotoCardContent(
    bitmap: ImageBitmap?,
    photo: MachinePhoto,
    model: MachineFicheViewModel,
    descriptions: MutableState<Map<Long, String>>,
    selection: MutableState<MachinePhoto?>,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (bitmap != null) {
            Image(
                bitmap = bitmap,
                contentDescription = "Photo",
                modifier = Modifier
                    .size(140.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
            )
        }
        // The field reads the local map rather than the model, so typing shows at once; a photo
        // with no entry starts empty.
        val texteCourant = descriptions.value[photo.id] ?: ""
        OutlinedTextField(
            value = texteCourant,
            onValueChange = { nouveau ->
                // La description est limitée à 500 caractères.
                val limite = nouveau.take(500)
                descriptions.value = descriptions.value + (photo.id to limite)
                model.changerDescriptionPhoto(photo.id, limite)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            label = { Text("Description") },
            supportingText = { Text("${texteCourant.length} / 500") },
            minLines = 2,
        )
        OutlinedButton(
            onClick = { selection.value = photo },
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = MaterialTheme.colorScheme.error,
            ),
        ) {
            Text("Supprimer")
        }
    }
}

private fun supprimerPhoto(
    model: MachineFicheViewModel,
    photo: MachinePhoto,
    selection: MutableState<MachinePhoto?>,
) {
    model.supprimerPhoto(photo.id)
    // Clearing after removal keeps a deleted photo from staying selected.
    selection.value = null
}

internal fun effacerSelection(selection: MutableState<MachinePhoto?>) {
    selection.value = null
}

private fun preparerCaptureMachine(context: Context): Pair<File, Uri> {
    // A millisecond timestamp keeps successive captures from sharing a name.
    val file = File(context.cacheDir, "capture_${System.currentTimeMillis()}.jpg")
    // Garantit l'existence du fichier avant que TakePicture n'y écrive.
    file.createNewFile()
    val uri = FileProvider.getUriForFile(
        context,
        "${context.packageName}.fileprovider",
        file,
    )
    return file to uri
}
