/*
 * Drives the edit screen for a single VLT fiche, where each field is read from VltFicheViewModel
 * flows and each edit, photo addition or deletion is sent back to it. Text fields are controlled:
 * each keystroke goes to the view model, and the shown value comes back through its flow. A camera
 * capture follows a fixed order: check or request the CAMERA permission, create a cache file and
 * its FileProvider URI, remember that file, then launch the camera. The result callback then adds
 * the file or deletes it. Errors appear in a snackbar and are then consumed, and deleting a photo
 * or the visit always goes through a yes/no dialog.
 */
package be.dralalin.gears3k.ui.vlt

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.data.VltPhoto
import be.dralalin.gears3k.data.formaterDateHeure
import be.dralalin.gears3k.ui.common.ConfirmerOuiNon
import be.dralalin.gears3k.ui.common.GearsTopBar
import java.io.File

/**
 * Écran d'édition d'une fiche VLT : titre, description et photos (appareil photo ou galerie),
 * avec enregistrement et suppression de la visite.
 */
@Composable
fun VltFicheScreen(
    onRetour: () -> Unit,
    viewModel: VltFicheViewModel = viewModel(),
) {
    // Each flow is collected only while the lifecycle is at least STARTED, and every new value
    // recomposes the screen.
    val titre by viewModel.titre.collectAsStateWithLifecycle()
    val description by viewModel.description.collectAsStateWithLifecycle()
    val photos by viewModel.photos.collectAsStateWithLifecycle()
    val ficheId by viewModel.ficheId.collectAsStateWithLifecycle()
    val erreur by viewModel.erreur.collectAsStateWithLifecycle()

    // Remembered so that the same snackbar host survives recompositions.
    val snackbar = remember { SnackbarHostState() }
    val context = LocalContext.current

    // Confirmation "poubelle" : aucune action destructive sans confirmation.
    var photoASupprimer by remember { mutableStateOf<VltPhoto?>(null) }
    // While true, the visit-deletion dialog at the end of the screen is shown.
    var confirmerSuppressionVisite by remember { mutableStateOf(false) }

    // Fichier cible de la capture en cours, mémorisé entre le lancement et le retour.
    var capturedFile by rememberSaveable { mutableStateOf<File?>(null) }

    // Sélecteur système : n'exige aucune autorisation.
    val pickMedia = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri: Uri? -> if (uri != null) viewModel.ajouterDepuisUri(uri) }

    // The file is read and capturedFile is cleared before anything else, so a later result can
    // never reuse a stale file. If ok and a file exist, the photo is added. If the capture is
    // cancelled but the file exists, the file is deleted. If the file is null, nothing happens.
    val takePicture = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture(),
    ) { ok ->
        val file = capturedFile
        capturedFile = null
        when {
            ok && file != null -> viewModel.ajouterDepuisFichier(file)
            // Annulé : inutile de garder le fichier vide qui traîne dans le cache.
            file != null -> file.delete()
        }
    }

    // When the permission is granted, the camera starts right away, so the user need not tap
    // again. A refusal does nothing and shows no message.
    val requestPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { autorise ->
        if (autorise) demarrerCamera(context, takePicture) { capturedFile = it }
    }

    // The effect restarts only when erreur changes. It waits in showSnackbar until the message is
    // dismissed or times out, and only then calls consommerErreur.
    LaunchedEffect(erreur) {
        val message = erreur ?: return@LaunchedEffect
        snackbar.showSnackbar(message)
        viewModel.consommerErreur()
    }

    Scaffold(
        topBar = {
            GearsTopBar(
                "Fiche VLT",
                {
                    // Back leaves through onRetour without calling enregistrer.
                    IconButton(onClick = onRetour, content = ComposableSingletonsVltFicheScreenKt.backIcon)
                },
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbar) },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp)
                .padding(bottom = 48.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The field shows the view model's titre, not local state, so it displays only what
            // changerTitre has stored.
            OutlinedTextField(
                value = titre,
                onValueChange = viewModel::changerTitre,
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletonsVltFicheScreenKt.titleLabel,
                singleLine = true,
            )
            // A fixed 180dp height with at least five lines keeps the description area large even
            // when it is empty.
            OutlinedTextField(
                value = description,
                onValueChange = viewModel::changerDescription,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp),
                label = ComposableSingletonsVltFicheScreenKt.descriptionLabel,
                minLines = 5,
            )

            Text("Photos", style = MaterialTheme.typography.titleMedium)
            // An empty list shows a placeholder text instead of an empty row.
            if (photos.isEmpty()) {
                Text(
                    "Aucune photo.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                LazyRow(
                    contentPadding = PaddingValues(vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Keying each item by photo id keeps every thumbnail's remembered bitmap with
                    // its own photo when another photo is removed.
                    items(photos, key = { it.id }) { photo ->
                        val file = viewModel.fichierPhoto(photo.fichier)
                        val date = formaterDateHeure(photo.createdAt, file)
                        // Tapping a thumbnail does not open the photo: it only asks whether to
                        // delete it.
                        VignettePhoto(fichier = file, dateHeure = date, onClick = { photoASupprimer = photo })
                    }
                }
            }

            // Capture (avec demande d'autorisation si besoin) et galerie côte à côte.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The permission is checked on each click, because the user can revoke it at any
                // time between visits.
                OutlinedButton(
                    onClick = {
                        val permission = Manifest.permission.CAMERA
                        val accordee = ContextCompat.checkSelfPermission(context, permission) ==
                            PackageManager.PERMISSION_GRANTED
                        if (accordee) {
                            demarrerCamera(context, takePicture) { capturedFile = it }
                        } else {
                            requestPermission.launch(permission)
                        }
                    },
                    content = ComposableSingletonsVltFicheScreenKt.cameraButtonContent,
                )
                // The system picker is limited to images. A cancelled pick gives a null URI, which
                // the callback ignores.
                OutlinedButton(
                    onClick = {
                        pickMedia.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                        )
                    },
                    content = ComposableSingletonsVltFicheScreenKt.galleryButtonContent,
                )
            }

            // onRetour is given to enregistrer, so the view model decides whether and when to
            // leave the screen after saving.
            Button(onClick = { viewModel.enregistrer(onRetour) }, modifier = Modifier.fillMaxWidth(), content = ComposableSingletonsVltFicheScreenKt.saveButtonContent)

            // A ficheId of 0L counts as a fiche not yet saved, so there is no visit to delete and
            // the button is hidden.
            if (ficheId != 0L) {
                // Destructif : couleur d'erreur et confirmation obligatoire.
                OutlinedButton(
                    onClick = { confirmerSuppressionVisite = true },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = MaterialTheme.colorScheme.error,
                    ),
                    content = ComposableSingletonsVltFicheScreenKt.deleteVisitButtonContent,
                )
            }
        }
    }

    // The dialog stays open while photoASupprimer holds a photo. Confirming deletes that photo by
    // id, and either choice clears the state, which closes the dialog.
    photoASupprimer?.let { photo ->
        ConfirmerOuiNon(
            "Supprimer cette photo ?",
            "La photo sera retirée de la fiche.",
            {
                viewModel.supprimerPhoto(photo.id)
                photoASupprimer = null
            },
            { photoASupprimer = null },
        )
    }

    if (confirmerSuppressionVisite) {
        ConfirmerOuiNon(
            "Supprimer cette visite ?",
            "La fiche et toutes ses photos seront effacées. Cette opération est irréversible.",
            {
                // The flag is cleared before supprimerVisite, so the dialog closes whatever the
                // deletion and its onRetour callback do next.
                confirmerSuppressionVisite = false
                viewModel.supprimerVisite(onRetour)
            },
            { confirmerSuppressionVisite = false },
        )
    }
}

