/*
 * Holds two row-scoped label lambdas, one to confirm and one to cancel, each created once for
 * reuse as button content.
 */
package be.dralalin.gears3k.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val validateButton: @Composable RowScope.() -> Unit = { Text("VALIDER") }

internal val cancelImportButton: @Composable RowScope.() -> Unit = { Text("ANNULER") }
