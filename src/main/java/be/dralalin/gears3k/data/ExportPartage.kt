package be.dralalin.gears3k.data

import android.content.ClipData
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Construction de l'intent de partage de l'export. */
object ExportPartage {

    fun intent(context: Context, zip: File, nomSite: String): Intent {
        // The authority must match the FileProvider declared for this package, and zip must lie
        // under its configured paths, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            context, "${context.packageName}.fileprovider", zip,
        )
        val envoi = Intent(Intent.ACTION_SEND).apply {
            type = "application/zip"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, "Export GeARS-3K — $nomSite")
            // ClipData en plus de l'extra pour propager la permission de lecture de l'URI.
            clipData = ClipData.newRawUri(zip.name, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The chooser carries the read grant too, so the chosen app can open the URI.
        return Intent.createChooser(envoi, "Envoyer l'export").apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
