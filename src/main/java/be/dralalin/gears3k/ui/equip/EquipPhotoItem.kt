/*
 * Shows one equipment photo as a 96 dp thumbnail, cropped to fill the square, with a delete button
 * below it. The view model turns the photo's stored file value into the image model and handles
 * deletion by the photo id.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import be.dralalin.gears3k.data.EquipPhoto

import coil.compose.AsyncImage

@Composable
fun LazyItemScope.EquipPhotoItem(
    items: List<EquipPhoto>,
    index: Int,
    viewModel: EquipFicheViewModel,
) {
    // The index must be within the bounds of items, or this lookup throws
    // IndexOutOfBoundsException.
    val photo = items[index]
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AsyncImage(
            model = viewModel.fichierPhoto(photo.fichier),
            contentDescription = null,
            modifier = Modifier.size(96.dp),
            contentScale = ContentScale.Crop,
        )
        // Only the photo id goes to the view model, which removes the photo from the list.
        IconButton(onClick = { viewModel.supprimerPhoto(photo.id) }) {
            Icon(Icons.Default.Delete, contentDescription = "Supprimer la photo")
        }
    }
}
