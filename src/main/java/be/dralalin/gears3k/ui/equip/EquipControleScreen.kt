/*
 * Shows an equipment check form driven entirely by the view model's state flows: while chargement
 * is true only a spinner appears, otherwise a lazy list shows a header, a global-result selector,
 * one card per criterion and a free remarks field. Criterion cards hold no state of their own;
 * every edit becomes a copy transform that updateReponse applies to the answer at the card's index.
 * One-shot messages from the view model are shown in a snackbar and then consumed. Saving
 * goes through enregistrer, which receives onRetour so the view model decides when the screen is
 * left.
 */
package be.dralalin.gears3k.ui.equip

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.RemoveCircleOutline
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.data.formaterDateAffichage
import be.dralalin.gears3k.ui.common.ChampDateIso
import be.dralalin.gears3k.ui.common.GearsTopBar
import be.dralalin.gears3k.ui.theme.EquipStatutColors

/**
 * Grille de contrôle d'un équipement.
 */
@Composable
fun EquipControleScreen(
    onRetour: () -> Unit,
    viewModel: EquipControleViewModel = viewModel(),
) {
    // Each flow is collected with lifecycle awareness, so collection pauses while the screen is
    // stopped, and any new value recomposes the parts that read it.
    val chargement by viewModel.chargement.collectAsStateWithLifecycle()
    val reponses by viewModel.reponses.collectAsStateWithLifecycle()
    val message by viewModel.message.collectAsStateWithLifecycle()
    val controleur by viewModel.controleur.collectAsStateWithLifecycle()
    val resultatGlobal by viewModel.resultatGlobal.collectAsStateWithLifecycle()
    val remarques by viewModel.remarques.collectAsStateWithLifecycle()
    val titreModele by viewModel.titreModele.collectAsStateWithLifecycle()
    val reference by viewModel.reference.collectAsStateWithLifecycle()
    val libelleEquip by viewModel.libelleEquip.collectAsStateWithLifecycle()
    // Remembered so the same snackbar host state survives recompositions; a new instance would
    // drop a snackbar already on screen.
    val snackbar = remember { SnackbarHostState() }

    // The effect is keyed on message, so it restarts whenever a new message arrives. A null
    // message exits at once. showSnackbar suspends until the snackbar is dismissed or times out,
    // so consommerMessage runs only after the user has had a chance to see it. If another message
    // arrives while one is showing, the running effect is cancelled and consommerMessage is not
    // called for the earlier message.
    LaunchedEffect(message) {
        val m = message ?: return@LaunchedEffect
        snackbar.showSnackbar(m)
        viewModel.consommerMessage()
    }

    // The top bar title falls back to "Contrôle" when the reference is blank, while the header
    // below uses "(sans code)" for the same case.
    Scaffold(
        topBar = {
            GearsTopBar(
                reference.ifBlank { "Contrôle" },
                {
                    // Leaves through the caller's callback without saving anything.
                    IconButton(onClick = onRetour) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour")
                    }
                },
            )
        },
        bottomBar = {
            val config = LocalConfiguration.current
            val compact = config.screenWidthDp < 600 ||
                config.orientation == Configuration.ORIENTATION_PORTRAIT
            Surface(tonalElevation = 3.dp, shadowElevation = 4.dp) {
                // The layout counts as compact when the width is under 600dp or the device is in
                // portrait. A 700dp tablet held upright is therefore still compact, so only
                // landscape at 600dp or wider gets the 56dp button and larger padding. The button
                // is disabled while loading, so nothing can be saved before the answers exist.
                Button(
                    onClick = { viewModel.enregistrer(onRetour) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(horizontal = if (compact) 12.dp else 16.dp, vertical = if (compact) 8.dp else 12.dp)
                        .height(if (compact) 44.dp else 56.dp),
                    enabled = !chargement,
                ) {
                    // Text size follows the same compact switch as the button height, keeping the
                    // label in proportion to the 44dp or 56dp button.
                    Text(
                        "Enregistrer le contrôle",
                        style = if (compact) MaterialTheme.typography.titleSmall else MaterialTheme.typography.titleMedium,
                    )
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        if (chargement) {
            // While loading, this box replaces the whole list rather than covering it, so no field
            // can be edited during the load.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                    Spacer(Modifier.height(12.dp))
                    Text("Chargement…", style = MaterialTheme.typography.bodyMedium)
                }
            }
        } else {
            // Every item has a stable key and content type, so Compose can keep each row's state
            // and reuse rows of the same kind when the list changes.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The reference is always shown. The label and model title lines below are left
                // out entirely when blank, rather than shown empty.
                item(key = "entete", contentType = "entete") {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                            text = reference.ifBlank { "(sans code)" },
                            style = MaterialTheme.typography.headlineSmall,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.primary,
                        )
                        if (libelleEquip.isNotBlank()) {
                            Text(
                                text = libelleEquip,
                                style = MaterialTheme.typography.titleMedium,
                                color = MaterialTheme.colorScheme.onSurface,
                            )
                        }
                        if (titreModele.isNotBlank()) {
                            Text(
                                text = titreModele,
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        // Scrolls sideways instead of wrapping, so long chip labels stay on one
                        // line on narrow screens.
                        Row(
                            modifier = Modifier.horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // The chip only displays the date and does nothing when tapped. If
                            // formaterDateAffichage returns a blank string, the raw dateControle
                            // value is shown instead.
                            AssistChip(
                                onClick = {},
                                label = {
                                    Text(
                                        "Date : ${formaterDateAffichage(viewModel.dateControle).ifBlank { viewModel.dateControle }}",
                                    )
                                },
                                leadingIcon = {
                                    Icon(Icons.Outlined.CalendarMonth, contentDescription = null)
                                },
                                colors = AssistChipDefaults.assistChipColors(
                                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                                ),
                            )
                            // A blank controleur shows the "non défini (session)" wording rather
                            // than an empty name.
                            AssistChip(
                                onClick = {},
                                label = {
                                    Text(
                                        if (controleur.isNotBlank()) "Contrôleur : $controleur"
                                        else "Contrôleur non défini (session)",
                                    )
                                },
                                colors = AssistChipDefaults.assistChipColors(
                                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                                ),
                            )
                        }
                    }
                }

                // Each of the four buttons is selected when resultatGlobal equals its fixed code,
                // and a tap passes that same code to setResultatGlobal. The codes must therefore
                // match what the view model stores. Any other value, such as an empty one, leaves
                // no button highlighted.
                item(key = "resultat_global", contentType = "resultat") {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("Résultat global", style = MaterialTheme.typography.titleSmall)
                        // Each EquipStatutColors call returns a pair: fond is the fill used when
                        // selected, and texte is the colour for the content and border.
                        val cConf = EquipStatutColors.conforme()
                        val cNon = EquipStatutColors.nonConforme()
                        val cSurv = EquipStatutColors.surveiller()
                        val cNa = EquipStatutColors.neutre()
                        Row(
                            modifier = Modifier.horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            BoutonStatut(
                                label = "Conforme",
                                selected = resultatGlobal == "conforme",
                                fond = cConf.fond,
                                texte = cConf.texte,
                                icone = Icons.Outlined.CheckCircle,
                                onClick = { viewModel.setResultatGlobal("conforme") },
                            )
                            BoutonStatut(
                                label = "Non conforme",
                                selected = resultatGlobal == "non_conforme",
                                fond = cNon.fond,
                                texte = cNon.texte,
                                icone = Icons.Outlined.Cancel,
                                onClick = { viewModel.setResultatGlobal("non_conforme") },
                            )
                            BoutonStatut(
                                label = "À surveiller",
                                selected = resultatGlobal == "a_surveiller",
                                fond = cSurv.fond,
                                texte = cSurv.texte,
                                icone = Icons.Outlined.RemoveCircleOutline,
                                onClick = { viewModel.setResultatGlobal("a_surveiller") },
                            )
                            // N/A reuses the same icon as "À surveiller" and is told apart only by
                            // its neutral colours and its label.
                            BoutonStatut(
                                label = "N/A",
                                selected = resultatGlobal == "non_applicable",
                                fond = cNa.fond,
                                texte = cNa.texte,
                                icone = Icons.Outlined.RemoveCircleOutline,
                                onClick = { viewModel.setResultatGlobal("non_applicable") },
                            )
                        }
                    }
                }

                // With no criteria, a single explanatory card takes the place of both the title
                // and the cards. The global result and remarks stay editable.
                if (reponses.isEmpty()) {
                    item(key = "vide", contentType = "vide") {
                        Card(Modifier.fillMaxWidth()) {
                            Text(
                                "Aucun point de contrôle défini pour cet équipement.",
                                modifier = Modifier.padding(16.dp),
                            )
                        }
                    }
                } else {
                    // The title shows the criterion count, for example "Points de contrôle (5)"
                    // for five answers.
                    item(key = "titre_criteres", contentType = "titre") {
                        Text(
                            "Points de contrôle (${reponses.size})",
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    // Items are keyed by criterion code, so codes must be unique within reponses,
                    // because LazyColumn rejects duplicate keys. The card's transform is forwarded
                    // with the item's index, so the view model updates the answer at that position.
                    itemsIndexed(reponses, key = { _, r -> r.critere.code }) { index, reponse ->
                        CritereControleCard(
                            index = index,
                            reponse = reponse,
                            onUpdate = { transform ->
                                viewModel.updateReponse(index, transform)
                            },
                        )
                    }
                }

                // Typing writes directly into the view model's remarques value instead of going
                // through a setter method.
                item(key = "remarques", contentType = "remarques") {
                    OutlinedTextField(
                        value = remarques,
                        onValueChange = { viewModel.remarques.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Remarques (optionnel)") },
                        minLines = 2,
                    )
                }
            }
        }
    }
}

/**
 * Stateless card for one criterion. It chooses its input widget from typeReponse and reports each
 * change as a function that copies the current answer with one field replaced. A free remark field
 * is always shown below, whatever the type.
 */
@Composable
fun CritereControleCard(
    index: Int,
    reponse: ReponseCritereUi,
    onUpdate: ((ReponseCritereUi) -> ReponseCritereUi) -> Unit,
) {
    Card(Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The index starts at zero, so the first criterion is numbered "1.".
            Text(
                "${index + 1}. ${reponse.critere.libelle}",
                style = MaterialTheme.typography.titleMedium,
            )
            if (reponse.critere.description.isNotBlank()) {
                Text(
                    reponse.critere.description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Each type string selects an input. "oui_non" and "conforme_non_conforme" get three
            // buttons, "nombre" a single-line text field, "date" the ISO date field, and "liste"
            // one button per choice. Any other or unknown type falls back to free text stored in
            // valeurTexte.
            when (reponse.critere.typeReponse) {
                "oui_non", "conforme_non_conforme" -> {
                    // Both button types share the same encoding and differ only in wording:
                    // "oui_non" shows Oui/Non and "conforme_non_conforme" shows OK/Non OK.
                    val labelOui = if (reponse.critere.typeReponse == "oui_non") "Oui" else "OK"
                    val labelNon = if (reponse.critere.typeReponse == "oui_non") "Non" else "Non OK"
                    val cConf = EquipStatutColors.conforme()
                    val cNon = EquipStatutColors.nonConforme()
                    val cNa = EquipStatutColors.neutre()
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // conforme is stored as 1 for yes/OK, 0 for no and -1 for N/A. Any other
                        // value shows no button as selected.
                        GrosBoutonReponse(
                            label = labelOui,
                            selected = reponse.conforme == 1,
                            fond = cConf.fond,
                            texte = cConf.texte,
                            modifier = Modifier.weight(1f),
                            onClick = { onUpdate { it.copy(conforme = 1) } },
                        )
                        GrosBoutonReponse(
                            label = labelNon,
                            selected = reponse.conforme == 0,
                            fond = cNon.fond,
                            texte = cNon.texte,
                            modifier = Modifier.weight(1f),
                            onClick = { onUpdate { it.copy(conforme = 0) } },
                        )
                        // The weights are 1, 1 and 0.7, out of 2.7 in total. N/A therefore gets
                        // about 26% of the row after spacing, and each of the other two gets about
                        // 37%.
                        GrosBoutonReponse(
                            label = "N/A",
                            selected = reponse.conforme == -1,
                            fond = cNa.fond,
                            texte = cNa.texte,
                            modifier = Modifier.weight(0.7f),
                            onClick = { onUpdate { it.copy(conforme = -1) } },
                        )
                    }
                }
                "nombre" -> OutlinedTextField(
                    value = reponse.valeurNombre,
                    onValueChange = { v -> onUpdate { it.copy(valeurNombre = v) } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Valeur") },
                    singleLine = true,
                )
                "date" -> ChampDateIso(
                    reponse.valeurDate,
                    { v -> onUpdate { it.copy(valeurDate = v) } },
                    "Date",
                )
                "liste" -> {
                    // Every list choice uses the "à surveiller" colours, so the colour here marks
                    // only the selection and not whether the choice is good or bad.
                    val cSurv = EquipStatutColors.surveiller()
                    Row(
                        modifier = Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The choice's code is what gets stored in valeurTexte and compared for
                        // selection, and the label is only shown. A blank label falls back to the
                        // code. If valeurTexte holds a code that is not among the choices, no
                        // button is highlighted.
                        reponse.choix.forEach { choix ->
                            GrosBoutonReponse(
                                label = choix.libelle.ifBlank { choix.code },
                                selected = reponse.valeurTexte == choix.code,
                                fond = cSurv.fond,
                                texte = cSurv.texte,
                                onClick = { onUpdate { it.copy(valeurTexte = choix.code) } },
                            )
                        }
                    }
                }
                else -> OutlinedTextField(
                    value = reponse.valeurTexte,
                    onValueChange = { v -> onUpdate { it.copy(valeurTexte = v) } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Résultat") },
                )
            }
            // The per-criterion remark is separate from the screen-wide remarques field. It is
            // stored on this answer through the same transform path.
            OutlinedTextField(
                value = reponse.remarque,
                onValueChange = { v -> onUpdate { it.copy(remarque = v) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Remarque") },
            )
        }
    }
}

/**
 * Toggle-style chip with an icon and a label. When selected it gets the fill colour, a 2dp border
 * and bold text. Otherwise its background is transparent, with a 1dp border at 35% opacity and
 * content at 55% opacity.
 */
@Composable
private fun BoutonStatut(
    label: String,
    selected: Boolean,
    fond: Color,
    texte: Color,
    icone: ImageVector,
    onClick: () -> Unit,
) {
    // Icon and text share this colour, so both dim together when the button is not selected.
    val contenu = if (selected) texte else texte.copy(alpha = 0.55f)
    // Order matters here. Clipping before the background and clickable keeps the fill and the
    // ripple inside the rounded corners. Placing clickable before padding makes the padded area
    // part of the tap target.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(if (selected) fond else Color.Transparent)
            .border(
                width = if (selected) 2.dp else 1.dp,
                color = if (selected) texte else texte.copy(alpha = 0.35f),
                shape = RoundedCornerShape(12.dp),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // There is no content description because the label next to the icon already names the
        // action.
        Icon(icone, contentDescription = null, tint = contenu)
        Text(
            label,
            color = contenu,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
    }
}

/**
 * Same selection styling as BoutonStatut, but text only, with a fixed 56dp height and centred
 * content. The caller's modifier comes first in the chain, so a weight set by the caller applies
 * to the space this button takes in its row.
 */
@Composable
private fun GrosBoutonReponse(
    label: String,
    selected: Boolean,
    fond: Color,
    texte: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The unselected state uses 55% opacity, the same dimming as BoutonStatut, so both kinds of
    // button look alike.
    val contenu = if (selected) texte else texte.copy(alpha = 0.55f)
    // The fixed height keeps every button in a row the same height, even when one label is longer
    // than another.
    Column(
        modifier = modifier
            .height(56.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(if (selected) fond else Color.Transparent)
            .border(
                width = if (selected) 2.dp else 1.dp,
                color = if (selected) texte else texte.copy(alpha = 0.35f),
                shape = RoundedCornerShape(12.dp),
            )
            .clickable(onClick = onClick)
            .padding(8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Unselected labels use medium rather than normal weight, so they stay legible on a
        // transparent background at reduced opacity.
        Text(
            label,
            color = contenu,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
