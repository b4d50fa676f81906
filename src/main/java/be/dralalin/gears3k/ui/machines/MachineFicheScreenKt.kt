package be.dralalin.gears3k.ui.machines

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import be.dralalin.gears3k.data.PrescriptionRef
import be.dralalin.gears3k.data.libelleNumeroPrescription

@Composable
private fun ChapitreCarteIcone(replie: Boolean) {
    Icon(
        imageVector = if (replie) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore,
        contentDescription = if (replie) "Replier" else "Déplier",
    )
}

// Ligne d'un chapitre : les rappels de la ligne sont complétés par le code de la prescription.
@Composable
private fun ChapitreCarteLigne(
    ref: PrescriptionRef,
    conformite: Int,
    commentaire: String,
    commentaireOuvert: Boolean,
    onOuvrirCommentaire: (numeroCode: String) -> Unit,
    onConformite: (numeroCode: String, conformite: Int) -> Unit,
    onCommentaire: (numeroCode: String, valeur: String) -> Unit,
) {
    // Each callback is tagged with ref.code so one shared handler can tell which prescription's
    // answer or comment changed.
    LigneReponse(
        ligne = ref,
        conformite = conformite,
        commentaire = commentaire,
        commentaireOuvert = commentaireOuvert,
        onOuvrirCommentaire = { onOuvrirCommentaire(ref.code) },
        onConformite = { onConformite(ref.code, it) },
        onCommentaire = { onCommentaire(ref.code, it) },
    )
}

@Composable
private fun LigneReponse(
    ligne: PrescriptionRef,
    conformite: Int,
    commentaire: String,
    commentaireOuvert: Boolean,
    onOuvrirCommentaire: () -> Unit,
    onConformite: (Int) -> Unit,
    onCommentaire: (String) -> Unit,
) {
    val libelle = libelleNumeroPrescription(ligne)
    Column(modifier = Modifier.padding(top = 12.dp)) {
        Text(
            text = if (libelle.isBlank()) ligne.texte else "$libelle  ${ligne.texte}",
            style = MaterialTheme.typography.bodyMedium,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Conformity codes are 0 = S.O., 1 = OUI, 2 = NON; any other value leaves no choice
            // selected. Only NON passes the extra true argument.
            Choix("S.O.", conformite == 0, Modifier.weight(1f)) { onConformite(0) }
            Choix("OUI", conformite == 1, Modifier.weight(1f)) { onConformite(1) }
            Choix("NON", conformite == 2, Modifier.weight(1f), true) { onConformite(2) }
        }
        // Whether the field is open is held by the caller: the button only reports the request,
        // and nothing here closes the field again.
        if (commentaireOuvert) {
            // The counter shows characters typed against 1000, e.g. "250 / 1000".
            OutlinedTextField(
                value = commentaire,
                onValueChange = onCommentaire,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp),
                label = { Text("Commentaire") },
                supportingText = { Text("${commentaire.length} / 1000") },
                minLines = 2,
            )
        } else {
            TextButton(onClick = onOuvrirCommentaire) {
                Text("Ajouter un commentaire")
            }
        }
    }
}
