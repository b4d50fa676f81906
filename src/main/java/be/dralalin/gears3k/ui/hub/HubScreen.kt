/*
 * Draws the module hub for one site: a top bar titled with the site's name, a grid of module cards
 * and a sync banner below it. HubScreen reads the site from HubViewModel and hands each card a
 * lambda that passes viewModel.siteId to the matching callback. The caller supplies those
 * callbacks, so moving between screens happens outside this code. ModuleCarte draws each card and
 * takes taps only when it is marked active.
 */
package be.dralalin.gears3k.ui.hub

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Apartment
import androidx.compose.material.icons.outlined.FireExtinguisher
import androidx.compose.material.icons.outlined.LocalFireDepartment
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material.icons.outlined.PrecisionManufacturing
import androidx.compose.material.icons.outlined.TravelExplore
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import be.dralalin.gears3k.ui.common.GearsTopBar
import be.dralalin.gears3k.ui.sync.SyncPcBandeau

@Composable
fun HubScreen(
    onRetour: () -> Unit,
    onOuvrirVlt: (Long) -> Unit,
    onOuvrirMachines: (Long) -> Unit,
    onOuvrirEquip: (Long) -> Unit,
    onOuvrirInfra: (Long) -> Unit,
    onOuvrirPrebes: (Long) -> Unit,
    onOuvrirSync: (Long) -> Unit = {},
    viewModel: HubViewModel = viewModel(),
) {
    // collectAsStateWithLifecycle gathers the flow only while the lifecycle is at least STARTED.
    // The top bar shows "Modules" until site is non-null.
    val site by viewModel.site.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            GearsTopBar(site?.nom ?: "Modules", navigationIcon = {
                IconButton(onClick = onRetour, content = arrowBackLambda)
            })
        },
    ) { inner ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(horizontal = 24.dp, vertical = 16.dp),
        ) {
            Text(
                "Modules",
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(bottom = 16.dp),
            )

            // Adaptive fits as many columns as there is room for, each at least 220dp wide and
            // with 12dp gaps between them. At 700dp of width that gives (700 + 12) / (220 + 12) ≈
            // 3.07, so 3 columns. weight(1f) gives the grid the Column's leftover height, so the
            // banner stays visible below it.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(220.dp),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Every active card reads viewModel.siteId when it is tapped, not when it is
                // composed, and passes that value on to its own callback.
                item {
                    ModuleCarte(
                        titre = "VLT",
                        sousTitre = "Visite des lieux de travail",
                        icone = Icons.Outlined.TravelExplore,
                        actif = true,
                    ) { onOuvrirVlt(viewModel.siteId) }
                }
                item {
                    ModuleCarte(
                        titre = "Équipement de travail",
                        sousTitre = "Machines",
                        icone = Icons.Outlined.PrecisionManufacturing,
                        actif = true,
                    ) { onOuvrirMachines(viewModel.siteId) }
                }
                item {
                    ModuleCarte(
                        titre = "Équipements",
                        sousTitre = "Contrôles de sécurité",
                        icone = Icons.Outlined.FireExtinguisher,
                        actif = true,
                    ) { onOuvrirEquip(viewModel.siteId) }
                }
                item {
                    ModuleCarte(
                        titre = "Infrastructure",
                        sousTitre = "Locaux du site",
                        icone = Icons.Outlined.Apartment,
                        actif = true,
                    ) { onOuvrirInfra(viewModel.siteId) }
                }
                item {
                    ModuleCarte(
                        titre = "ADR incendie",
                        sousTitre = "Méthode PREBES",
                        icone = Icons.Outlined.LocalFireDepartment,
                        actif = true,
                    ) { onOuvrirPrebes(viewModel.siteId) }
                }
                // Adds one grid item whose content is exactly the lambda passed here, placed
                // between the PREBES card and the inactive card.
                item(content = boltLambda)
                // Inactive placeholder card
                item {
                    // With actif = false, ModuleCarte never attaches the empty onClick, so this
                    // card ignores taps and shows the muted colours.
                    ModuleCarte(
                        titre = "À venir",
                        sousTitre = "Autres modules",
                        icone = Icons.Outlined.MoreHoriz,
                        actif = false,
                    ) {}
                }
            }

            // Placed after the weighted grid, so it always sits at the bottom of the Column. Its
            // click passes the current siteId to onOuvrirSync, which does nothing unless the
            // caller provides a handler.
            SyncPcBandeau(
                { onOuvrirSync(viewModel.siteId) },
                modifier = Modifier.padding(top = 12.dp),
                sousTitre = "Tout le site : VLT, machines, équipements, locaux, ADR — Wi‑Fi / ZIP",
            )
        }
    }
}

/**
 * A full-width card with an icon beside a title and subtitle. actif switches three things
 * together: whether the card takes clicks, the container colour and the icon tint.
 */
@Composable
internal fun ModuleCarte(
    titre: String,
    sousTitre: String,
    icone: ImageVector,
    actif: Boolean,
    onClick: () -> Unit,
) {
    // Inactive cards chain an empty Modifier instead of clickable, so they show no ripple and
    // never call onClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (actif) Modifier.clickable(onClick = onClick) else Modifier),
        colors = CardDefaults.cardColors(
            containerColor = if (actif) {
                MaterialTheme.colorScheme.primaryContainer
            } else {
                MaterialTheme.colorScheme.surfaceVariant
            },
        ),
    ) {
        Row(
            Modifier.padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Setting contentDescription to null makes screen readers skip the icon, so the card
            // is announced only through the two texts.
            Icon(
                icone,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = if (actif) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
            // The 16dp start padding is the only gap between the 48dp icon and the text column.
            Column(Modifier.padding(start = 16.dp)) {
                Text(titre, style = MaterialTheme.typography.titleMedium)
                Text(
                    sousTitre,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
