/*
 * Gathers zip files from the inbox, the app's downloads folder, the private exports folder and
 * MediaStore into one list of ZipRecent entries. Each source feeds the nested ajouter function,
 * which writes into a shared insertion-ordered map keyed by lowercased name and ignores entries
 * once the map holds limite items. The MediaStore helpers query each collection URI in turn and
 * append to a single list that they pass between them.
 */
package be.dralalin.gears3k.data

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Liste les fichiers .zip disponibles pour import.
 *
 * Sources fusionnées dans cet ordre, dédupliquées par nom (insensible à la casse),
 * chaque dossier étant trié par date décroissante :
 *  1. **Inbox imports** : [PendingZipImport.listerInbox].
 *  2. **Downloads app** : `getExternalFilesDir(DIRECTORY_DOWNLOADS)`.
 *  3. **Exports app privés** : `filesDir/exports`.
 *  4. **MediaStore** : `MediaStore.Downloads` puis `MediaStore.Files` (SDK >= 29),
 *     `MediaStore.Files` seul (SDK < 29).
 */
fun listerZipsRecents(context: Context, limite: Int = 40): List<ZipRecent> {
    // The map keeps insertion order, so the result follows source order first and then each
    // source's own date order.
    val byKey = linkedMapOf<String, ZipRecent>()

    fun ajouter(entry: ZipRecent) {
        // Once limite entries are stored, every later entry is dropped. For example, with limite
        // 40 and 40 inbox and download files, nothing from MediaStore is added, although it is
        // still queried.
        if (byKey.size >= limite) return
        val key = entry.nom.lowercase()
        // The first entry with a given name wins. If "Report.ZIP" comes from app downloads and
        // "report.zip" later comes from MediaStore, the MediaStore entry is ignored.
        byKey.putIfAbsent(key, entry)
    }

    // 1. Inbox imports.
    PendingZipImport.listerInbox(context).forEach(::ajouter)

    // 2. Downloads app.
    context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.listFiles()
        ?.filter { it.isFile && it.name.endsWith(".zip", ignoreCase = true) }
        ?.sortedByDescending { it.lastModified() }
        ?.forEach { file ->
            ajouter(
                ZipRecent(
                    uri = Uri.fromFile(file),
                    nom = file.name,
                    tailleOctets = file.length(),
                    source = "app_downloads",
                ),
            )
        }

    // 3. Exports privés.
    File(context.filesDir, "exports")
        .takeIf { it.isDirectory }
        ?.listFiles()
        ?.filter { it.isFile && it.name.endsWith(".zip", ignoreCase = true) }
        ?.sortedByDescending { it.lastModified() }
        ?.forEach { file ->
            ajouter(
                ZipRecent(
                    uri = Uri.fromFile(file),
                    nom = file.name,
                    tailleOctets = file.length(),
                    source = "exports",
                ),
            )
        }

    // 4. MediaStore en complément.
    lireMediaStore(context, limite).forEach(::ajouter)

    return byKey.values.toList()
}

/**
 * The same limite caps the combined list across all queried URIs, so rows from the Downloads
 * collection can fill it before Files is read.
 */
private fun lireMediaStore(context: Context, limite: Int): List<ZipRecent> {
    val resolver = context.contentResolver
    val liste = mutableListOf<ZipRecent>()

    // On Q and later, a file can appear in both collections under different URIs. The duplicate is
    // removed later by name in ajouter.
    val uris = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        listOf(
            MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL),
            MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL),
        )
    } else {
        @Suppress("DEPRECATION")
        listOf(MediaStore.Files.getContentUri("external"))
    }

    uris.forEach { uri ->
        lire(resolver, liste, limite, uri)
    }

    return liste
}

private fun lire(
    resolver: ContentResolver,
    liste: MutableList<ZipRecent>,
    limite: Int,
    uri: Uri,
) {
    val projection = arrayOf(
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.MIME_TYPE,
    )
    // The MIME test for application/octet-stream also matches non-zip files, so each returned row
    // is checked again inside the loop.
    val selection = buildString {
        append("(")
        append(MediaStore.MediaColumns.DISPLAY_NAME).append(" LIKE ? OR ")
        append(MediaStore.MediaColumns.DISPLAY_NAME).append(" LIKE ? OR ")
        append(MediaStore.MediaColumns.MIME_TYPE).append(" = ? OR ")
        append(MediaStore.MediaColumns.MIME_TYPE).append(" = ? OR ")
        append(MediaStore.MediaColumns.MIME_TYPE).append(" = ?")
        append(")")
    }
    // The argument order must match the five placeholders: two name patterns, then three MIME
    // types.
    val args = arrayOf(
        "%.zip",
        "%.ZIP",
        "application/zip",
        "application/x-zip-compressed",
        "application/octet-stream",
    )
    val sortOrder = "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"

    // Toute erreur de requête est ignorée : la source est simplement sautée.
    runCatching {
        resolver.query(uri, projection, selection, args, sortOrder)?.use { cursor ->
            val idCol = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val nameCol = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            val sizeCol = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            val mimeCol = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
            // liste.size also counts rows from earlier URIs, because the list is shared across
            // calls.
            while (cursor.moveToNext() && liste.size < limite) {
                val nom = cursor.getString(nameCol) ?: continue
                val mime = cursor.getString(mimeCol).orEmpty()
                // A row is kept if its name ends in .zip or its MIME type contains "zip". So
                // "data.bin" typed as octet-stream is dropped, while a row with no extension typed
                // application/zip is kept.
                if (!nom.endsWith(".zip", ignoreCase = true) && !mime.contains("zip", ignoreCase = true)) {
                    continue
                }
                val id = cursor.getLong(idCol)
                // Builds the row's content URI by appending its _ID to the collection URI that was
                // queried.
                val itemUri = ContentUris.withAppendedId(uri, id)
                liste += ZipRecent(
                    uri = itemUri,
                    nom = nom,
                    tailleOctets = cursor.getLong(sizeCol).coerceAtLeast(0L),
                )
            }
        }
    }
}
