package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import be.dralalin.gears3k.data.EquipType

// Equipment sheet screen: the equipment type dropdown, the icon buttons for identity and
// serial number, the field change callbacks, and the custom field update.
// Helpers used here:
// private fun isTypeMenuExpanded(menuExpanded: MutableState<Boolean>): Boolean
// private fun setTypeMenuExpanded(menuExpanded: MutableState<Boolean>, expanded: Boolean)
// private fun equipTypesOf(types: State<List<EquipType>>): List<EquipType>
// private fun selectedTypeCodeOf(typeCode: State<String>): String
@Composable
private fun ExposedDropdownMenuBoxScope.EquipTypeField(
    types: State<List<EquipType>>,
    typeCode: State<String>,
    menuExpanded: MutableState<Boolean>,
    model: EquipFicheViewModel,
) {
    // When the stored code matches no loaded type, for example while the list is still empty, type
    // is null and the field shows the bare code.
    val type = equipTypesOf(types).find { it.code == selectedTypeCodeOf(typeCode) }
    // The field is read-only and ignores typing, so the type changes only through the menu below.
    TextField(
        value = type?.libelle?.let { "${selectedTypeCodeOf(typeCode)} — $it" }
            ?: selectedTypeCodeOf(typeCode),
        onValueChange = {},
        label = { Text("Type") },
        readOnly = true,
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = isTypeMenuExpanded(menuExpanded)) },
        modifier = Modifier
            .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable)
            .fillMaxWidth(),
    )
    // Dismissing the menu closes it and leaves the selected type as it was.
    ExposedDropdownMenu(
        expanded = isTypeMenuExpanded(menuExpanded),
        onDismissRequest = { setTypeMenuExpanded(menuExpanded, false) },
    ) {
        // Picking an entry passes its code to the model first, then closes the menu.
        equipTypesOf(types).forEach { eq ->
            DropdownMenuItem(
                text = { Text("${eq.code} — ${eq.libelle}") },
                onClick = {
                    model.onTypeChange(eq.code)
                    setTypeMenuExpanded(menuExpanded, false)
                },
            )
        }
    }
}

/**
 * These change handlers store the text as given, with no trimming or checks.
 */
private fun onCodeBarreChange(model: EquipFicheViewModel, value: String) {
    model.codeBarre.value = value
}

@Composable
private fun IdentiteIconButton(onSelect: (String) -> Unit) {
    // The "identite" key is the value the caller receives from onSelect to tell this button apart.
    IconButton(onClick = { onSelect("identite") }) {
        Icon(Icons.Filled.Info, contentDescription = "Appliquer l'identité à tous les champs perso")
    }
}

private fun onReferenceChange(model: EquipFicheViewModel, value: String) {
    model.reference.value = value
}

private fun onLibelleChange(model: EquipFicheViewModel, value: String) {
    model.libelle.value = value
}

private fun onSituationChange(model: EquipFicheViewModel, value: String) {
    model.situation.value = value
}

private fun onMarqueChange(model: EquipFicheViewModel, value: String) {
    model.marque.value = value
}

private fun onModeleChange(model: EquipFicheViewModel, value: String) {
    model.modele.value = value
}

private fun onNumeroSerieChange(model: EquipFicheViewModel, value: String) {
    model.numeroSerie.value = value
}

@Composable
private fun NumeroSerieIconButton(onSelect: (String) -> Unit) {
    // The "numero_serie" key is the value the caller receives from onSelect to tell this button
    // apart.
    IconButton(onClick = { onSelect("numero_serie") }) {
        Icon(Icons.Filled.Edit, contentDescription = "Copier le N° série vers Code barre")
    }
}

private fun onDateFabricationChange(model: EquipFicheViewModel, value: String) {
    model.dateFabrication.value = value
}

private fun onDateInstallationChange(model: EquipFicheViewModel, value: String) {
    model.dateInstallation.value = value
}

private fun onDateMiseEnServiceChange(model: EquipFicheViewModel, value: String) {
    model.dateMiseEnService.value = value
}

private fun onDateFinServiceChange(model: EquipFicheViewModel, value: String) {
    model.dateFinService.value = value
}

private fun onRemarquesChange(model: EquipFicheViewModel, value: String) {
    model.remarques.value = value
}

/**
 * Only the entry at index is updated; the lambda sets visible to true and keeps its other values.
 */
private fun setChampPersoVisible(model: EquipFicheViewModel, index: Int) {
    model.updateChampPerso(index) { it.copy(visible = true) }
}
