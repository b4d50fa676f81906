/*
 * Holds fixed composable lambdas for the visit list screen's toolbar and action icons and one
 * delete-button row. As object properties, each is built once and can be reused across
 * recompositions.
 */
package be.dralalin.gears3k.ui.vlt

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.DeleteSweep
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Static composable content shared by the visit list screen
internal object ComposableSingletonsVltListScreenKt {
  internal val backIcon: @Composable () -> Unit = {
      Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Retour")
  }

  /**
   * These icons hold no text, so each content description is their only accessible label.
   */
  internal val shareIcon: @Composable () -> Unit = {
      Icon(Icons.Outlined.Share, "Envoyer au PC")
  }

  internal val resetIcon: @Composable () -> Unit = {
      Icon(Icons.Outlined.DeleteSweep, "RAZ")
  }

  internal val addIcon: @Composable () -> Unit = {
      Icon(Icons.Outlined.Add, "Nouvelle fiche")
  }

  /**
   * This uses the same icon plus padded text layout as the detail screen's delete button, but in
   * sentence case.
   */
  internal val deleteVisitButtonContent: @Composable RowScope.() -> Unit = {
      Icon(Icons.Outlined.Delete, null)
      Text(" Supprimer la visite", Modifier.padding(start = 4.dp))
  }
}
