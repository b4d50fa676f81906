package be.dralalin.gears3k.ui.equip

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import be.dralalin.gears3k.ui.common.GearsTopBar
import java.io.File

// Refreshes the NFC data when the screen resumes on an existing equipment.
private fun onLifecycleEvent(model: EquipFicheViewModel, state: State<Long>, owner: LifecycleOwner, event: Lifecycle.Event) {
    // An id of 0 marks a new equipment, which has no NFC data to refresh yet.
    if (event == Lifecycle.Event.ON_RESUME && getEquipId(state) != 0L) model.rafraichirNfc()
}

private fun ignoreText(it: String) = Unit
private fun ignoreString(unused: String) = Unit
private fun noop() = Unit

private fun readDialogOpen(state: MutableState<Boolean>): Boolean = state.value

private fun writeDialogOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readSelectedIndex(state: MutableState<Int?>): Int? = state.value

private fun readPhotoUri(state: MutableState<Uri?>): Uri? = state.value

private fun readDeclasserDialogOpen(state: MutableState<Boolean>): Boolean = state.value

private fun writeDeclasserDialogOpen(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

private fun onPhotoPicked(model: EquipFicheViewModel, uri: Uri?) {
    // A null Uri means nothing was picked and is ignored.
    uri?.let { model.ajouterPhotoUri(it) }
}

/**
 * A failed or cancelled capture, or no stored Uri, adds nothing.
 */
private fun onCameraResult(model: EquipFicheViewModel, state: MutableState<Uri?>, ok: Boolean) {
    val uri = readPhotoUri(state)
    if (ok && uri != null) {
        model.ajouterPhotoUri(uri)
    }
}

private fun onCameraPermissionResult(
    context: Context,
    launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    state: MutableState<Uri?>,
    granted: Boolean
) {
    // Without camera permission no file is created and nothing is launched.
    if (!granted) return
    // The timestamp keeps each capture in its own cache file, so an earlier photo is not
    // overwritten.
    val file = File(context.cacheDir, "equip_cam_${System.currentTimeMillis()}.jpg")
    // The authority must match a FileProvider declared by the app, or getUriForFile throws.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    // The capture result only reports success, so the target Uri is kept in state first;
    // onCameraResult reads it back from there.
    writePhotoUri(state, uri)
    launcher.launch(uri)
}

private fun onConfirmDeclasser(model: EquipFicheViewModel, state: MutableState<Boolean>) {
    writeDeclasserDialogOpen(state, false)
    model.declasser()
}

private fun onDismissDeclasser(state: MutableState<Boolean>) {
    writeDeclasserDialogOpen(state, false)
}

@Composable
private fun topBarContent(state: State<Long>, onClick: () -> Unit) {
    GearsTopBar(
        if (getEquipId(state) == 0L) "Nouvel équipement" else "Équipement",
        {
            IconButton(onClick = onClick) { Icon(Icons.Filled.ArrowBack, contentDescription = "Retour") }
        },
    )
}

@Composable
private fun snackbarHostContent(state: SnackbarHostState) {
    SnackbarHost(hostState = state)
}

private fun lifecycleEffect(owner: LifecycleOwner, model: EquipFicheViewModel, state: State<Long>, dispose: DisposableEffectScope): DisposableEffectResult {
    val observer = LifecycleEventObserver { source, event -> onLifecycleEvent(model, state, source, event) }
    owner.lifecycle.addObserver(observer)
    return onDisposeObserver(owner, observer)
}

/**
 * The observer is removed when the effect leaves, so it stops calling the model once the screen is
 * gone.
 */
private fun onDisposeObserver(owner: LifecycleOwner, observer: LifecycleEventObserver): DisposableEffectResult {
    return object : DisposableEffectResult { override fun dispose() { owner.lifecycle.removeObserver(observer) } }
}
