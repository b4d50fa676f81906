package be.dralalin.gears3k.sync

import android.content.Context
import android.net.Uri
import be.dralalin.gears3k.data.PendingZipImport
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.security.SecureRandom
import kotlin.concurrent.thread
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Échange Wi‑Fi avec GeARS-3L : la tablette sert, le PC se connecte avec l'adresse et le PIN
 * affichés.
 *
 * Le serveur écoute sur toutes les adresses de la tablette (aucune adresse fixe) et montre les
 * adresses IPv4 de ses propres interfaces. Protocole (README, « PC packs and Wi-Fi protocol ») :
 * une connexion TCP par échange, une ligne de requête UTF-8 terminée par `\n`,
 * `GEARS3K 1 <pin> <commande> [arguments]`, puis une ligne de réponse `OK …` ou `ERR <message>` :
 *  - `INFO` → `OK <nom du site>` ;
 *  - `PULL` → `OK <octets> <nom>` suivi des octets du fichier préparé par [preparerExport] ;
 *  - `PUSH <octets> <nom>` → `OK`, le PC envoie les octets, puis `OK <octets>` une fois le pack
 *    enregistré dans la boîte de réception des ZIP (`files/zip_inbox`).
 */
class LanSyncServer(private val context: Context) {

    data class Session(val ips: List<String>, val port: Int, val pin: String)

    /** Pack poussé par le PC, enregistré dans la boîte de réception. */
    class PackRecu(val uri: Uri)

    private val _transfertEnCours = MutableStateFlow(false)
    val transfertEnCours: StateFlow<Boolean> = _transfertEnCours.asStateFlow()

    @Volatile private var serveur: ServerSocket? = null
    @Volatile private var session: Session? = null
    @Volatile private var siteNom: String? = null
    @Volatile private var export: File? = null
    @Volatile private var echecsPin = 0
    private val recus = Channel<PackRecu>(Channel.UNLIMITED)

    /** Ouvre l'écoute (une seule fois) et renvoie les adresses, le port et le PIN à montrer. */
    fun demarrer(siteNom: String?): Session {
        this.siteNom = siteNom
        session?.let { return it }
        val socket = try {
            ServerSocket(PORT_PREFERE)
        } catch (_: IOException) {
            ServerSocket(0)
        }
        val s = Session(adressesLocales(), socket.localPort, "%06d".format(SecureRandom().nextInt(1_000_000)))
        echecsPin = 0
        serveur = socket
        session = s
        thread(name = "gears3k-lan", isDaemon = true) { ecouter(socket, s.pin) }
        return s
    }

    /** Le fichier que le PC récupère par `PULL`. */
    fun preparerExport(fichier: File) {
        export = fichier
    }

    fun arreter() {
        try {
            serveur?.close()
        } catch (_: IOException) {
        }
        serveur = null
        session = null
        export = null
    }

    private fun ecouter(socket: ServerSocket, pin: String) {
        while (!socket.isClosed) {
            val client = try {
                socket.accept()
            } catch (_: IOException) {
                break
            }
            try {
                client.soTimeout = 30_000
                traiter(client, pin)
            } catch (_: IOException) {
                // Connexion perdue : le PC recommence l'échange.
            } finally {
                _transfertEnCours.value = false
                client.close()
            }
        }
    }