/**
 * The target file is given to onFichier before the launch, so the TakePicture callback can find it
 * in capturedFile when the camera returns.
 */
private fun demarrerCamera(
    context: Context,
    launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    onFichier: (File) -> Unit,
) {
    val (file, uri) = preparerCapture(context)
    onFichier(file)
    launcher.launch(uri)
}

/**
 * Vignette cliquable de la photo, avec sa date et son heure au-dessous.
 */
@Composable
private fun VignettePhoto(
    fichier: File,
    dateHeure: String,
    onClick: () -> Unit,
) {
    // Keyed on path and lastModified, so a file rewritten in place is decoded again, while plain
    // recompositions reuse the bitmap. decodeFile returns null when the file cannot be decoded.
    val bitmap = remember(fichier.absolutePath, fichier.lastModified()) {
        BitmapFactory.decodeFile(fichier.absolutePath)?.asImageBitmap()
    }
    Column(
        modifier = Modifier.width(128.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Only the image is clickable. The date text below it does not react to taps.
        if (bitmap != null) {
            Image(
                bitmap = bitmap,
                contentDescription = "Photo",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(120.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = onClick),
            )
        }
        // A blank date string leaves out the text line entirely.
        if (dateHeure.isNotBlank()) {
            Text(
                text = dateHeure,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}

/**
 * Crée le fichier cible dans le cache et son URI via le `FileProvider`, pour que l'appareil photo
 * puisse y écrire la capture.
 */
private fun preparerCapture(context: Context): Pair<File, Uri> {
    // The millisecond timestamp gives each capture its own name. createNewFile leaves an empty
    // file that the camera app then fills through the URI.
    val file = File(context.cacheDir, "capture_${System.currentTimeMillis()}.jpg").apply {
        createNewFile()
    }
    // The authority is the package name plus ".fileprovider" and must match a FileProvider
    // declared in the manifest. getUriForFile throws IllegalArgumentException if cacheDir is not
    // among that provider's configured paths.
    val uri = FileProvider.getUriForFile(
        context,
        "${context.packageName}.fileprovider",
        file,
    )
    // The caller needs both values: the URI goes to the camera, and the File is kept to add or
    // delete it later.
    return file to uri
}
