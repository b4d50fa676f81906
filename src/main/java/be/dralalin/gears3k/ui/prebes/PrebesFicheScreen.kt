/*
 * Shows and edits the PREBES fire analysis of one local, reading the local, its fiche, the saved
 * flag, the view mode and a one-shot message from PrebesFicheViewModel as lifecycle-aware state.
 * The view mode selects one of three layouts: a wizard that shows one step at a time (the default,
 * with a saveable step index), a detail view that stacks all five steps, and a recap of the four
 * results. Every edit is a function from the current AdrIncendie to a copy with one or two fields
 * changed, and it is handed to the remembered PrebesFicheModifierRef. List fields are not edited
 * in place. Tapping one stores a ChoixPrebes in shared state, and the dialog drawn after the
 * Scaffold reads that state, lists the items and clears it on cancel.
 */
package be.dralalin.gears3k.ui.prebes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import be.dralalin.gears3k.data.AdrIncendie
import be.dralalin.gears3k.data.PrebesItem
import be.dralalin.gears3k.data.PrebesLibelles
import be.dralalin.gears3k.data.formaterValeurPrebes
import be.dralalin.gears3k.data.itemsCharge
import be.dralalin.gears3k.data.itemsCombustibilite
import be.dralalin.gears3k.data.itemsDetection
import be.dralalin.gears3k.data.itemsDistance
import be.dralalin.gears3k.data.itemsEnergie
import be.dralalin.gears3k.data.itemsExercices
import be.dralalin.gears3k.data.itemsLci
import be.dralalin.gears3k.data.itemsMesures
import be.dralalin.gears3k.data.itemsOxygene
import be.dralalin.gears3k.data.itemsSli
import be.dralalin.gears3k.data.itemsSorties
import be.dralalin.gears3k.data.itemsTempsEvacuation
import be.dralalin.gears3k.ui.common.ConfirmerOuiNon
import be.dralalin.gears3k.ui.common.GearsTopBar

/** Titres des étapes de la fiche, dans l'ordre de la méthode PREBES. */
private val ETAPES = listOf(
    "Informations",
    "Risque initial (RIN)",
    "Mesures de prévention (RIR)",
    "Évacuation (REVAC)",
    "Lutte contre l'incendie (LCIR)",
)

