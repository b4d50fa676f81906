/*
 * Shows a dialog for a scanned code that matched no equipment and lets the user pick one existing
 * equipment from a scrollable list. The picked id is kept in remembered state, and the confirm
 * button stays disabled until a row is tapped. Dismissing the dialog and pressing the second
 * button both call onAnnuler.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import be.dralalin.gears3k.data.Equipement

/**
 * Le code scanné ne correspond à aucun équipement : proposition de le **rattacher à un équipement
 * existant** (sélection dans la liste). Confirmer transmet l'identifiant de l'équipement choisi.
 */
@Composable
fun RattacherCodeDialog(
    code: String,
    equipements: List<Equipement>,
    libelleOf: (Equipement) -> String = { e -> e.libelle.ifBlank { e.typeCode } },
    onAnnuler: () -> Unit,
    onRattacher: (equipementId: Long) -> Unit,
) {
    // Holds the id of the tapped row; null means nothing is picked yet. Because it is remembered,
    // it survives recomposition but resets when the dialog leaves composition.
    var choisi by remember { mutableStateOf<Long?>(null) }
    // Confirm passes choisi to onRattacher only when it is non-null. Outside taps and the "create
    // new record" button share onAnnuler, so the caller cannot tell them apart.
    AlertDialog(
        onDismissRequest = onAnnuler,
        confirmButton = { TextButton(onClick = { choisi?.let(onRattacher) }, enabled = choisi != null) { Text("Rattacher") } },
        dismissButton = { TextButton(onClick = onAnnuler) { Text("Créer une nouvelle fiche") } },
        title = { Text("Code 3K inconnu") },
        text = {
            Column {
                Text("Le code « $code » ne correspond à aucun équipement.")
                Text("Rattacher à un équipement existant ?", modifier = Modifier.padding(vertical = 8.dp))
                // The 280 dp cap makes a long list scroll inside the dialog rather than push the
                // buttons away.
                LazyColumn(modifier = Modifier.heightIn(max = 280.dp)) {
                    // Rows are keyed by id, so duplicate ids would make the list throw. Tapping a
                    // row stores its id, and only the row whose id equals choisi is drawn in the
                    // primary color.
                    items(equipements, key = { it.id }) { eq ->
                        Text(
                            text = "${eq.reference} — ${libelleOf(eq)}",
                            modifier = Modifier.fillMaxWidth().clickable { choisi = eq.id }.padding(8.dp),
                            color = if (choisi == eq.id) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                        )
                    }
                }
            }
        },
    )
}
