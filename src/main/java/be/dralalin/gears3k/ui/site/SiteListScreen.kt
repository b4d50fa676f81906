/*
 * Shows the screen for choosing a site. It collects three flows from SiteListViewModel: the site
 * list, a one-shot message and an export-in-progress flag. It draws a header, then either an
 * empty-state hint or a lazy list of site cards, then the sync banner, with a second logo pinned
 * to the bottom-left corner. Taps only change three local state holders, and after the Scaffold
 * those holders decide whether the create, rename or delete-confirmation dialog is drawn. The
 * dialogs call creer, modifier or supprimer on the view model, and the create and rename dialogs
 * close only from its success callbacks.
 */
package be.dralalin.gears3k.ui.site

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Domain
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.R
import be.dralalin.gears3k.data.Site
import be.dralalin.gears3k.ui.common.ConfirmerOuiNon
import be.dralalin.gears3k.ui.sync.SyncPcBandeau

/**
 * onOuvrirSite receives a site id and is called in two cases: when a card is tapped, and after a
 * creation succeeds, with the new id. onOuvrirSync is called by the sync banner and defaults to
 * doing nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SiteListScreen(
    onOuvrirSite: (Long) -> Unit,
    onOuvrirSync: () -> Unit = {},
    viewModel: SiteListViewModel = viewModel(),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the
    // list is not refreshed while the screen is in the background.
    val sites by viewModel.sites.collectAsStateWithLifecycle()
    val message by viewModel.message.collectAsStateWithLifecycle()
    val exportEnCours by viewModel.exportEnCours.collectAsStateWithLifecycle()

    // The host is remembered so that it survives recomposition. Snackbars shown through it are
    // queued and displayed one at a time.
    val snackbarHostState = remember { SnackbarHostState() }

    val context = LocalContext.current
    // The version is recomputed only when the context changes. getPackageInfo can throw, and
    // versionName can be null; in both cases the result is "", which hides the version label
    // below.
    val version = remember(context) {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
            .getOrNull().orEmpty()
    }

    // These three holders drive the dialogs drawn after the Scaffold: true or non-null means the
    // dialog is shown, and false or null means it is hidden.
    var showCreate by remember { mutableStateOf(false) }
    var siteEnEdition by remember { mutableStateOf<Site?>(null) }
    // Site dont la SUPPRESSION attend confirmation (boîte OUI/NON).
    var siteASupprimer by remember { mutableStateOf<Site?>(null) }

    // Affiche le message en snackbar longue, puis le consomme.
    LaunchedEffect(message) {
        // The effect restarts whenever message changes. showSnackbar suspends until the snackbar
        // is dismissed or times out, so the message is consumed only after it has been shown. If a
        // new message arrives first, the running effect is cancelled before consommerMessage runs,
        // and the effect restarts with the new value.
        message?.let {
            snackbarHostState.showSnackbar(it, duration = SnackbarDuration.Long)
            viewModel.consommerMessage()
        }
    }

    Scaffold(
        topBar = topBarLambda,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            FloatingActionButton(onClick = { showCreate = true }, content = addIconLambda)
        },
    ) { padding ->
        // Tout sauf le logo DRALALIN, ancré en bas à gauche du Box, sous le bandeau Sync.
        Box(Modifier.fillMaxSize().padding(padding)) {
            // The Column fills the whole Box. The corner logo is drawn on top of it afterwards, so
            // the banner's 72 dp bottom padding is what keeps the two from overlapping.
            Column(
                Modifier.fillMaxSize().padding(horizontal = 24.dp, vertical = 16.dp),
            ) {
                Image(
                    painter = painterResource(R.drawable.logo_gears),
                    contentDescription = "GeARS-3K",
                    modifier = Modifier.align(Alignment.CenterHorizontally).size(72.dp),
                    contentScale = ContentScale.Fit,
                )
                if (version.isNotEmpty()) {
                    Text(
                        text = "v$version",
                        modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 6.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
                Spacer(Modifier.height(16.dp))
                Text(
                    text = "Choisissez le site de l'analyse",
                    modifier = Modifier.padding(bottom = 16.dp),
                    style = MaterialTheme.typography.titleLarge,
                )

                // Both branches take weight(1f), so the sync banner stays at the bottom whether
                // the list is empty, short or scrolling.
                if (sites.isEmpty()) {
                    Text(
                        "Aucun site. Appuyez sur + pour en créer un, ou recevez un pack PC (Sync) pour créer l'école automatiquement.",
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                } else {
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Keying by id keeps each item's identity stable when sites are added or
                        // removed. Two sites with the same id would make LazyColumn throw. All
                        // cards receive the same exportEnCours value, so while one export runs,
                        // every card's export button is disabled.
                        items(sites, key = { it.id }, contentType = { "site" }) { site ->
                            SiteCarte(
                                site = site,
                                exportEnCours = exportEnCours,
                                onOuvrir = { onOuvrirSite(site.id) },
                                onModifier = { siteEnEdition = site },
                                onSupprimer = { siteASupprimer = site },
                                onExporter = ExportSiteAction(viewModel, site, context),
                            )
                        }
                    }
                }

                // Raccourci vers la synchronisation Wi-Fi / ZIP, AU-DESSUS du logo DRALALIN.
                SyncPcBandeau(
                    onClick = onOuvrirSync,
                    modifier = Modifier.padding(bottom = 72.dp), // place au logo DRALALIN
                    sousTitre = "Wi‑Fi / ZIP — crée l'école si elle n'existe pas",
                )
            }

            // This image is declared after the Column in the same Box, so it is drawn above it,
            // aligned to the bottom-start corner.
            Image(
                painter = painterResource(R.drawable.logo_dralalin),
                contentDescription = "Enseignement catholique",
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = 16.dp, bottom = 16.dp)
                    .height(32.dp)
                    .width(110.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }

    // On success, onCree first hides the dialog and then navigates to the new site. On failure,
    // onErreur is the dialog's own error setter, so the dialog stays open and shows the message
    // under the field.
    if (showCreate) {
        NomSiteDialog(
            titre = "Nouveau site",
            nomInitial = "",
            libelleValider = "CRÉER",
            onAnnuler = { showCreate = false },
            onValider = { nom, onErreur ->
                viewModel.creer(
                    nom,
                    onCree = { id ->
                        showCreate = false
                        onOuvrirSite(id)
                    },
                    onErreur = onErreur,
                )
            },
        )
    }

    // The dialog is shown for as long as a site is being edited. Only onOk or cancelling clears
    // siteEnEdition; an error keeps the dialog open with the site's id unchanged.
    siteEnEdition?.let { site ->
        NomSiteDialog(
            titre = "Modifier le site",
            nomInitial = site.nom,
            libelleValider = "ENREGISTRER",
            onAnnuler = { siteEnEdition = null },
            onValider = { nom, onErreur ->
                viewModel.modifier(
                    site.id,
                    nom,
                    onOk = { siteEnEdition = null },
                    onErreur = onErreur,
                )
            },
        )
    }

    // Suppression d'un site : confirmation OUI/NON, puis suppression (action DESTRUCTIVE).
    siteASupprimer?.let { site ->
        ConfirmerOuiNon(
            titre = "Supprimer ce site ?",
            message = "« ${site.nom} » sera supprimé, ainsi que ses visites VLT, ses machines et toutes les photos. Les autres sites ne sont pas concernés. Cette opération est irréversible.",
            onOui = {
                viewModel.supprimer(site.id)
                siteASupprimer = null
            },
            onNon = { siteASupprimer = null },
        )
    }
}

/**
 * Carte d'un site. Ordre des icônes : ✏️ MODIFIER (nom), 🗑️ SUPPRIMER, puis
 * le bouton EXPORTER à DROITE (dernière position).
 */
