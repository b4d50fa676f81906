/*
 * Holds prebuilt composable lambdas for a date-choosing title, a calendar icon and four button
 * labels; as top-level values each is created once and shared across recompositions.
 */
package be.dralalin.gears3k.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val chooseDateTitle: @Composable () -> Unit = { Text("Choisir une date") }

/**
 * The content description gives screen readers a spoken label for the icon.
 */
internal val calendarIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Outlined.CalendarMonth, contentDescription = "Calendrier")
}

/**
 * The RowScope receiver fits row-based slots such as a Button's content; the labels below share
 * this shape.
 */
internal val okButton: @Composable RowScope.() -> Unit = { Text("OK") }

internal val todayButton: @Composable RowScope.() -> Unit = { Text("AUJOURD'HUI") }

internal val clearButton: @Composable RowScope.() -> Unit = { Text("EFFACER") }

internal val cancelButton: @Composable RowScope.() -> Unit = { Text("ANNULER") }
