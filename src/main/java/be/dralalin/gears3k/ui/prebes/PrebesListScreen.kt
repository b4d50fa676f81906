/*
 * Lists a site's premises for ADR work. The screen reads the site and its rows from
 * PrebesListViewModel, narrows the rows by a text search and a three-way completion filter, and
 * draws each remaining row as an indented card. statutAdr is the single source of a row's status.
 * The filter counts, the filter predicate, the card label and the click guard all rely on it. A
 * row whose surface is missing is not opened: clicking it queues a snackbar warning instead.
 * ValeurPastille draws the RIR value as a badge whose background colour follows niveauPrebes.
 */
package be.dralalin.gears3k.ui.prebes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import be.dralalin.gears3k.data.NiveauPrebes
import be.dralalin.gears3k.data.correspondRecherche
import be.dralalin.gears3k.data.estComplete
import be.dralalin.gears3k.data.formaterValeurPrebes
import be.dralalin.gears3k.data.niveauPrebes
import be.dralalin.gears3k.ui.common.GearsTopBar

/**
 * onOuvrir receives the view model's siteId together with the clicked local's id. onRetour is only
 * wired to the top bar's back icon.
 */
@Composable
fun PrebesListScreen(
    onRetour: () -> Unit,
    onOuvrir: (site: Long, local: Long) -> Unit,
    viewModel: PrebesListViewModel = viewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so both
    // values may lag until the screen is visible again.
    val site by viewModel.site.collectAsStateWithLifecycle()
    val lignes by viewModel.lignes.collectAsStateWithLifecycle()
    val snackbarState = remember { SnackbarHostState() }
    // Holds the snackbar message waiting to be shown. Null means there is nothing to show, and
    // setting a string triggers the LaunchedEffect below.
    val avertissement = remember { mutableStateOf<String?>(null) }
    // Survit à la rotation : sinon la saisie repartirait à zéro à chaque basculement d'écran.
    var search by rememberSaveable { mutableStateOf("") }
    // Filtre persisté par son nom.
    var filtre by rememberSaveable { mutableStateOf(FiltreAdr.TOUS.name) }
    // valueOf throws on an unknown name. filtre must therefore only ever receive exact FiltreAdr
    // names, which is why the chips below assign the literal strings "TOUS", "A_FAIRE" and
    // "FAITS".
    val adr = FiltreAdr.valueOf(filtre)
    // Comptés sur la liste complète, pour que les étiquettes de filtre restent stables
    // quelle que soit la recherche en cours.
    val nbFaites = remember(lignes) { lignes.count { statutAdr(it) == StatutAdr.FAITE } }
    // Counts every row that is not FAITE, so it includes EN_COURS and SANS_SURFACE rows. This
    // matches the A_FAIRE predicate below. For example, 10 rows with 3 complete gives 7.
    val nbAFaire = lignes.size - nbFaites
    // Recomputed only when the rows, the search text or the filter changes. A row is kept only if
    // it matches the search and the selected status at the same time.
    val lignesFiltrees = remember(lignes, search, adr) {
        lignes.filter { ligne ->
            ligne.local.correspondRecherche(search) && when (adr) {
                FiltreAdr.TOUS -> true
                FiltreAdr.A_FAIRE -> statutAdr(ligne) != StatutAdr.FAITE
                FiltreAdr.FAITS -> statutAdr(ligne) == StatutAdr.FAITE
            }
        }
    }
    // showSnackbar suspends until the snackbar is dismissed. Resetting the message to null
    // afterwards restarts the effect, which then exits early, and it lets the same text be shown
    // again on a later click.
    LaunchedEffect(avertissement.value) {
        val message = avertissement.value ?: return@LaunchedEffect
        snackbarState.showSnackbar(message)
        avertissement.value = null
    }

    // The body depends on the unfiltered rows: an empty site shows a hint, otherwise the search
    // field, chips and list are shown.
    Scaffold(
        topBar = {
            // Tant que le site n'est pas chargé, le titre reste sans nom.
            val nom = site?.nom.orEmpty()
            GearsTopBar(
                titre = "ADR incendie — $nom",
                navigationIcon = {
                    IconButton(onClick = onRetour) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarState) },
    ) { padding ->
        when {
            // Aucun local : l'infrastructure du site est encore vide.
            lignes.isEmpty() -> Text(
                "Aucun local. Créez l'infrastructure du site, puis encodez l'analyse PREBES " +
                    "local par local.",
                modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
                style = MaterialTheme.typography.bodyLarge,
            )
            else -> Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                // The trailing clear icon exists only while text is present. Tapping it resets the
                // search to an empty string, which restores the full list.
                OutlinedTextField(
                    value = search,
                    onValueChange = { search = it },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    label = { Text("Rechercher") },
                    placeholder = { Text("Nom ou localisation") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    trailingIcon = if (search.isNotEmpty()) {
                        {
                            IconButton(onClick = { search = "" }) {
                                Icon(Icons.Default.Clear, contentDescription = "Effacer")
                            }
                        }
                    } else {
                        null
                    },
                    singleLine = true,
                )
                // The chip row scrolls horizontally, so all three chips stay reachable when their
                // labels are wider than the screen.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Chip labels use counts over the whole list, not over the filtered one. Each
                    // onClick must store a string that FiltreAdr.valueOf accepts.
                    FilterChip(
                        selected = adr == FiltreAdr.TOUS,
                        onClick = { filtre = "TOUS" },
                        label = { Text("Tous (${lignes.size})") },
                    )
                    FilterChip(
                        selected = adr == FiltreAdr.A_FAIRE,
                        onClick = { filtre = "A_FAIRE" },
                        label = { Text("À faire ($nbAFaire)") },
                    )
                    FilterChip(
                        selected = adr == FiltreAdr.FAITS,
                        onClick = { filtre = "FAITS" },
                        label = { Text("Faits ($nbFaites)") },
                    )
                }
                // Reached when the site has rows but the current search and filter exclude all of
                // them.
                if (lignesFiltrees.isEmpty()) {
                    Text(
                        "Aucun local ne correspond.",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                } else {
                    // weight(1f) gives the list the height left under the search field and the
                    // chips inside the Column.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Keys must be unique within a LazyColumn, so each local.id may appear
                        // only once in lignesFiltrees. Keying by id keeps item identity stable as
                        // filtering adds and removes rows.
                        items(lignesFiltrees, key = { it.local.id }, contentType = { "adr" }) { ligne ->
                            LignePrebesCarte(ligne) {
                                // A local without a positive surface cannot be opened. Every other
                                // status navigates.
                                if (statutAdr(ligne) == StatutAdr.SANS_SURFACE) {
                                    avertissement.value = "Renseignez d'abord la surface du local."
                                } else {
                                    onOuvrir(viewModel.siteId, ligne.local.id)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one row as a card: a title, a status label in a status colour, the RIR label once an ADR
 * exists, and the value badge only when the ADR is complete.
 */
@Composable
internal fun LignePrebesCarte(prebes: LignePrebes, onClick: () -> Unit) {
    val adr = statutAdr(prebes)
    val (statut, couleurStatut) = when (adr) {
        StatutAdr.FAITE -> "Faite" to MaterialTheme.colorScheme.primary
        StatutAdr.EN_COURS -> "En cours" to MaterialTheme.colorScheme.tertiary
        StatutAdr.SANS_SURFACE -> "Surface manquante" to MaterialTheme.colorScheme.error
        StatutAdr.A_FAIRE -> "À faire" to MaterialTheme.colorScheme.onSurfaceVariant
    }

    // Padding is applied before clickable, so the indentation is not part of the click target. For
    // example, profondeur 2 gives 24 dp, and profondeur 9 is capped at 6, giving 72 dp.
    Card(
        // Indentation selon la profondeur du local, plafonnée à 6 niveaux.
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = (prebes.profondeur.coerceAtMost(6) * 12).dp)
            .clickable(onClick = onClick),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted column takes all free width, which pushes the badge to the row's right
            // edge.
            Column(modifier = Modifier.weight(1f)) {
                // Localisation si elle est renseignée, sinon nom du local.
                Text(
                    text = prebes.local.localisation.ifBlank { prebes.local.nom },
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    statut,
                    style = MaterialTheme.typography.labelLarge,
                    color = couleurStatut,
                    fontWeight = FontWeight.SemiBold,
                )
                // Libellé RIR dès qu'un ADR a été entamé.
                if (adr == StatutAdr.FAITE || adr == StatutAdr.EN_COURS) {
                    // Only shown for FAITE and EN_COURS, which both imply a non-null adr. orEmpty
                    // covers the type, not a real empty case.
                    Text(
                        prebes.adr?.rirLibelle.orEmpty(),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // Pastille de cotation seulement pour un ADR complet.
            if (adr == StatutAdr.FAITE && prebes.adr != null) {
                // Reached only for FAITE, so the displayed rirValeur belongs to an ADR that
                // estComplete accepts.
                ValeurPastille(
                    valeur = prebes.adr.rirValeur,
                    texte = formaterValeurPrebes(prebes.adr.rirValeur),
                )
            }
        }
    }
}

/**
 * Statut d'avancement de l'ADR d'un local. Une surface absente ou nulle prime sur le reste ;
 * un ADR existant n'est "faite" que s'il est complet.
 */
private fun statutAdr(ligne: LignePrebes): StatutAdr =
    when {
        (ligne.local.surface ?: 0.0) <= 0.0 -> StatutAdr.SANS_SURFACE
        // Branch order matters: surface is tested first, so even a complete ADR reports
        // SANS_SURFACE when surface is null or at most 0.0. With surface 12.5 and no ADR, the
        // result is A_FAIRE.
        ligne.adr == null -> StatutAdr.A_FAIRE
        // adr is known to be non-null here because of the previous branch. An ADR that exists but
        // fails estComplete falls through to EN_COURS.
        ligne.adr.estComplete() -> StatutAdr.FAITE
        else -> StatutAdr.EN_COURS
    }

/**
 * Pastille de la valeur RIR, colorée par [niveauPrebes].
 */
@Composable
fun ValeurPastille(valeur: Double, texte: String) {
    // niveauPrebes turns the numeric value into one of five levels, and those levels alone choose
    // the badge colours.
    val niveau = niveauPrebes(valeur)
    // Only VIDE follows the theme. The other four levels use fixed colours that do not change with
    // light or dark mode.
    val fond = when (niveau) {
        NiveauPrebes.VIDE -> MaterialTheme.colorScheme.surfaceVariant
        NiveauPrebes.VERT -> Color(0xFFC0FFC0)
        NiveauPrebes.JAUNE -> Color(0xFFFFFFC0)
        NiveauPrebes.ORANGE -> Color(0xFFFFC080)
        NiveauPrebes.ROUGE -> Color(0xFFFF6060)
    }
    // Texte blanc sur les fonds orange et rouge, foncé sur les autres.
    val couleurTexte = when (niveau) {
        NiveauPrebes.ORANGE, NiveauPrebes.ROUGE -> Color.White
        else -> Color(0xFF202020)
    }
    // The start padding comes before size, so the 8 dp gap sits outside the fixed 64 by 36 dp box.
    // Clipping before background keeps the fill inside the rounded corners.
    Box(
        modifier = Modifier
            .padding(start = 8.dp)
            .size(width = 64.dp, height = 36.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(fond),
        contentAlignment = Alignment.Center,
    ) {
        // texte is drawn as given by the caller. In this file it comes from formaterValeurPrebes
        // applied to the same value that set the colours.
        Text(texte, style = MaterialTheme.typography.titleMedium, color = couleurTexte)
    }
}
