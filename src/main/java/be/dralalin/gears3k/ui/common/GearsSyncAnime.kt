/*
 * Draws the Material Sync icon in a centred box and spins it while anime is true. An infinite
 * transition always runs, sweeping an angle from 0 to 360 degrees every 1200 ms, and the icon uses
 * that angle only while anime holds, otherwise staying at 0.
 */
package be.dralalin.gears3k.ui.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/**
 * Animation "synchronisation" : l'icone Sync de Material tourne
 * quand [anime] est vrai. Quand false, l'icone reste fixe.
 */
@Composable
fun GearsSyncAnime(
    anime: Boolean,
    modifier: Modifier = Modifier,
    taille: androidx.compose.ui.unit.Dp = 64.dp,
) {
    // The transition is remembered across recompositions and keeps running even when anime is
    // false, since only its use is gated below.
    val transition = rememberInfiniteTransition(label = "gearsSync")
    // Linear easing with Restart gives a constant speed: at 600 ms the angle is 180, and at 1200
    // ms it jumps from 360 back to 0, which shows no visible jump.
    val angle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "angle",
    )
    // When anime turns false, the icon snaps back to 0 instead of stopping where it was.
    val rotation = if (anime) angle else 0f
    // The box is 20 percent larger than the icon, so the default 64 dp gives a 76.8 dp box.
    Box(modifier = modifier.size(taille * 1.2f), contentAlignment = Alignment.Center) {
        // The rotation is applied at draw time around the icon's centre, so it does not change
        // layout.
        Icon(
            imageVector = Icons.Outlined.Sync,
            contentDescription = if (anime) "Synchronisation en cours" else "Synchronisation",
            modifier = Modifier
                .size(taille)
                .graphicsLayer { rotationZ = rotation },
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}
