/*
 * Shows the edit form for one piece of equipment, or a centred spinner while loading is true.
 * Every value shown arrives as a parameter, and every edit, save, reactivation, deletion of a
 * control and removal of a photo goes to EquipFicheViewModel. Several MutableState holders belong
 * to the caller and are only written here: the open type menu, the open custom list, the
 * decommission confirmation and the pending camera request. The caller reacts to those flags. The
 * sections for decommissioning, NFC, new controls and history appear only when equipId is not 0.
 * Barcode scanning and NFC writing go back to the caller through the lancerScan and ecrireTagNfc
 * lambdas.
 */
package be.dralalin.gears3k.ui.equip

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import be.dralalin.gears3k.data.EquipControle
import be.dralalin.gears3k.data.EquipModele
import be.dralalin.gears3k.data.SiteLocal
import be.dralalin.gears3k.data.formaterDateAffichage
import be.dralalin.gears3k.nfc.NfcHelper
import be.dralalin.gears3k.ui.common.ChampDateIso
import org.json.JSONArray

/**
 * Text fields are fully controlled: each one displays the parameter it was given and forwards
 * keystrokes to a model maj* method. A typed character therefore appears only after the caller
 * recomposes this screen with the updated value. If the caller does not pass the new value back,
 * the field appears frozen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EquipFicheScreenContent(
    loading: Boolean,
    model: EquipFicheViewModel,
    context: Context,
    ecrireTagNfc: (String) -> Unit,
    repere: String,
    numeroSerie: String,
    photos: List<EquipPhotoUi>,
    trash: Boolean,
    typePickerExpanded: MutableState<Boolean>,
    typeEquip: String,
    typesEquip: List<String>,
    lancerScan: (String) -> Unit,
    modele: String,
    constructeur: String,
    locaux: List<SiteLocal>,
    localId: Long?,
    localLibelle: String,
    localTypeEquip: String,
    codeEtat: String,
    description: String,
    texteEtiquette: String,
    dateFabrication: String,
    dateInstallation: String,
    dateMiseEnService: String,
    dateFinService: String,
    notes: String,
    champsPersonnalises: List<ChampPersoUi>,
    champListeOuvert: MutableState<Int?>,
    equipId: Long,
    confirmDelete: MutableState<Boolean>,
    nfcProgramme: Boolean,
    nfcDateProgrammation: String?,
    modelesControleResolus: List<EquipModele>,
    onNouveauControle: (Long, Long, String) -> Unit,
    controles: List<EquipControle>,
    permissionCameraLauncher: ManagedActivityResultLauncher<String, Boolean>,
    cameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>,
    galerieLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    cameraDemandee: MutableState<Boolean>,
    padding: PaddingValues
) {
    // While loading is true, the return skips the whole form, so no model callback can be
    // triggered from this screen.
    if (loading) {
        Box(
            Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator()
                Spacer(Modifier.height(12.dp))
                Text("Chargement\u2026", style = MaterialTheme.typography.bodyMedium)
            }
        }
        return
    }
    // The scaffold padding comes before verticalScroll, so the insets stay fixed. The 16dp padding
    // comes after it, so that margin scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // A decommissioned item gets a banner in error colours above the form. The same trash flag
        // later switches the action button to reactivation.
        if (trash) {
            Text(
                text = "Déclassé",
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.errorContainer)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                color = MaterialTheme.colorScheme.onErrorContainer,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
        }
        // The dropdown's open state lives in typePickerExpanded, so the caller's holder survives
        // recomposition and can be reset from outside.
        ExposedDropdownMenuBox(
            expanded = typePickerExpanded.value,
            onExpandedChange = { typePickerExpanded.value = it }
        ) {
            // The field is read-only with a PrimaryNotEditable anchor, so a tap opens the menu and
            // never the keyboard. The type can only be changed by choosing a menu entry.
            OutlinedTextField(
                value = typeEquip,
                onValueChange = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(MenuAnchorType.PrimaryNotEditable),
                label = { Text("Type") },
                singleLine = true,
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(typePickerExpanded.value)
                },
                readOnly = true
            )
            ExposedDropdownMenu(
                expanded = typePickerExpanded.value,
                onDismissRequest = { typePickerExpanded.value = false }
            ) {
                // Choosing an entry sends the type to the model and closes the menu in one click.
                // If typesEquip is empty, the menu opens with no entries.
                typesEquip.forEach { type ->
                    DropdownMenuItem(
                        text = { Text(type) },
                        onClick = {
                            model.majTypeEquip(type)
                            typePickerExpanded.value = false
                        }
                    )
                }
            }
        }
        // The key passed to lancerScan identifies the field that asked for the scan. It is
        // "repere" here, "etiquette" for the label text and "champ:" plus the definition id for
        // custom barcode fields.
        OutlinedTextField(
            value = repere,
            onValueChange = { model.majRepere(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Repère / QR") },
            trailingIcon = {
                IconButton(onClick = { lancerScan("repere") }) {
                    Icon(Icons.Filled.QrCodeScanner, contentDescription = "Scanner")
                }
            },
            supportingText = { Text("Identifiant principal de l'équipement") },
            singleLine = true
        )
        // The serial number is also the fallback for the NFC tag payload further down when the
        // repère is blank.
        OutlinedTextField(
            value = numeroSerie,
            onValueChange = { model.majNumeroSerie(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("N° série") },
            supportingText = { Text("Utilisé si le repère est vide") },
            singleLine = true
        )
        OutlinedTextField(
            value = modele,
            onValueChange = { model.majModele(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Modèle") }
        )
        OutlinedTextField(
            value = constructeur,
            onValueChange = { model.majConstructeur(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Constructeur") }
        )
        // The arguments are positional: the imported premises, the current selection (id, label,
        // equipment type), a message text and model::majLocal as the change callback.
        ChampLocalPicker(
            locaux,
            localId,
            localLibelle,
            localTypeEquip,
            "Aucun local importé. Réimportez un pack PC pour rattacher l'équipement.",
            model::majLocal
        )
        OutlinedTextField(
            value = codeEtat,
            onValueChange = { model.majCodeEtat(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Code état") }
        )
        OutlinedTextField(
            value = description,
            onValueChange = { model.majDescription(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Description") }
        )
        OutlinedTextField(
            value = texteEtiquette,
            onValueChange = { model.majTexteEtiquette(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Texte étiquette") },
            trailingIcon = {
                IconButton(onClick = { lancerScan("etiquette") }) {
                    Icon(Icons.Filled.QrCodeScanner, contentDescription = "Scanner")
                }
            },
            singleLine = true
        )
        // The four equipment dates are plain strings passed straight through to ChampDateIso, and
        // each one has its own maj* setter on the model.
        ChampDateIso(
            value = dateFabrication,
            onChange = { model.majDateFabrication(it) },
            label = "Date fabrication"
        )
        ChampDateIso(
            value = dateInstallation,
            onChange = { model.majDateInstallation(it) },
            label = "Date installation"
        )
        ChampDateIso(
            value = dateMiseEnService,
            onChange = { model.majDateMiseEnService(it) },
            label = "Date mise en service"
        )
        ChampDateIso(
            value = dateFinService,
            onChange = { model.majDateFinService(it) },
            label = "Date fin de service"
        )
        OutlinedTextField(
            value = notes,
            onValueChange = { model.majNotes(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Notes") },
            minLines = 2
        )
        // The "Caractéristiques" heading and all custom fields are left out when the list is
        // empty.
        if (champsPersonnalises.isNotEmpty()) {
            Text(
                "Caractéristiques",
                modifier = Modifier.padding(top = 4.dp),
                style = MaterialTheme.typography.titleMedium
            )
            // The model's majChamp* methods identify a field by its position in
            // champsPersonnalises, not by its definition id. Each callback therefore captures the
            // index of the field as rendered.
            champsPersonnalises.forEachIndexed { index, ui ->
                val label = buildString {
                    append(ui.def.libelle)
                    if (ui.def.unite.isNotBlank()) {
                        append(" (${ui.def.unite})")
                    }
                    if (ui.def.obligatoire) {
                        append(" *")
                    }
                }
                // Chooses the editor from typeDonnee. Any value not listed, including an empty
                // one, falls to the else branch and gets a single-line text field stored through
                // majChampTexte.
                when (ui.def.typeDonnee) {
                    "booleen" -> {
                        // A boolean field shows its label as plain text, because OutlinedButton
                        // has no label slot.
                        Text(
                            label,
                            style = MaterialTheme.typography.bodyLarge
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The tick appears only on the button that equals valeurBool. A null
                            // value shows neither tick, and clicking always stores true or false,
                            // so no button here can bring the value back to null.
                            OutlinedButton(
                                onClick = { model.majChampBool(index, true) }
                            ) { Text(if (ui.valeurBool == true) "Oui ✓" else "Oui") }
                            OutlinedButton(
                                onClick = { model.majChampBool(index, false) }
                            ) { Text(if (ui.valeurBool == false) "Non ✓" else "Non") }
                        }
                    }
                    "liste" -> {
                        // champListeOuvert holds a single index, so at most one custom list is
                        // open at a time. Opening another one replaces the index, and null closes
                        // every list.
                        val expanded = champListeOuvert.value == index
                        ExposedDropdownMenuBox(
                            expanded = expanded,
                            onExpandedChange = { champListeOuvert.value = if (it) index else null }
                        ) {
                            // Les options de la liste sont stockées en tableau JSON.
                            val options: List<String> = try {
                                // The options are reparsed on each recomposition. For example,
                                // ["A","B"] gives two entries. Text that is not a JSON array
                                // throws and ends in an empty menu instead of a crash.
                                JSONArray(ui.def.options).let { arr ->
                                    (0 until arr.length()).map { i -> arr.optString(i) }
                                }
                            } catch (e: Exception) {
                                emptyList()
                            }
                            // The field shows valeurTexte as stored, so a value missing from the
                            // current options still shows. It can only be replaced by picking an
                            // option.
                            OutlinedTextField(
                                value = ui.valeurTexte,
                                onValueChange = {},
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .menuAnchor(MenuAnchorType.PrimaryNotEditable),
                                label = { Text(label) },
                                singleLine = true,
                                trailingIcon = {
                                    ExposedDropdownMenuDefaults.TrailingIcon(expanded)
                                },
                                readOnly = true
                            )
                            // Dismissing the menu clears the shared index, and so does choosing an
                            // option. Otherwise the list would reopen on the next recomposition.
                            ExposedDropdownMenu(
                                expanded = expanded,
                                onDismissRequest = { champListeOuvert.value = null }
                            ) {
                                options.forEach { option ->
                                    DropdownMenuItem(
                                        text = { Text(option) },
                                        onClick = {
                                            model.majChampTexte(index, option)
                                            champListeOuvert.value = null
                                        }
                                    )
                                }
                            }
                        }
                    }
                    "decimal",
                    "entier" -> {
                        // Integer and decimal fields share one plain text field. The text goes to
                        // majChampNombre exactly as typed, with no keyboard type or filtering
                        // applied here.
                        OutlinedTextField(
                            value = ui.valeurNombre,
                            onValueChange = {
                                model.majChampNombre(index, it)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(label) },
                            singleLine = true
                        )
                    }
                    "date" -> {
                        // Custom date fields reuse the same date widget as the fixed dates and
                        // store their value through majChampDate with the field's index.
                        ChampDateIso(
                            value = ui.valeurDate,
                            onChange = { model.majChampDate(index, it) },
                            label = label
                        )
                    }
                    "code_barre" -> {
                        // A barcode field can be typed or scanned. Typing goes by index, but the
                        // scan key uses ui.def.id, so the scan result is tied to the definition
                        // rather than to the row's position.
                        OutlinedTextField(
                            value = ui.valeurTexte,
                            onValueChange = {
                                model.majChampTexte(index, it)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(label) },
                            trailingIcon = {
                                IconButton(onClick = { lancerScan("champ:${ui.def.id}") }) {
                                    Icon(Icons.Filled.QrCodeScanner, contentDescription = "Scanner")
                                }
                            },
                            singleLine = true
                        )
                    }
                    "texte_long" -> {
                        // Long text differs from the default branch only in having no singleLine
                        // and a two-line minimum, so it can grow.
                        OutlinedTextField(
                            value = ui.valeurTexte,
                            onValueChange = {
                                model.majChampTexte(index, it)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(label) },
                            minLines = 2
                        )
                    }
                    else -> {
                        OutlinedTextField(
                            value = ui.valeurTexte,
                            onValueChange = {
                                model.majChampTexte(index, it)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(label) },
                            singleLine = true
                        )
                    }
                }
                // Help text for the definition is shown under whatever editor was chosen, and only
                // when it is not blank.
                if (ui.def.description.isNotBlank()) {
                    Text(
                        ui.def.description,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
        // The save button is always shown, whether equipId is 0 or not.
        Button(
            onClick = { model.enregistrer() },
            modifier = Modifier.fillMaxWidth()
        ) { Text("Enregistrer") }
        // Only an item with a non-zero id can be reactivated or decommissioned. The decommission
        // button only raises confirmDelete, and the caller performs the action once the user
        // confirms.
        if (equipId != 0L) {
            if (trash) {
                OutlinedButton(
                    onClick = { model.reactiver() },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Remettre en service") }
            } else {
                TextButton(
                    onClick = { confirmDelete.value = true },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Déclasser cet équipement") }
            }
        }
        if (equipId != 0L) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    "Tag NFC",
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold
                )
                // The NFC state text and its colour both follow nfcProgramme: primary colour when
                // programmed, muted colour otherwise.
                val etatProg = if (nfcProgramme) "Programmé \u2014 Oui" else "Programmé \u2014 Non"
                val couleur = if (nfcProgramme) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.onSurfaceVariant
                Text(
                    text = etatProg,
                    style = MaterialTheme.typography.bodyMedium,
                    color = couleur
                )
                // A blank date counts as missing. The "Le …" line appears only when the tag is
                // programmed and a non-blank date exists.
                val date = nfcDateProgrammation?.takeIf { it.isNotBlank() }
                if (nfcProgramme && date != null) {
                    Text(
                        text = "Le ${formaterDateAffichage(date)}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
        // Writing a tag needs a non-zero id and at least one identifier. The payload is the
        // repère, or the serial number when the repère is blank. For example, repere "  " with
        // numeroSerie "SN1" writes "SN1".
        if (equipId != 0L && (repere.isNotBlank() || numeroSerie.isNotBlank())) {
            // The context must be an Activity for this cast. The button is shown only when
            // NfcHelper.disponible returns true, and its label changes to "Réécrire" once a tag
            // has been programmed.
            if (NfcHelper.disponible(context as Activity)) {
                OutlinedButton(
                    onClick = {
                        ecrireTagNfc(repere.ifBlank { numeroSerie })
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        if (nfcProgramme) "Réécrire tag NFC" else "Écrire tag NFC"
                    )
                }
            }
        }
        // Starting a control hands the site id from the model, this equipment's id and the chosen
        // template code to onNouveauControle. This screen does not create the control itself.
        if (equipId != 0L) {
            Text(
                text = "Nouveau contrôle",
                style = MaterialTheme
                    .typography
                    .titleMedium
            )
            // With no resolved templates, no start button appears at all, only an error-coloured
            // message.
            if (modelesControleResolus.isEmpty()) {
                Text(
                    "Aucun modèle de contrôle pour ce type. Réimportez un pack PC à jour.",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium
                )
            } else {
                // Each template becomes a full-width button labelled with its code and libelle, in
                // the order given in modelesControleResolus.
                modelesControleResolus.forEach { modeleControle ->
                    Button(
                        onClick = {
                            onNouveauControle(model.siteId, equipId, modeleControle.code)
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(
                            "${modeleControle.code} — ${modeleControle.libelle}"
                        )
                    }
                }
            }
            Text(
                text = "Historique",
                style = MaterialTheme
                    .typography
                    .titleMedium,
                modifier = Modifier
                    .padding(top = 8.dp)
            )
            // The placeholder appears only for an empty history. The forEach below then draws
            // nothing.
            if (controles.isEmpty()) {
                Text(
                    text = "Aucun contrôle " + "enregistré pour l\u2019instant.",
                    style = MaterialTheme
                        .typography
                        .bodyMedium,
                    color = MaterialTheme
                        .colorScheme
                        .onSurfaceVariant
                )
            }
            // Each history row shows the formatted control date with the template code, and the
            // global result underneath.
            controles.forEach { controle ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment
                        .Top
                ) {
                    Column(
                        Modifier.weight(1f)
                    ) {
                        Text(
                            text = "${formaterDateAffichage(controle.dateControle)} — ${controle.modeleCode}",
                            style = MaterialTheme
                                .typography
                                .bodyLarge
                        )
                        // A blank overall result is replaced by "(sans résultat)" so the row never
                        // has an empty second line.
                        val resultatSur = controle.resultatGlobal.ifBlank { "(sans résultat)" }
                        Text(
                            text = resultatSur,
                            style = MaterialTheme
                                .typography
                                .bodyMedium,
                            color = MaterialTheme
                                .colorScheme
                                .onSurfaceVariant
                        )
                    }
                    // Deleting a control calls the model at once, with no confirmation step,
                    // unlike decommissioning the equipment.
                    IconButton(
                        onClick = {
                            model.supprimerControle(controle)
                        }
                    ) {
                        Icon(
                            Icons.Filled.Delete,
                            contentDescription = "Supprimer"
                        )
                    }
                }
            }
        }
        Text(
            "Photos",
            style = MaterialTheme.typography.titleMedium
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The camera opens directly when the permission is already granted. Otherwise
            // cameraDemandee is set before the permission request is launched, so the flag is
            // already true when the caller's permission result arrives.
            OutlinedButton(
                onClick = {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        cameraLauncher.launch(null)
                    } else {
                        // La prise de vue reprend une fois la permission accordée.
                        cameraDemandee.value = true
                        permissionCameraLauncher.launch(Manifest.permission.CAMERA)
                    }
                }
            ) { Text("Caméra") }
            // The gallery picker is limited to images. The chosen Uri, or null if the user
            // cancels, goes to the caller's galerieLauncher callback.
            OutlinedButton(
                onClick = {
                    galerieLauncher.launch(
                        PickVisualMediaRequest(
                            ActivityResultContracts.PickVisualMedia.ImageOnly
                        )
                    )
                }
            ) { Text("Galerie") }
        }
        LazyRow(
            contentPadding = PaddingValues(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Keying each item by photo.id keeps each thumbnail tied to its own photo when one is
            // removed. LazyRow requires these ids to be unique within photos.
            items(photos, key = { it.id }) { photo ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The thumbnail is drawn at 64dp and asked for at 128 pixels, which covers a
                    // screen density of 2. A blank caption falls back to "Photo" as the
                    // accessibility description.
                    PhotoCache.PhotoLocal(
                        equipPhotoId = photo.id,
                        cheminStockage = photo.cheminStockage,
                        cd = photo.legende.ifBlank { "Photo" },
                        targetSizePx = 128,
                        modifier = Modifier
                            .size(64.dp)
                            .clip(RoundedCornerShape(8.dp))
                    )
                    // Removing a photo calls the model with the photo id straight away, with no
                    // confirmation.
                    TextButton(
                        onClick = {
                            model.supprimerPhoto(photo.id)
                        }
                    ) {
                        Text("Supprimer")
                    }
                }
            }
        }
        // The trailing 48dp spacer leaves empty room after the last photo row at the end of the
        // scroll.
        Spacer(Modifier.height(48.dp))
    }
}
