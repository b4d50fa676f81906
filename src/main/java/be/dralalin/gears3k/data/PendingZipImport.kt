package be.dralalin.gears3k.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Garde l'Uri d'un ZIP reçu en attente d'import.
 *
 * Les ZIP reçus sont copiés dans `filesDir/zip_inbox/` (stockage interne),
 * dont le contenu peut ensuite être listé.
 */
object PendingZipImport {

    private val pending = AtomicReference<Uri?>(null)

    private val _signal = MutableStateFlow(0)
    /**
     * Compteur incrémenté à chaque [deposer], observable pour réagir à un
     * nouvel import.
     */
    val signal: StateFlow<Int> = _signal.asStateFlow()

    /** Renvoie l'Uri en attente et la remet à null. */
    fun consommer(): Uri? = pending.getAndSet(null)

    /** Lit l'Uri en attente sans la consommer. */
    fun peeker(): Uri? = pending.get()

    fun deposer(uri: Uri) {
        pending.set(uri)
        // The counter changes on every call, so the StateFlow emits even when the same Uri is
        // deposited twice. A StateFlow holding the Uri itself would drop an equal value.
        _signal.value = _signal.value + 1
    }

    /**
     * Extrait l'Uri d'un Intent VIEW ou SEND, la copie dans l'inbox privée
     * si possible (sinon garde l'Uri d'origine), la dépose via [deposer] et
     * la renvoie.
     */
    fun depuisIntent(context: Context, intent: Intent?): Uri? {
        if (intent == null) return null
        val sourceUri = when (intent.action) {
            Intent.ACTION_VIEW -> intent.data
            Intent.ACTION_SEND -> intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            else -> null
        } ?: return null

        // If the copy fails, the original Uri is deposited instead, so an import is still
        // signalled.
        val uri = copierDansInbox(context, sourceUri) ?: sourceUri
        deposer(uri)
        return uri
    }

    fun inboxDir(context: Context): File =
        File(context.filesDir, "zip_inbox").also { it.mkdirs() }

    /**
     * Copie [source] dans l'inbox interne et renvoie l'Uri file://
     * correspondante, ou null si la copie échoue. [nomSuggere] fournit un
     * nom explicite ; à défaut, le dernier segment de l'Uri est utilisé.
     * L'extension `.zip` est ajoutée si elle manque.
     */
    fun copierDansInbox(context: Context, source: Uri, nomSuggere: String? = null): Uri? = runCatching {
        // A blank suggested name falls back to the Uri's last segment, keeping only the part after
        // its last '/'. For example, "docs/pack" becomes "pack" and then "pack.zip".
        val nomDeBase = (nomSuggere?.takeIf { it.isNotBlank() } ?: source.lastPathSegment)
            ?.substringAfterLast('/')
            ?.takeIf { it.isNotBlank() && it != "." && it != ".." }
            ?: "pack_${System.currentTimeMillis()}.zip"
        val nom = if (nomDeBase.endsWith(".zip", ignoreCase = true)) nomDeBase else "$nomDeBase.zip"
        val dossier = inboxDir(context)
        val cible = File(dossier, nom)
        // Rejects any name whose file would not sit directly in zip_inbox. Together with the cut
        // after the last '/' and the refusal of "." and "..", the copy can never be written
        // outside the inbox.
        if (cible.canonicalFile.parentFile != dossier.canonicalFile) return@runCatching null
        context.contentResolver.openInputStream(source)?.use { input ->
            try {
                cible.outputStream().use { output -> input.copyTo(output) }
            } catch (e: Throwable) {
                cible.delete()
                throw e
            }
        } ?: return@runCatching null
        Uri.fromFile(cible)
    }.getOrNull()

    fun listerInbox(context: Context): List<ZipRecent> {
        val dossier = inboxDir(context)
        if (!dossier.isDirectory) return emptyList()
        // listFiles() can return null, and that case gives an empty list.
        return dossier.listFiles()
            ?.filter { it.isFile && it.name.endsWith(".zip", ignoreCase = true) }
            ?.sortedByDescending { it.lastModified() }
            ?.map { ZipRecent(Uri.fromFile(it), it.name, it.length(), "inbox") }
            ?: emptyList()
    }
}