/** Fiche ADR incendie (méthode PREBES) d'un local : étapes, récapitulatif et détail. */
@Composable
fun PrebesFicheScreen(
    onBack: () -> Unit,
    viewModel: PrebesFicheViewModel = viewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED. The values
    // used below are therefore the latest ones the view model's flows gave while the screen was
    // visible.
    val local by viewModel.local.collectAsStateWithLifecycle()
    val adr by viewModel.adr.collectAsStateWithLifecycle()
    val sauvegardee by viewModel.sauvegardee.collectAsStateWithLifecycle()
    val vue by viewModel.vue.collectAsStateWithLifecycle()
    val message by viewModel.message.collectAsStateWithLifecycle()
    // The snackbar host is remembered, so its queue survives recomposition. It is the only place
    // the view model's message is shown.
    val hote = remember { SnackbarHostState() }
    // Sélecteur de liste ouvert ; null = fermé.
    val choix = remember { mutableStateOf<ChoixPrebes?>(null) }
    // This uses plain remember, unlike etape. An open reset confirmation is therefore lost on a
    // configuration change, while the current step is kept.
    var confirmerRaz by remember { mutableStateOf(false) }
    // Index into ETAPES, from 0 to 4. The Précédent and Suivant buttons are the only writers, and
    // they never move it outside that range.
    var etape by rememberSaveable { mutableIntStateOf(0) }
    // Keyed on viewModel, so a new instance is created only if the view model itself changes.
    // Every SectionPrebes call receives this same object as its edit function.
    val modifier = remember(viewModel) { PrebesFicheModifierRef(viewModel) }
    // Runs again each time message changes. A null message does nothing. showSnackbar suspends
    // until the snackbar is dismissed or times out, so consommerMessage is called only after the
    // text was actually shown. If the effect is cancelled by a newer message, the older one is not
    // consumed here.
    LaunchedEffect(message) { val m = message ?: return@LaunchedEffect; hote.showSnackbar(m); viewModel.consommerMessage() }

    // The title prefers the local's localisation and falls back to its nom when that is blank.
    // Before the local loads it is empty, giving "ADR incendie — ".
    Scaffold(
        topBar = {
            val nom = local?.let { it.localisation.ifBlank { it.nom } }.orEmpty()
            GearsTopBar(
                titre = "ADR incendie — $nom",
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Retour") } },
                actions = {
                    IconButton(onClick = { viewModel.enregistrer() }, enabled = adr != null) {
                        Icon(Icons.Default.Save, "Enregistrer")
                    }
                    // Only a saved fiche has something to reset.
                    IconButton(onClick = { confirmerRaz = true }, enabled = sauvegardee) {
                        Icon(Icons.Default.RestartAlt, "Remettre à zéro")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(hote) },
    ) { inner ->
        // Nothing to show until the local and its fiche are loaded (an unknown local never loads).
        val fiche = adr ?: return@Scaffold
        // A missing local counts as a surface of 0.0. Here the surface only feeds itemsCharge, so
        // the charge choices are built for this value.
        val surface = local?.surface ?: 0.0
        // The whole body sits in one vertically scrolling Column, so every section of the chosen
        // view is composed at once rather than lazily.
        Column(
            Modifier.fillMaxSize().padding(inner).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // vue is matched as a string: "recap" and "detail" select those layouts, and any other
            // value falls through to the step wizard.
            when (vue) {
                "recap" -> {
                    VueRecap(fiche)
                    // Switching views goes through the view model rather than local state. The
                    // layout shown therefore always follows vue.
                    OutlinedButton(onClick = { viewModel.voirDetail() }, modifier = Modifier.fillMaxWidth()) {
                        Text("Voir le détail")
                    }
                }
                "detail" -> {
                    // All five steps are stacked in ETAPES order. They share the single choix
                    // state, so at most one selection dialog can be open.
                    ETAPES.indices.forEach { i ->
                        Text(ETAPES[i], style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                        SectionPrebes(i, fiche, surface, modifier, choix)
                    }
                    Button(onClick = { viewModel.voirRecap() }, modifier = Modifier.fillMaxWidth()) {
                        Text("Voir le récapitulatif")
                    }
                }
                else -> {
                    // The header shows a 1-based position. For example, etape 2 gives "Étape 3/5 —
                    // Mesures de prévention (RIR)".
                    Text(
                        "Étape ${etape + 1}/${ETAPES.size} — ${ETAPES[etape]}",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    SectionPrebes(etape, fiche, surface, modifier, choix)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Précédent is hidden on step 0, so etape never drops below 0.
                        if (etape > 0) OutlinedButton(onClick = { etape-- }) { Text("Précédent") }
                        // On the last step (index 4), Suivant is replaced by the recap button, so
                        // etape never passes lastIndex.
                        if (etape < ETAPES.lastIndex) {
                            Button(onClick = { etape++ }) { Text("Suivant") }
                        } else {
                            Button(onClick = { viewModel.voirRecap() }) { Text("Voir le récapitulatif") }
                        }
                    }
                }
            }
        }
    }

    // The dialog is drawn outside the Scaffold, whichever layout opened it. Its confirm button is
    // empty, so apart from the item rows the only exits are Annuler and dismissal, and both clear
    // choix.
    choix.value?.let { dialogue ->
        AlertDialog(
            onDismissRequest = { choix.value = null },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { choix.value = null }) { Text("Annuler") } },
            title = { Text(dialogue.titre) },
            text = {
                val contenu = remember(dialogue) { PrebesItemsContent(dialogue.items, dialogue, choix) }
                LazyColumn {
                    // One row per item of the open choice. Because of remember(dialogue), the row
                    // content is rebuilt only when a different ChoixPrebes is opened.
                    items(
                        count = dialogue.items.size,
                        contentType = PrebesItemsContentType(PrebesItemsKeyNull, dialogue.items),
                    ) { index -> contenu(index) }
                }
            },
        )
    }
    // The confirmation closes itself before remettreAZero is called. It can only be reached from
    // the reset icon, which is enabled only once the fiche is saved.
    if (confirmerRaz) ConfirmerOuiNon(
        "Remettre à zéro",
        "L'analyse incendie de ce local sera supprimée. Continuer ?",
        {
            confirmerRaz = false
            viewModel.remettreAZero()
        },
        { confirmerRaz = false },
    )
}

/** Une étape de la fiche ; le détail les affiche toutes à la suite. */
@Composable
private fun SectionPrebes(
    etape: Int,
    fiche: AdrIncendie,
    surface: Double,
    modifier: ((AdrIncendie) -> AdrIncendie) -> Unit,
    choix: MutableState<ChoixPrebes?>,
) {
    // Step 0 holds the free-text fields, steps 1 to 3 hold list choices followed by their result,
    // and any other index shows the fire-fighting step.
    when (etape) {
        0 -> {
            // Each keystroke replaces the fiche with a copy holding the new text. No separate
            // draft state exists for these fields.
            TexteFiche("Réalisée par", fiche.realiseePar) { v -> modifier { it.copy(realiseePar = v) } }
            TexteFiche("Date de l'analyse", fiche.dateAnalyse) { v -> modifier { it.copy(dateAnalyse = v) } }
            TexteFiche("Scénarios d'incendie", fiche.scenarios) { v -> modifier { it.copy(scenarios = v) } }
            TexteFiche("Conséquences", fiche.consequences) { v -> modifier { it.copy(consequences = v) } }
        }
        1 -> {
            // A pick writes both libelle and valeur from the same PrebesItem in one copy, so the
            // label and factor shown always match. The charge list alone depends on surface.
            ChampPrebes("Charge calorifique", fiche.chargeLibelle, fiche.chargeValeur, itemsCharge(surface), choix) { i -> modifier { it.copy(chargeLibelle = i.libelle, chargeValeur = i.valeur) } }
            ChampPrebes("Combustibilité", fiche.combustibiliteLibelle, fiche.combustibiliteValeur, itemsCombustibilite(), choix) { i -> modifier { it.copy(combustibiliteLibelle = i.libelle, combustibiliteValeur = i.valeur) } }
            ChampPrebes("Énergie d'activation", fiche.energieLibelle, fiche.energieValeur, itemsEnergie(), choix) { i -> modifier { it.copy(energieLibelle = i.libelle, energieValeur = i.valeur) } }
            ChampPrebes("Oxygène", fiche.oxygeneLibelle, fiche.oxygeneValeur, itemsOxygene(), choix) { i -> modifier { it.copy(oxygeneLibelle = i.libelle, oxygeneValeur = i.valeur) } }
            // The RIN label and value are shown exactly as stored in the fiche; nothing in this
            // screen computes them. An empty remark hides the remark line.
            ResultatPrebes("RIN", fiche.rinLibelle, "", fiche.rinValeur)
        }
        2 -> {
            // All four measure slots offer the same itemsMesures list and are stored
            // independently.
            ChampPrebes("Mesure 1", fiche.mesure1Libelle, fiche.mesure1Valeur, itemsMesures(), choix) { i -> modifier { it.copy(mesure1Libelle = i.libelle, mesure1Valeur = i.valeur) } }
            ChampPrebes("Mesure 2", fiche.mesure2Libelle, fiche.mesure2Valeur, itemsMesures(), choix) { i -> modifier { it.copy(mesure2Libelle = i.libelle, mesure2Valeur = i.valeur) } }
            ChampPrebes("Mesure 3", fiche.mesure3Libelle, fiche.mesure3Valeur, itemsMesures(), choix) { i -> modifier { it.copy(mesure3Libelle = i.libelle, mesure3Valeur = i.valeur) } }
            ChampPrebes("Mesure 4", fiche.mesure4Libelle, fiche.mesure4Valeur, itemsMesures(), choix) { i -> modifier { it.copy(mesure4Libelle = i.libelle, mesure4Valeur = i.valeur) } }
            ResultatPrebes("RIR", fiche.rirLibelle, fiche.rirRemarque, fiche.rirValeur)
        }
        3 -> {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // methodeEvac 1 means the evacuation-time method. Any other value, 0 included,
                // counts as the four-criteria method, so exactly one chip is ever selected.
                FilterChip(
                    selected = fiche.methodeEvac != 1,
                    onClick = { modifier { it.copy(methodeEvac = 0) } },
                    label = { Text(PrebesLibelles.METHODE_4) },
                )
                FilterChip(
                    selected = fiche.methodeEvac == 1,
                    onClick = { modifier { it.copy(methodeEvac = 1) } },
                    label = { Text("Temps d'évacuation") },
                )
            }
            // Only the active method's fields are shown. Switching methods changes only
            // methodeEvac, so the other method's choices stay stored in the fiche.
            if (fiche.methodeEvac == 1) {
                ChampPrebes("Temps d'évacuation", fiche.tempsEvacLibelle, fiche.tempsEvacValeur, itemsTempsEvacuation(), choix) { i -> modifier { it.copy(tempsEvacLibelle = i.libelle, tempsEvacValeur = i.valeur) } }
            } else {
                ChampPrebes("Détection", fiche.detectionLibelle, fiche.detectionValeur, itemsDetection(), choix) { i -> modifier { it.copy(detectionLibelle = i.libelle, detectionValeur = i.valeur) } }
                ChampPrebes("Distance à parcourir", fiche.distanceLibelle, fiche.distanceValeur, itemsDistance(), choix) { i -> modifier { it.copy(distanceLibelle = i.libelle, distanceValeur = i.valeur) } }
                ChampPrebes("Exercices d'évacuation", fiche.exercicesLibelle, fiche.exercicesValeur, itemsExercices(), choix) { i -> modifier { it.copy(exercicesLibelle = i.libelle, exercicesValeur = i.valeur) } }
                ChampPrebes("Sorties", fiche.sortiesLibelle, fiche.sortiesValeur, itemsSorties(), choix) { i -> modifier { it.copy(sortiesLibelle = i.libelle, sortiesValeur = i.valeur) } }
            }
            // The REVAC label, remark and value come from the fiche as stored, whichever method is
            // active.
            ResultatPrebes("REVAC", fiche.revacLibelle, fiche.revacRemarque, fiche.revacValeur)
        }
        else -> {
            // The last step has two choices and one result, following the same pattern as the
            // earlier steps.
            ChampPrebes("Service de lutte contre l'incendie", fiche.sliLibelle, fiche.sliValeur, itemsSli(), choix) { i -> modifier { it.copy(sliLibelle = i.libelle, sliValeur = i.valeur) } }
            ChampPrebes("Moyens de lutte contre l'incendie", fiche.lciLibelle, fiche.lciValeur, itemsLci(), choix) { i -> modifier { it.copy(lciLibelle = i.libelle, lciValeur = i.valeur) } }
            ResultatPrebes("LCIR", fiche.lcirLibelle, fiche.lcirRemarque, fiche.lcirValeur)
        }
    }
}

/** Les quatre résultats de l'analyse, avec leur pastille. */
@Composable
private fun VueRecap(fiche: AdrIncendie) {
    // The recap shows the same four results as the step sections, with RIN again shown without a
    // remark.
    Text("Récapitulatif", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
    ResultatPrebes("RIN", fiche.rinLibelle, "", fiche.rinValeur)
    ResultatPrebes("RIR", fiche.rirLibelle, fiche.rirRemarque, fiche.rirValeur)
    ResultatPrebes("REVAC", fiche.revacLibelle, fiche.revacRemarque, fiche.revacValeur)
    ResultatPrebes("LCIR", fiche.lcirLibelle, fiche.lcirRemarque, fiche.lcirValeur)
}

@Composable
private fun TexteFiche(label: String, valeur: String, onChange: (String) -> Unit) {
    OutlinedTextField(value = valeur, onValueChange = onChange, modifier = Modifier.fillMaxWidth(), label = { Text(label) })
}

/** Un choix de la fiche : un appui ouvre le sélecteur de sa liste. */
@Composable
private fun ChampPrebes(
    titre: String,
    libelle: String,
    valeur: Double,
    items: List<PrebesItem>,
    choix: MutableState<ChoixPrebes?>,
    onChoisir: (PrebesItem) -> Unit,
) {
    // Tapping the card does not edit anything. It publishes a ChoixPrebes holding the title, the
    // items and this field's callback for the dialog, replacing any pending choice.
    OutlinedCard(onClick = { choix.value = ChoixPrebes(titre, items, onChoisir) }, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Text(titre, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
            Text(libelle, style = MaterialTheme.typography.bodyMedium)
            // The factor goes through formaterValeurPrebes, the same formatter that ResultatPrebes
            // uses for its pill text.
            Text(
                "Facteur : ${formaterValeurPrebes(valeur)}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
private fun ResultatPrebes(titre: String, libelle: String, remarque: String, valeur: Double) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(titre, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                Text(libelle, style = MaterialTheme.typography.bodyMedium)
                // The remark line appears only for non-blank text, so the "" passed for RIN hides
                // it.
                if (remarque.isNotBlank()) {
                    Text(remarque, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // The pill receives both the raw value and its formatted text.
            ValeurPastille(valeur = valeur, texte = formaterValeurPrebes(valeur))
        }
    }
}
