package be.dralalin.gears3k.ui.machines

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import be.dralalin.gears3k.data.chapitresMachines

// Prescriptions volet: filter chips and a list of chapters whose
// prescription lines are narrowed by the chosen filter.
@Composable
private fun VoletPrescriptions(
    model: MachineFicheViewModel,
    modifier: Modifier = Modifier,
) {
    val reponses by model.reponses.collectAsStateWithLifecycle()
    // Plain remember keeps the filter across recompositions but resets it to Toutes when the
    // composable leaves composition or the activity is recreated.
    var filtre: FiltrePrescription by remember { mutableStateOf(FiltrePrescription.Toutes) }
    var ouverts: Set<String> by remember { mutableStateOf(emptySet<String>()) }
    var selection: Set<String> by remember { mutableStateOf(emptySet<String>()) }
    // The chapter list is built once per entry into composition, while the filtering below reruns
    // on every recomposition.
    val chapitres = remember { chapitresMachines() }
    Column(modifier.padding(horizontal = 12.dp)) {
        // Filtres en haut : un FilterChip par état.
        Row(
            Modifier
                .horizontalScroll(rememberScrollState())
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            FilterChip(
                selected = filtre == FiltrePrescription.Toutes,
                onClick = { filtre = FiltrePrescription.Toutes },
                label = { Text("Toutes") },
            )
            FilterChip(
                selected = filtre == FiltrePrescription.AFaire,
                onClick = { filtre = FiltrePrescription.AFaire },
                label = { Text("À faire") },
            )
            FilterChip(
                selected = filtre == FiltrePrescription.Non,
                onClick = { filtre = FiltrePrescription.Non },
                label = { Text("Non") },
            )
        }

        // Chaque chapitre ne garde que ses lignes qui passent le filtre ;
        // un chapitre sans ligne retenue est masqué.
        val visibles = chapitres.mapNotNull { chapitre ->
            val lignes = chapitre.lignes.filter { ref ->
                if (!ref.reponse) {
                    // Les lignes sans réponse n'apparaissent que sans filtre.
                    filtre == FiltrePrescription.Toutes
                } else {
                    // A code with no stored answer gives a null conformite, so under "À faire" an
                    // unanswered line is kept. A stored 1 drops the line and a stored 3 keeps it.
                    val conformite = reponses[ref.code]?.conformite
                    when (filtre) {
                        FiltrePrescription.Toutes -> true
                        // "À faire" : lignes sans cote comprise entre 0 et 2.
                        FiltrePrescription.AFaire -> conformite == null || conformite !in 0..2
                        // "Non" : uniquement les lignes cotées 2.
                        FiltrePrescription.Non -> conformite == 2
                    }
                }
            }
            // Each chapter is paired with only its kept lines. A chapter left with none becomes
            // null, and mapNotNull drops it.
            if (lignes.isEmpty()) null else chapitre to lignes
        }

        // Liste thématique : un élément par chapitre, clé = titre du chapitre.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The chapter title is the item key, and LazyColumn rejects duplicate keys, so visible
            // chapters need distinct titles.
            items(visibles, key = { it.first.titre }) { (chapitre, lignes) ->
                ChapitreItem(chapitre, lignes, ouverts, selection, model, reponses)
            }
        }
    }
}
