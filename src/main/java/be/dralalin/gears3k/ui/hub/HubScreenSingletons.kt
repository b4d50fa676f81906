/*
 * Keeps composable lambdas for the hub screen as top-level values, so each is created once and the
 * same instance is passed on every use.
 */
package be.dralalin.gears3k.ui.hub

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Bolt
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Back-arrow icon with an accessibility label; the AutoMirrored variant flips in right-to-left
 * layouts.
 */
internal val arrowBackLambda: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Retour")
}

// Module not yet available: inactive card with a no-op click
internal val boltLambda: @Composable LazyGridItemScope.() -> Unit = {
    ModuleCarte(
        "A.R. électrique",
        "Prochainement",
        Icons.Outlined.Bolt,
        false,
        {}
    )
}