    private fun traiter(client: Socket, pin: String) {
        val entree = BufferedInputStream(client.getInputStream())
        val sortie = BufferedOutputStream(client.getOutputStream())
        val parts = (lireLigne(entree) ?: return).split(' ', limit = 5)
        if (parts.size < 4 || parts[0] != "GEARS3K" || parts[1] != "1") return repondre(sortie, "ERR Protocole inconnu")
        if (parts[2] != pin) {
            // Trop d'essais : l'écoute s'arrête, une nouvelle session donnera un autre PIN.
            if (++echecsPin >= MAX_ECHECS_PIN) arreter()
            return repondre(sortie, "ERR PIN incorrect")
        }
        when (parts[3]) {
            "INFO" -> repondre(sortie, "OK ${siteNom.orEmpty()}")
            "PULL" -> {
                val fichier = export?.takeIf { it.isFile } ?: return repondre(sortie, "ERR Aucun export préparé")
                _transfertEnCours.value = true
                repondre(sortie, "OK ${fichier.length()} ${fichier.name}")
                fichier.inputStream().use { it.copyTo(sortie) }
                sortie.flush()
            }
            "PUSH" -> {
                val args = parts.getOrNull(4).orEmpty()
                val taille = args.substringBefore(' ').toLongOrNull()
                if (taille == null || taille < 0) return repondre(sortie, "ERR Taille invalide")
                repondre(sortie, "OK")
                _transfertEnCours.value = true
                val cible = fichierInbox(args.substringAfter(' ', ""))
                val partiel = File(cible.parentFile, cible.name + ".part")
                val recu = partiel.outputStream().use { copier(entree, it, taille) }
                if (recu != taille) {
                    partiel.delete()
                    return repondre(sortie, "ERR Pack incomplet ($recu/$taille octets)")
                }
                cible.delete()
                partiel.renameTo(cible)
                repondre(sortie, "OK $taille")
                recus.trySend(PackRecu(Uri.fromFile(cible)))
            }
            else -> repondre(sortie, "ERR Commande inconnue")
        }
    }

    /** Le nom donné par le PC, réduit à un nom de fichier .zip de la boîte de réception. */
    private fun fichierInbox(nom: String): File {
        val base = nom.substringAfterLast('/').substringAfterLast('\\')
            .replace(Regex("[^\\p{L}\\p{N}._-]+"), "_")
            .takeIf { it.isNotBlank() && it != "." && it != ".." }
            ?: "pack_${System.currentTimeMillis()}"
        val zip = if (base.endsWith(".zip", ignoreCase = true)) base else "$base.zip"
        return File(PendingZipImport.inboxDir(context), zip)
    }

    companion object {
        /** Port essayé d'abord ; s'il est pris, le système en choisit un. */
        const val PORT_PREFERE = 47_123

        /** Nombre de PIN incorrects acceptés avant de fermer l'écoute. */
        private const val MAX_ECHECS_PIN = 10

        /** Attend le prochain pack poussé par le PC ; null après [timeoutMs] ms. */
        suspend fun attendrePackSuspend(server: LanSyncServer, timeoutMs: Long): PackRecu? =
            withTimeoutOrNull(timeoutMs) { server.recus.receive() }

        /** Adresses IPv4 des interfaces actives de l'appareil, hors boucle locale. */
        fun adressesLocales(): List<String> = try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .filter { it is Inet4Address && !it.isLoopbackAddress && !it.isLinkLocalAddress }
                .mapNotNull { it.hostAddress }
                .distinct()
        } catch (_: IOException) {
            emptyList()
        }

        internal fun lireLigne(entree: InputStream): String? {
            val octets = java.io.ByteArrayOutputStream()
            while (true) {
                val b = entree.read()
                if (b < 0) return if (octets.size() == 0) null else octets.toString("UTF-8")
                if (b == '\n'.code) return octets.toString("UTF-8").trimEnd('\r')
                if (octets.size() >= 4096) return null
                octets.write(b)
            }
        }

        internal fun repondre(sortie: OutputStream, ligne: String) {
            sortie.write((ligne + "\n").toByteArray(Charsets.UTF_8))
            sortie.flush()
        }

        /** Copie exactement [taille] octets au plus ; renvoie le nombre copié. */
        internal fun copier(entree: InputStream, sortie: OutputStream, taille: Long): Long {
            val tampon = ByteArray(64 * 1024)
            var reste = taille
            while (reste > 0) {
                val n = entree.read(tampon, 0, minOf(tampon.size.toLong(), reste).toInt())
                if (n < 0) break
                sortie.write(tampon, 0, n)
                reste -= n
            }
            return taille - reste
        }
    }
}
