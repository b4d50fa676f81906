package be.dralalin.gears3k.ui.machines

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import be.dralalin.gears3k.data.ChapitreMachines
import be.dralalin.gears3k.data.MachineReponse
import be.dralalin.gears3k.data.PrescriptionRef

/**
 * Card for one chapter. The header toggles it open or closed. When open, it lists the visible
 * lines: plain text for explanatory lines and an answer row for each answer line.
 */
@Composable private fun ChapitreCarte(
    machines: ChapitreMachines,
    visibles: List<PrescriptionRef>,
    ouvert: Boolean,
    onBasculer: () -> Unit,
    reponses: Map<String, MachineReponse>,
    commentairesOuverts: Set<String>,
    onCommentaireOuvert: (String) -> Unit,
    onConformite: (String, Int) -> Unit,
    onCommentaire: (String, String) -> Unit
) {
    // Progression du chapitre : les lignes REPONSE sont prises sur la base des machines (et non sur
    // les lignes visibles).
    val lignesReponse = machines.lignes.filter { it.reponse }
    // Only values 0 to 2 count as answered. A missing answer or a null conformity is out of range
    // and stays unanswered. Example: 5 answer lines, 3 answered, shows "3 / 5".
    val repondu = lignesReponse.count { reponses[it.code]?.conformite in 0..2 }
    val progression = "$repondu / ${lignesReponse.size}"

    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = onBasculer),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(machines.titre, fontWeight = FontWeight.SemiBold)
                    Text(progression, style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary)
                }
                // Calls the same toggle as the header row, so both the row and the arrow open or
                // close the card.
                IconButton(onClick = onBasculer) {
                    Icon(
                        if (ouvert) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                        contentDescription = null,
                    )
                }
            }
            if (ouvert) {
                visibles.forEach { ref ->
                    if (!ref.reponse) {
                        // ligne de texte explicatif
                        Text(
                            ref.texte,
                            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
                            fontStyle = FontStyle.Italic,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    } else {
                        val rep = reponses[ref.code]
                        // -1 marks "no answer" and falls outside 0..2, so it never counts as
                        // answered.
                        val conf = rep?.conformite ?: -1
                        val comm = rep?.commentaire ?: ""
                        // A non-blank comment keeps its field shown even when its code was never
                        // toggled open, so saved text is never hidden.
                        val commOuvert = ref.code in commentairesOuverts || comm.isNotBlank()
                        LigneReponse(
                            ref = ref,
                            conformite = conf,
                            commentaire = comm,
                            avecCommentaire = commOuvert,
                            onClick = { onCommentaireOuvert(ref.code) },
                            onConformite = { onConformite(ref.code, it) },
                            onCommentaire = { onCommentaire(ref.code, it) },
                        )
                    }
                }
            }
        }
    }
}
