package be.dralalin.gears3k.ui.equip

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.ui.common.ConfirmerOuiNon
import be.dralalin.gears3k.ui.navigation.Routes

@Composable
fun EquipFicheScreen(
    onRetour: () -> Unit,
    onNouveauControle: (equipementId: Long, chargementId: Long, referenceEquipement: String) -> Unit,
    /** Ouvre la programmation NFC. */
    onProgrammerNfc: (String) -> Unit = {},
    /** Lance le scanner code-barre caméra sur un champ (codeBarre /
     *  numeroSerie / perso TEXTE). Le résultat revient via [codeBarreScanne] +
     *  [cibleScan]. */
    onScannerCodeBarre: (String) -> Unit = {},
    /** Résultat du scan code-barre, consommé immédiatement. */
    codeBarreScanne: String = "",
    /** Champ cible depuis lequel le scan caméra a été lancé. */
    cibleScan: String = "",
    /** Consomme le code scanné (one-shot). */
    onCodeBarreScanneConsomme: () -> Unit = {},
    viewModel: EquipFicheViewModel = viewModel()
) {
    // collectAsStateWithLifecycle pauses collection while the screen is below STARTED.
    val chargement by viewModel.chargement.collectAsStateWithLifecycle()
    val types by viewModel.types.collectAsStateWithLifecycle()
    val photos by viewModel.photos.collectAsStateWithLifecycle()
    val controles by viewModel.controles.collectAsStateWithLifecycle()
    val modeles by viewModel.modeles.collectAsStateWithLifecycle()
    val equipementId by viewModel.equipementId.collectAsStateWithLifecycle()
    val message by viewModel.message.collectAsStateWithLifecycle()

    val typeCode by viewModel.typeCode.collectAsStateWithLifecycle()
    val reference by viewModel.reference.collectAsStateWithLifecycle()
    val codeBarre by viewModel.codeBarre.collectAsStateWithLifecycle()
    val libelle by viewModel.libelle.collectAsStateWithLifecycle()
    val situation by viewModel.situation.collectAsStateWithLifecycle()
    val locaux by viewModel.locaux.collectAsStateWithLifecycle()
    val localPcId by viewModel.localPcId.collectAsStateWithLifecycle()
    val localisation by viewModel.localisation.collectAsStateWithLifecycle()
    val localNom by viewModel.localNom.collectAsStateWithLifecycle()
    val marque by viewModel.marque.collectAsStateWithLifecycle()
    val modele by viewModel.modele.collectAsStateWithLifecycle()
    val numeroSerie by viewModel.numeroSerie.collectAsStateWithLifecycle()
    val dateFabrication by viewModel.dateFabrication.collectAsStateWithLifecycle()
    val dateInstallation by viewModel.dateInstallation.collectAsStateWithLifecycle()
    val dateMiseEnService by viewModel.dateMiseEnService.collectAsStateWithLifecycle()
    val dateFinService by viewModel.dateFinService.collectAsStateWithLifecycle()
    val remarques by viewModel.remarques.collectAsStateWithLifecycle()

    // Déclassement + programmation NFC.
    val declasse by viewModel.declasse.collectAsStateWithLifecycle()
    val nfcProgramme by viewModel.nfcProgramme.collectAsStateWithLifecycle()
    val nfcProgrammeLe by viewModel.nfcProgrammeLe.collectAsStateWithLifecycle()
    val champsPerso by viewModel.champsPerso.collectAsStateWithLifecycle()

    val snackbarHostState = remember { SnackbarHostState() }
    val owner = LocalLifecycleOwner.current

    // Suit le cycle de vie de l'écran pour l'équipement affiché.
    DisposableEffect(owner, equipementId) {
        // The helper builds the onDispose result from this scope. A change of owner or
        // equipementId disposes the previous effect before starting the new one.
        equipementEffect(owner, viewModel, equipementId, this)
    }

    // ---- Capture photo ----
    val context = LocalContext.current
    // These flags use remember, not rememberSaveable, so they reset when the activity is
    // recreated.
    val afficherChoix = remember { mutableStateOf(false) }
    val photoSelectionnee = remember { mutableStateOf<Any?>(null) }
    // TakePicture reports only a Boolean, so the target Uri is kept here for the result callback
    // to find. Plain remember loses it on configuration change.
    val pendingCameraUri = remember { mutableStateOf<Uri?>(null) }
    val afficherConfirmationDeclassement = remember { mutableStateOf(false) }

    // PickVisualMedia yields a null Uri when the user cancels, so onPhotoPicked must handle null.
    val pickImage = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> onPhotoPicked(viewModel, uri) }

    val takePicture = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { ok -> onPhotoTaken(viewModel, pendingCameraUri, ok) }

    // The camera permission is asked first. The result callback receives takePicture and the
    // pending Uri so it can start the capture once permission is granted.
    val requestCamera = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> onPermissionResult(context, takePicture, pendingCameraUri, granted) }

    // Keyed on the message. showSnackbar suspends until the snackbar is dismissed, so the message
    // is consumed only afterwards. Clearing it first would restart this effect and cancel the
    // snackbar on screen.
    LaunchedEffect(message) {
        message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.consommerMessage()
        }
    }

    // Scan code-barre caméra : injecte le résultat dans le bon champ texte (codeBarre
    // / numeroSerie, perso TEXTE via updateChampPerso).
    LaunchedEffect(codeBarreScanne, cibleScan) {
        // A blank value means there is no pending scan. Returning here keeps the consume callback
        // from firing when the keys change to blank.
        if (codeBarreScanne.isBlank()) return@LaunchedEffect
        // A custom field is matched on def.code. When no field has that code, the index is -1 and
        // the scanned value is dropped without notice.
        appliquerCodeSaisi(
            cibleScan,
            codeBarreScanne,
            { viewModel.codeBarre.value = it },
            { viewModel.numeroSerie.value = it }
        ) { code, value ->
            viewModel.champsPerso.value.indexOfFirst { it.def.code == code }
                .takeIf { it >= 0 }?.let { viewModel.updateChampPerso(it) { ed -> ed.copy(valeur = value) } }
        }
        // The consume call comes only after the value has been written, so a handled one-shot
        // result is cleared once.
        onCodeBarreScanneConsomme()
    }

    // ---- Déclassement ----
    if (afficherConfirmationDeclassement.value) {
        // Confirming closes the dialog before declasser runs, so a second tap cannot trigger it
        // twice.
        ConfirmerOuiNon(
            titre = "Déclasser cet équipement ?",
            texte = "Il restera visible dans l'inventaire mais hors des sessions de contrôle. " +
                "La date de fin de service sera renseignée si elle est vide. Sync PC au prochain pack.",
            confirmer = {
                afficherConfirmationDeclassement.value = false
                viewModel.declasser { message -> viewModel.snack(message) }
            },
            annuler = { afficherConfirmationDeclassement.value = false },
        )
    }

    Scaffold(
        topBar = { topBarContent(equipementId, onRetour) },
        snackbarHost = { snackbarContent(snackbarHostState) }
    ) { paddingValues ->
        equipementContent(
            paddingValues,
            chargement,
            viewModel,
            context,
            onProgrammerNfc,
            codeBarre,
            reference,
            photos,
            declasse,
            afficherChoix,
            types,
            typeCode,
            onScannerCodeBarre,
            libelle,
            situation,
            locaux,
            localPcId,
            localisation,
            localNom,
            marque,
            modele,
            numeroSerie,
            dateFabrication,
            dateInstallation,
            dateMiseEnService,
            dateFinService,
            remarques,
            champsPerso,
            photoSelectionnee,
            equipementId,
            afficherConfirmationDeclassement,
            nfcProgramme,
            nfcProgrammeLe,
            modeles,
            onNouveauControle,
            controles,
            takePicture,
            requestCamera,
            pickImage,
            pendingCameraUri
        )
    }
}

/**
 * Range un code lu par le scanner dans le champ visé par [cible] : `identite` (code-barres),
 * `numero_serie`, ou `champ:<code>` (champ personnalisé [setChamp] avec son code). Une autre
 * cible est ignorée.
 */
internal fun appliquerCodeSaisi(
    cible: String,
    code: String,
    setCodeBarre: (String) -> Unit,
    setNumeroSerie: (String) -> Unit,
    setChamp: (String, String) -> Unit,
) {
    when {
        cible == Routes.CIBLE_IDENTITE -> setCodeBarre(code)
        cible == Routes.CIBLE_NUMERO_SERIE -> setNumeroSerie(code)
        cible.startsWith(Routes.PREFIXE_CIBLE_CHAMP) -> setChamp(cible.removePrefix(Routes.PREFIXE_CIBLE_CHAMP), code)
    }
}
