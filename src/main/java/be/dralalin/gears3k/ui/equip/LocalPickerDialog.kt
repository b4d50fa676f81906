/*
 * Lets the user pick a SiteLocal for a form. ChampLocalPicker shows the current choice as a
 * read-only field and opens LocalPickerDialog when the field is tapped. The dialog filters the
 * list by a typed query and passes the pick, or null for "no local", to onSelect, then closes
 * itself through onDismiss. Rows are keyed by id, but the selected row is found by comparing pcId.
 * The only state is held with remember: the dialogOpen flag in the field and the query in the
 * dialog.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import be.dralalin.gears3k.data.SiteLocal

@Composable
fun LocalPickerDialog(
    locaux: List<SiteLocal>,
    selectedPcId: Long?,
    onSelect: (SiteLocal?) -> Unit,
    onDismiss: () -> Unit,
) {
    var query by remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }

    // Recomputed only when query or locaux changes. The query is split on whitespace into
    // lowercase tokens, and each token must appear in the lowercased "localisation nom" text, in
    // any order. Example: localisation "Atelier 2" and nom "Stock" give "atelier 2 stock", so "tel
    // sto" matches and "tel 3" does not. A blank query returns the list unchanged.
    val filtered = remember(query, locaux) {
        val normalized = query.trim()
        if (normalized.isEmpty()) {
            locaux
        } else {
            val tokens = normalized.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
            locaux.filter { local ->
                val blob = (local.localisation + " " + local.nom).lowercase()
                tokens.all { blob.contains(it) }
            }
        }
    }

    // Keyed on Unit, so it runs once when the dialog enters composition. The search field gets
    // focus on opening and not again after each keystroke.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Choisir un local") },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(420.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester),
                    singleLine = true,
                    label = { Text("Recherche") },
                    placeholder = { Text("Chercher (mot partiel, espaces tolérés)") },
                    leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                    trailingIcon = {
                        if (query.isNotEmpty()) {
                            // Clearing empties the query, so filtered falls back to the full list.
                            IconButton(onClick = { query = "" }) {
                                Icon(Icons.Filled.Clear, contentDescription = "Effacer")
                            }
                        }
                    },
                )
                // The count comes from filtered only, so it leaves out the fixed "(aucun local)"
                // row.
                Text(
                    text = if (filtered.isEmpty()) {
                        "Aucun local pour « $query »."
                    } else {
                        "${filtered.size} local(aux)"
                    },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                HorizontalDivider()
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentPadding = PaddingValues(bottom = 4.dp),
                ) {
                    // This row stays first whatever the query is, so the selection can be cleared
                    // even when nothing matches. It is marked selected exactly when selectedPcId
                    // is null.
                    item(key = "aucun") {
                        LigneLocal(
                            titre = "(aucun local)",
                            sousTitre = "Sans rattachement",
                            selected = selectedPcId == null,
                            onClick = {
                                onSelect(null)
                                onDismiss()
                            },
                        )
                    }
                    // Rows are keyed by id, so ids must be unique within locaux, because
                    // LazyColumn rejects duplicate keys.
                    items(
                        items = filtered,
                        key = { it.id },
                        contentType = { "local" },
                    ) { loc ->
                        val titre = loc.localisation.ifBlank { loc.nom }.ifBlank { "Local #${loc.pcId}" }
                        // nom is shown as a subtitle only when it adds something: both fields are
                        // non-blank and they differ ignoring case. For example, localisation "B12"
                        // with nom "b12" gives no subtitle.
                        val sousTitre = when {
                            loc.localisation.isNotBlank() && loc.nom.isNotBlank() &&
                                !loc.localisation.equals(loc.nom, ignoreCase = true) -> loc.nom
                            else -> ""
                        }
                        LigneLocal(
                            titre = titre,
                            sousTitre = sousTitre,
                            selected = loc.pcId != null && loc.pcId == selectedPcId,
                            onClick = {
                                onSelect(loc)
                                onDismiss()
                            },
                        )
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Fermer") }
        },
    )
}

/**
 * One tappable full-width row. Selection is shown only by a primary color and a semi-bold title,
 * and a blank subtitle is left out entirely.
 */
@Composable
private fun LigneLocal(
    titre: String,
    sousTitre: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 10.dp),
    ) {
        Text(
            text = titre,
            color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            style = MaterialTheme.typography.bodyLarge,
        )
        if (sousTitre.isNotBlank()) {
            Text(
                text = sousTitre,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * The caller owns the selection and passes it in as localPcId, localisation and localNom. A pick
 * is reported through onSelect, and the field only reflects the change once the caller passes the
 * new values back.
 */
@Composable
fun ChampLocalPicker(
    locaux: List<SiteLocal>,
    localPcId: Long?,
    localisation: String,
    localNom: String,
    videMessage: String = "Aucun local importé. Réimportez un pack PC.",
    onSelect: (SiteLocal?) -> Unit,
) {
    var dialogOpen by remember { mutableStateOf(false) }
    // Shows "(aucun local)" only when pcId is null and both texts are blank. Otherwise it shows
    // the stored localisation, then localNom. Only when both are blank does it look pcId up in
    // locaux. Example: localPcId 42 with no matching local gives "(local #42)". A match whose
    // localisation and nom are both blank shows an empty field.
    val affiche = remember(locaux, localPcId, localisation, localNom) {
        when {
            localPcId == null && localisation.isBlank() && localNom.isBlank() -> "(aucun local)"
            localisation.isNotBlank() -> localisation
            localNom.isNotBlank() -> localNom
            else -> locaux.firstOrNull { it.pcId == localPcId }?.let {
                it.localisation.ifBlank { it.nom }
            } ?: "(local #$localPcId)"
        }
    }

    // With an empty list, the message replaces the field and the composable returns early. Because
    // the dialogOpen check comes after this return, an open dialog also disappears if the list
    // becomes empty.
    if (locaux.isEmpty()) {
        Text(
            text = videMessage,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        return
    }

    Box(modifier = Modifier.fillMaxWidth()) {
        // The field is read-only and its onValueChange does nothing, so taps are handled by the
        // overlay box below it. The supporting text repeats localNom only under the same "both set
        // and different" rule the dialog uses for subtitles.
        OutlinedTextField(
            value = affiche,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            singleLine = false,
            readOnly = true,
            label = { Text("Local") },
            leadingIcon = { Icon(Icons.Filled.Place, contentDescription = null) },
            trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
            supportingText = {
                Text(
                    if (localisation.isNotBlank() && localNom.isNotBlank() && !localNom.equals(localisation, ignoreCase = true)) {
                        "Nom : $localNom — touchez pour chercher"
                    } else {
                        "Touchez pour chercher dans l'arbre des locaux"
                    },
                )
            },
        )
        // Couche de clic par-dessus tout le champ.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickable { dialogOpen = true },
        )
    }

    // The dialog receives onSelect unchanged, and its own onDismiss closes it. Both picking a row
    // and tapping "Fermer" therefore reset dialogOpen.
    if (dialogOpen) {
        LocalPickerDialog(
            locaux = locaux,
            selectedPcId = localPcId,
            onSelect = onSelect,
            onDismiss = { dialogOpen = false },
        )
    }
}
