/*
 * Holds fixed composable lambdas for the visit detail screen: a back icon, text-field labels and
 * the inner row content of its action buttons. As object properties, each lambda is built once and
 * the same instance can be reused across recompositions instead of being recreated.
 */
package be.dralalin.gears3k.ui.vlt

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Static composable content shared by the visit detail screen
internal object ComposableSingletonsVltFicheScreenKt {
  /**
   * "Retour" is the content description that accessibility services read for this icon-only back
   * control.
   */
  internal val backIcon: @Composable () -> Unit = {
      Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Retour")
  }

  internal val titleLabel: @Composable () -> Unit = {
      Text("Titre")
  }

  internal val descriptionLabel: @Composable () -> Unit = {
      Text("Description / commentaire")
  }

  /**
   * The RowScope receiver fits a button's content slot. The icon has a null description because
   * the adjacent text already labels it. The leading space plus 4 dp start padding separate the
   * text from the icon.
   */
  internal val cameraButtonContent: @Composable RowScope.() -> Unit = {
      Icon(Icons.Outlined.CameraAlt, null)
      Text(" Caméra", Modifier.padding(start = 4.dp))
  }

  internal val galleryButtonContent: @Composable RowScope.() -> Unit = {
      Icon(Icons.Outlined.PhotoLibrary, null)
      Text(" Galerie", Modifier.padding(start = 4.dp))
  }

  internal val saveButtonContent: @Composable RowScope.() -> Unit = {
      Text("ENREGISTRER")
  }

  internal val deleteVisitButtonContent: @Composable RowScope.() -> Unit = {
      Icon(Icons.Outlined.Delete, null)
      Text(" SUPPRIMER LA VISITE", Modifier.padding(start = 4.dp))
  }
}
