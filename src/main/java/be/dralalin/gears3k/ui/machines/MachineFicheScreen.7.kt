package be.dralalin.gears3k.ui.machines

import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// A composable choice button: outlined when the choice is not selected, filled when it is
// (in the error colours when the choice is dangerous).
@Composable
private fun Choix(
    libelle: String,
    choisi: Boolean,
    modifier: Modifier = Modifier,
    danger: Boolean = false,
    onClick: () -> Unit,
) {
    // Filled buttons for the selected state, outlined otherwise. The error colour marks a
    // selected "dangerous" choice.
    val couleurs = when {
        // This branch must stay before the plain `choisi` one. If they were swapped, a selected
        // dangerous choice would get the default colours instead of the error colours.
        danger && choisi -> ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.error,
            contentColor = MaterialTheme.colorScheme.onError,
        )
        choisi -> ButtonDefaults.buttonColors()
        else -> null
    }
    // Null means unselected, so `danger` alone never colours an unselected choice.
    if (couleurs == null) {
        // Both branches apply the same 48 dp minimum height, so both states share it.
        OutlinedButton(
            onClick = onClick,
            modifier = modifier.heightIn(min = 48.dp)
        ) { Text(libelle) }
    } else {
        Button(
            onClick = onClick,
            modifier = modifier.heightIn(min = 48.dp),
            colors = couleurs
        ) { Text(libelle) }
    }
}
