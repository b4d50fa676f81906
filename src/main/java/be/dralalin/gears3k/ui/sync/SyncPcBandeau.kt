/*
 * Renders a full-width tappable card that forwards taps to the caller's onClick and shows a sync
 * icon, the fixed "Sync PC" title and a replaceable subtitle, drawn flat on the theme's secondary
 * container colour.
 */
package be.dralalin.gears3k.ui.sync

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Sync
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Bandeau **Sync PC** : carte cliquable donnant accès à la synchronisation
 * Wi‑Fi ou ZIP.
 */
@Composable
fun SyncPcBandeau(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    sousTitre: String = "Wi\u2011Fi / ZIP \u2014 cr\u00e9e le site si besoin",
) {
    // The caller's modifier comes before fillMaxWidth and clickable, so any padding the caller
    // passes lies outside the tappable area.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has a null content description because the title text next to it already
            // names the action.
            Icon(
                imageVector = Icons.Outlined.Sync,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            // weight(1f) gives the text column all the width left after the 22 dp icon and the 10
            // dp gap, so a long subtitle wraps instead of pushing the card wider.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    "Sync PC",
                    style = MaterialTheme.typography.titleSmall,
                )
                // The subtitle uses the on-container colour at 85% alpha, so it reads slightly
                // dimmer than the title above it.
                Text(
                    sousTitre,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.85f),
                )
            }
        }
    }
}
