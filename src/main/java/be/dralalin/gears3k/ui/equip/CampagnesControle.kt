package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import be.dralalin.gears3k.data.formaterDateAffichage

/**
 * Campagnes clôturées du site (onglet « Session ») : chacune peut être rouverte pour continuer
 * le contrôle, ou supprimée.
 */
@Composable
fun CampagnesControle(viewModel: EquipListViewModel, onRouverte: () -> Unit) {
    val campagnes by viewModel.campagnes.collectAsStateWithLifecycle()
    if (campagnes.isEmpty()) return
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Campagnes clôturées", style = MaterialTheme.typography.titleSmall)
        campagnes.forEach { c ->
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f).padding(vertical = 8.dp)) {
                        Text("${viewModel.libelleType(c.typeCode)} — ${c.modeleCode}")
                        Text(
                            "${formaterDateAffichage(c.dateControle).ifBlank { c.dateControle }} · " +
                                "${c.nbFaits}/${c.nbPrevus}${if (c.partielle) " — partielle" else ""}",
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    TextButton(onClick = { viewModel.rouvrirCampagne(c, onRouverte) }) { Text("Rouvrir") }
                    IconButton(onClick = { viewModel.supprimerCampagne(c.id) }) {
                        Icon(Icons.Outlined.Delete, "Supprimer la campagne")
                    }
                }
            }
        }
    }
}
