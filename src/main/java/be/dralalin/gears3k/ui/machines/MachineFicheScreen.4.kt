package be.dralalin.gears3k.ui.machines

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
private fun Champ(valeur: String, onChange: (String) -> Unit,
                  libelle: String, aide: String? = null) {
    // A null aide passes no supportingText slot, so no helper line appears; singleLine keeps input
    // on one row.
    OutlinedTextField(
        value = valeur, onValueChange = onChange,
        label = { Text(libelle) }, supportingText = aide?.let { { Text(it) } },
        modifier = Modifier.fillMaxWidth(), singleLine = true)
}
