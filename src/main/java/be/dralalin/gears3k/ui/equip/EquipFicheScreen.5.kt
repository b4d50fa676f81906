package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

// This file holds one part of the equipment sheet screen: the labels of the yes/no
// fields, their update handlers, and the dropdown used for choice fields.
// It uses this member, declared in another part of the file:
// fun `EquipFicheScreen$lambda$201$lambda$200$lambda$163$lambda$150$lambda$149$lambda$148`(s: String, it: ChampPersoUi): ChampPersoUi
@Composable
private fun RowScope.OuiLabel(ui: ChampPersoUi) { Text(if (ui.valeurBooleen == true) "● Oui" else "Oui") }

private fun choisirNon(model: EquipFicheViewModel, i: Int) {
    model.updateChampPerso(i) { it.copy(valeurBooleen = false) }
}

/**
 * A null valeurBooleen marks neither Oui nor Non.
 */
@Composable
private fun RowScope.NonLabel(ui: ChampPersoUi) { Text(if (ui.valeurBooleen == false) "● Non" else "Non") }

// Opens the dropdown of field `i`, or closes it.
private fun onExpandedChange(i: Int, expandedIndex: MutableState<Int?>, expanded: Boolean) {
    // Only one index is kept, so opening one field's dropdown closes any other; null means none is
    // open.
    expandedIndex.value = if (expanded) i else null
}

@Composable
private fun  ExposedDropdownMenuBoxScope.ChampChoixField(ui: ChampPersoUi, expanded: Boolean, label: String, expandedIndex: MutableState<Int?>, model: EquipFicheViewModel, i: Int) {
    // `valeurTexte` du formulaire porte le CODE ; on affiche "code — libellé".
    val selection = ui.choix.firstOrNull { it.code == ui.valeurTexte }
    // If no choice matches the stored code, the raw code is shown as is; a match for code "A1"
    // with label "Acier" shows "A1 — Acier".
    val affichage = selection?.let { "${it.code} — ${it.libelle}" } ?: ui.valeurTexte
    // Typing has no effect because onValueChange is ignored; the value changes only through a menu
    // item.
    TextField(
        value = affichage, onValueChange = {},
        modifier = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
        label = { Text(label) }, readOnly = true, enabled = false,
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
    )
    ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expandedIndex.value = null }) {
        // Keyed on model, i and c, so the click handler is rebuilt when any of them changes and
        // never writes a stale code or field.
        ui.choix.forEach { c ->
            val onClick = remember(model, i, c) {
                { model.updateChampPerso(i) { s -> s.copy(valeurTexte = c.code) }
                    expandedIndex.value = null }
            }
            DropdownMenuItem(onClick = onClick, text = { Text("${c.code} — ${c.libelle}") })
        }
    }
}

private fun majValeurNombre(model: EquipFicheViewModel, i: Int, v: String) {
    // Stored as the raw text entered; nothing here parses or checks it.
    model.updateChampPerso(i) { it.copy(valeurNombre = v) }
}

@Composable
private fun SaisieText(s: String) { Text(s) }

private fun majValeurDate(model: EquipFicheViewModel, i: Int, v: String) {
    model.updateChampPerso(i) { it.copy(valeurDate = v) }
}

private fun majValeurAutre(model: EquipFicheViewModel, i: Int, v: String) {
    model.updateChampPerso(i) { `EquipFicheScreen$lambda$201$lambda$200$lambda$163$lambda$150$lambda$149$lambda$148`(v, it) }
}
