/*
 * Holds lambdas created once at top level: empty placeholders for plain and row-scoped slots, plus
 * yes and no labels.
 */
package be.dralalin.gears3k.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Draws nothing, so it can fill a required slot without adding content.
 */
internal val placeholderContent: @Composable () -> Unit = {}

internal val placeholderRowContent: @Composable RowScope.() -> Unit = {}

internal val yesButton: @Composable RowScope.() -> Unit = { Text("OUI") }

internal val noButton: @Composable RowScope.() -> Unit = { Text("NON") }