@Composable
internal fun SiteCarte(
    site: Site,
    exportEnCours: Boolean,
    onOuvrir: () -> Unit,
    onModifier: () -> Unit,
    onSupprimer: () -> Unit,
    onExporter: () -> Unit,
) {
    // The whole card opens the site. The icon buttons and the export button handle their own
    // clicks, so tapping them does not also open the site.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOuvrir),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        // The card has two rows: the name, then the actions. The 6 dp spacing separates them.
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Ligne 1 : icône + nom du site SUR UNE SEULE LIGNE — ellipsée si trop long
            // (jamais de passage à la ligne : la hauteur de la carte reste constante).
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Outlined.Domain,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
                // weight(1f) gives the name all the width the icon leaves, which is what makes the
                // ellipsis apply at the card's edge rather than at the text's natural width.
                Text(
                    text = site.nom,
                    modifier = Modifier.weight(1f).padding(start = 10.dp),
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Ligne 2 : les TROIS actions à droite (✏️, 🗑️, puis Exporter à droite).
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With Arrangement.End, the three actions are packed to the right, in the order
                // they are declared, so export is always last.
                IconButton(onClick = onModifier, modifier = Modifier.size(36.dp), content = editIconLambda)
                IconButton(onClick = onSupprimer, modifier = Modifier.size(36.dp), content = deleteIconLambda)
                // The button is greyed out while exportEnCours is true, which prevents a second
                // export from starting on any card.
                Button(
                    onClick = onExporter,
                    enabled = !exportEnCours,
                    modifier = Modifier.height(36.dp),
                    // Marges internes réduites pour tenir dans 36 dp de hauteur.
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp),
                    content = exportButtonContentLambda,
                )
            }
        }
    }
}

/** Boîte de dialogue de saisie du nom d'un site (création / modification). */
@Composable
private fun NomSiteDialog(
    titre: String,
    nomInitial: String,
    libelleValider: String,
    onAnnuler: () -> Unit,
    onValider: (String, (String) -> Unit) -> Unit,
) {
    // remember has no key, so nomInitial is read only once, when the dialog enters composition.
    // Each opening starts fresh, because closing the dialog removes it from composition.
    var nom by remember { mutableStateOf(nomInitial) }
    var erreur by remember { mutableStateOf<String?>(null) }
    // Tapping outside the dialog or pressing back calls onAnnuler, exactly like the cancel button.
    // Confirm is enabled only when the trimmed name is non-empty, but the untrimmed text is what
    // gets passed on; for example, "  École " is sent with its spaces.
    AlertDialog(
        onDismissRequest = onAnnuler,
        confirmButton = {
            TextButton(
                enabled = nom.trim().isNotEmpty(),
                onClick = { onValider(nom, { erreur = it }) },
            ) { Text(libelleValider) }
        },
        dismissButton = { TextButton(onClick = onAnnuler, content = cancelButtonLambda) },
        title = { Text(titre) },
        text = {
            Column {
                // Any edit clears the error, so a message from a failed attempt disappears as soon
                // as the user types again.
                OutlinedTextField(
                    value = nom,
                    onValueChange = { nom = it; erreur = null },
                    label = nameLabelLambda,
                    singleLine = true,
                    isError = erreur != null,
                    modifier = Modifier.fillMaxWidth(),
                )
                // erreur is a delegated property, so the null check does not smart-cast it.
                // orEmpty() supplies the non-null String that Text needs.
                if (erreur != null) {
                    Text(
                        erreur.orEmpty(),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(top = 8.dp),
                    )
                }
            }
        },
    )
}
