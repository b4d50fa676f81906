/*
 * Shows a site's premises as an indented list that a search field can filter, inside a scaffold
 * with a back button and an add button. The view model supplies the site, which is used only for
 * the title, and rows that pair each premises with its depth. The search text survives recreation,
 * and the filtered list is recomputed only when the rows or the text change. Tapping a card or the
 * add button hands the site id, plus the premises id for a card, back to the caller, which does
 * the navigation.
 */
package be.dralalin.gears3k.ui.infra

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import be.dralalin.gears3k.data.correspondRecherche
import be.dralalin.gears3k.ui.common.GearsTopBar

/** Arbre des locaux d'un site. */
@Composable
fun InfraListScreen(
    onRetour: () -> Unit,
    onAjouter: (Long) -> Unit,
    onOuvrir: (siteId: Long, localId: Long) -> Unit,
    viewModel: InfraListViewModel = viewModel(),
) {
    // The site can be null until it is loaded; the title then falls back to an empty name after
    // the dash.
    val site by viewModel.site.collectAsStateWithLifecycle()
    val lignes by viewModel.lignes.collectAsStateWithLifecycle()
    // The whole MutableState is kept rather than a delegated var, so the text field's callbacks
    // can write to it. rememberSaveable restores the query after configuration changes.
    val recherche = rememberSaveable { mutableStateOf("") }
    val texte = recherche.value
    // Keyed on both lignes and texte, so filtering reruns only when one of them changes. Each row
    // is a pair; only the premises is matched, and its depth is ignored here.
    val filtrees = remember(lignes, texte) {
        lignes.filter { (local, _) -> local.correspondRecherche(texte) }
    }

    Scaffold(
        topBar = {
            GearsTopBar(
                titre = "Infrastructure — ${site?.nom ?: ""}",
                navigationIcon = {
                    IconButton(onClick = onRetour) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Retour") }
                },
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { onAjouter(viewModel.siteId) }) {
                // The id comes from viewModel.siteId rather than from the possibly null site, so
                // the button does not depend on the site flow having emitted.
                Icon(Icons.Default.Add, "Ajouter un local")
            }
        },
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad)) {
            // This tests all rows, not the filtered ones. The search field is therefore hidden
            // only when the site has no premises at all, and a search with no match shows the
            // message further down instead.
            if (lignes.isEmpty()) {
                Text(
                    "Aucun local. Ajoutez l'infrastructure du site (bâtiment, étage, local). " +
                        "Les locaux reçus du PC apparaissent ici et peuvent être modifiés.",
                    modifier = Modifier.fillMaxSize().padding(24.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
            } else {
                // The clear icon appears only while the text is non-empty, and tapping it resets
                // the query to "".
                OutlinedTextField(
                    value = texte,
                    onValueChange = { recherche.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    label = { Text("Rechercher") },
                    placeholder = { Text("Nom, localisation…") },
                    leadingIcon = { Icon(Icons.Default.Search, null) },
                    trailingIcon = if (texte.isNotEmpty()) {
                        { IconButton(onClick = { recherche.value = "" }) { Icon(Icons.Default.Clear, "Effacer") } }
                    } else null,
                    singleLine = true,
                )
                // Résumé : nombre de locaux affichés
                val resume = if (texte.isNotBlank()) {
                    "${filtrees.size} sur ${lignes.size}"
                } else {
                    "${lignes.size} locaux"
                }
                // The summary switches on isNotBlank while the clear icon uses isNotEmpty. A query
                // of only spaces shows the total form, e.g. "12 locaux", yet keeps the clear
                // button. A query matching 3 of 12 rows reads "3 sur 12".
                Text(
                    resume,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                )
                if (filtrees.isEmpty()) {
                    Text(
                        "Aucun local ne correspond.",
                        style = MaterialTheme.typography.bodyLarge,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    )
                } else {
                    // weight(1f) gives the list the height left below the field and the summary,
                    // so it scrolls inside the Column instead of measuring unbounded.
                    LazyColumn(
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        modifier = Modifier.weight(1f),
                    ) {
                        // Items are keyed by premises id, so each card's state follows its
                        // premises when the filter changes. The ids must be unique across lignes,
                        // because LazyColumn rejects duplicate keys.
                        items(filtrees, key = { it.first.id }, contentType = { "local" }) { (local, depth) ->
                            val niveau = depth.coerceAtMost(6)
                            // The depth is capped at 6, so the indent is at most 72 dp. For
                            // example, depth 2 gives 24 dp and depth 9 gives 72 dp.
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = (niveau * 12).dp)
                                    .clickable { onOuvrir(viewModel.siteId, local.id) },
                            ) {
                                Row(
                                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                    verticalAlignment = Alignment.Top,
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                ) {
                                    // weight(1f) lets the text column take the row's free width,
                                    // so long names are cut with an ellipsis instead of
                                    // overflowing.
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(
                                            local.nom,
                                            style = MaterialTheme.typography.titleMedium,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis,
                                        )
                                        // The localisation is shown only when it is not blank and
                                        // differs from the name ignoring case. This avoids
                                        // repeating the title, e.g. a name "Cave" with
                                        // localisation "cave".
                                        val sous = buildString {
                                            if (local.localisation.isNotBlank() &&
                                                !local.localisation.equals(local.nom, ignoreCase = true)
                                            ) {
                                                append(local.localisation)
                                            }
                                            // A null surface adds nothing to the line.
                                            local.surface?.let {
                                                // The separator is added only when a localisation
                                                // was written first, so a surface alone never starts
                                                // with " · ".
                                                if (isNotEmpty()) append(" · ")
                                                // Whole values drop the decimal part: 25.0 gives
                                                // "25" and 12.5 stays "12.5". Combined with a
                                                // localisation, this gives "Aile B · 25 m²".
                                                append(if (it % 1.0 == 0.0) it.toInt().toString() else it.toString())
                                                append(" m²")
                                            }
                                        }
                                        // When neither part was added, the string stays empty and
                                        // the card shows only the name.
                                        if (sous.isNotBlank()) {
                                            Text(
                                                sous,
                                                style = MaterialTheme.typography.bodyMedium,
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                maxLines = 2,
                                                overflow = TextOverflow.Ellipsis,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
