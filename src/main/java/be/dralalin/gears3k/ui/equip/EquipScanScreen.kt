/*
 * Turns a barcode, typed or read from a camera photo, into either the onCodeSaisi callback or a
 * lookup through the view model. A tap on the camera button checks the CAMERA permission and asks
 * for it when needed. It then creates a cache file, keeps that file's URI in photoUri and starts
 * the camera on it. When the shot succeeds, decoderCodeBarre reads the file off the main thread,
 * and the text it finds goes through valider, the same path as a typed code. An unknown code is
 * held in inconnu, which keeps the attach dialog on screen until one of its callbacks clears it.
 */
package be.dralalin.gears3k.ui.equip

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.ui.common.GearsTopBar
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lecture d'un code-barres : saisi au clavier, ou lu sur une photo prise avec l'appareil photo.
 *
 * Avec [onCodeSaisi] (route `equipScanSaisie`), le code lu est rendu à l'écran appelant.
 * Sans lui (route `equipScan`), l'équipement portant ce code est cherché sur le site : connu,
 * sa fiche s'ouvre ([onScanned]) ; inconnu, [RattacherCodeDialog] propose de le rattacher à un
 * équipement existant ou de créer une nouvelle fiche (id 0).
 */
@Composable
fun EquipScanScreen(
    onBack: () -> Unit,
    onScanned: (equipId: Long) -> Unit,
    onCodeSaisi: ((code: String) -> Unit)? = null,
    viewModel: EquipListViewModel = viewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val equipements by viewModel.equipements.collectAsStateWithLifecycle()
    // These three values are saved rather than only remembered, so they survive activity
    // recreation. photoUri matters most, because the camera app runs in front and the result
    // callback reads it on return.
    var code by rememberSaveable { mutableStateOf("") }
    var inconnu by rememberSaveable { mutableStateOf<String?>(null) }
    var photoUri by rememberSaveable { mutableStateOf<Uri?>(null) }

    // Trims before use, so "  123 " is handled as "123". An entry that is empty after trimming
    // does nothing at all.
    fun valider(lu: String) {
        val c = lu.trim()
        if (c.isEmpty()) return
        if (onCodeSaisi != null) {
            onCodeSaisi(c)
            return
        }
        // On the main thread: the result navigates.
        scope.launch(Dispatchers.Main) {
            // A null result only stores the code in inconnu, and the next composition shows the
            // dialog for it.
            val eq = viewModel.chercherParReference(c)
            if (eq != null) onScanned(eq.id) else inconnu = c
        }
    }

    // The contract reports only success or failure, so the photo's location comes from photoUri
    // and not from the result.
    val prendrePhoto = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = photoUri
        if (ok && uri != null) {
            scope.launch(Dispatchers.Main) {
                // Decoding a full-size photo and scanning its pixels is heavy work, so it runs on
                // the Default dispatcher while the UI stays responsive.
                val lu = withContext(Dispatchers.Default) { decoderCodeBarre(context, uri) }
                if (lu == null) {
                    snackbarHostState.showSnackbar("Aucun code-barres lisible sur la photo.")
                } else {
                    // The read code is written into the text field so it stays visible, then
                    // follows the same validation as a typed one.
                    code = lu
                    valider(lu)
                }
            }
        }
    }

    fun lancerCamera() {
        // Each shot goes to its own cache file, shared with the camera app through the FileProvider.
        val fichier = File(context.cacheDir, "equip_scan_${System.currentTimeMillis()}.jpg")
        // The authority string must match the FileProvider the app declares, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", fichier)
        // Stored before launch, because the result arrives later in the separate prendrePhoto
        // callback.
        photoUri = uri
        prendrePhoto.launch(uri)
    }

    val demanderCamera = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { accorde ->
        if (accorde) lancerCamera()
    }

    // Both callbacks reset inconnu first, so the dialog closes before any navigation. onRattacher
    // hands onScanned to rattacherReference as a callback instead of calling it directly.
    inconnu?.let { c ->
        RattacherCodeDialog(
            code = c,
            equipements = equipements,
            libelleOf = viewModel::libelleEquipement,
            onAnnuler = {
                inconnu = null
                onScanned(0L)
            },
            onRattacher = { id ->
                inconnu = null
                viewModel.rattacherReference(id, c) { onScanned(id) }
            },
        )
    }

    Scaffold(
        topBar = {
            GearsTopBar(
                titre = "Scanner un code-barres",
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Retour") }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The permission is checked on every tap, so a permission revoked in system settings
            // is requested again.
            Button(
                onClick = {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        lancerCamera()
                    } else {
                        demanderCamera.launch(Manifest.permission.CAMERA)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Icon(Icons.Outlined.PhotoCamera, null)
                Text("  Photographier le code-barres")
            }
            Text(
                "Ou saisissez le code :",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            OutlinedTextField(
                value = code,
                onValueChange = { code = it },
                label = { Text("Code") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // The button is disabled for blank text, while valider also rejects input that is only
            // spaces.
            OutlinedButton(
                onClick = { valider(code) },
                enabled = code.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Valider") }
        }
    }
}

/** Lit le premier code-barres (1D ou 2D) trouvé sur l'image [uri], ou null. */
internal fun decoderCodeBarre(context: Context, uri: Uri): String? {
    // A null stream or an undecodable image returns null. The use block closes the stream either
    // way.
    val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
    // One ARGB int per pixel: a 4000×3000 photo needs 12,000,000 ints, about 48 MB.
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
    // TRY_HARDER makes the reader spend more time searching the image in exchange for better
    // detection.
    val reader = MultiFormatReader().apply { setHints(mapOf(DecodeHintType.TRY_HARDER to true)) }
    return try {
        // HybridBinarizer turns luminance into black and white for the reader. A failure to find
        // or read a code raises ReaderException, which becomes null.
        reader.decode(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: ReaderException) {
        null
    }
}
