package be.dralalin.gears3k.ui.sync

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.CloudDownload
import androidx.compose.material.icons.outlined.CloudUpload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Gives the icon a content description because, unlike the button icons below, it has no text
 * beside it for screen readers.
 */
private val arrowBackIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Retour")
}

private val downloadButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Icon(Icons.Outlined.CloudDownload, null)
    Spacer(Modifier.size(8.dp))
    Text("Recevoir du PC (Wi\u2011Fi)")
}

private val uploadButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Icon(Icons.Outlined.CloudUpload, null)
    Spacer(Modifier.size(8.dp))
    Text("Envoyer au PC")
}

private val outlinedButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Text("Importer un fichier ZIP…")
}
