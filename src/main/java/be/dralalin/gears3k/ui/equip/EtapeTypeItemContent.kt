/*
 * Renders one row of a selectable list of equipment types, picked by its position in the items
 * list. A row counts as selected when its code matches typeCode, ignoring case. Selection sets the
 * border width and colour, the title weight and a trailing check icon. Tapping anywhere on the row
 * passes that type to onChoisir. The row never changes the selection itself, so the highlight
 * moves only when a new typeCode is supplied.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import be.dralalin.gears3k.data.EquipType

/** Ligne sélectionnable d'un type d'équipement (icône, libellé, code, coche si sélectionné). */
class EtapeTypeItemContent(
        private val items: List<EquipType>,
        private val typeCode: String,
        private val onChoisir: (EquipType) -> Unit,
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        val type = items[index]
        // The match ignores case, so a typeCode of "abc" selects a type whose code is "ABC".
        val selected = typeCode.equals(type.code, ignoreCase = true)
        // Clickable comes after border and before padding, so the 12 dp inner padding is part of
        // the tap area.
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .border(
                                if (selected) 2.dp else 1.dp,
                                if (selected) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.outline.copy(alpha = 0.25f),
                                RoundedCornerShape(10.dp),
                        )
                        .clickable { onChoisir(type) }
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
        ) {
            TypeEquipIcon(
                    type,
                    size = 32.dp,
                    avecFond = true,
            )
            // A weight of 1 lets the text column take the width left over after the icon and the
            // check mark.
            Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
            ) {
                // Falls back to the code when the label is blank, so the row never shows an empty
                // title.
                Text(
                        if (type.libelle.isBlank()) type.code else type.libelle,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                )
                // The code appears as a second line only when the label was used as the title, so
                // it is never shown twice.
                if (type.libelle.isNotBlank()) {
                    Text(
                            type.code,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            if (selected) {
                Icon(
                        Icons.Outlined.CheckCircle,
                        null,
                        tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
