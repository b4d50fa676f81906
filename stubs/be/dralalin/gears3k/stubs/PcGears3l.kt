/*
 * STAND-IN for the PC program GeARS-3L (another program, not part of this app and not available
 * here). Given the address, port and PIN the tablet shows in "Envoyer au PC (Wi‑Fi)" or
 * "Recevoir via Wi‑Fi", it pulls the tablet's prepared export into a file, or pushes a pack file to
 * the tablet, speaking the protocol of be.dralalin.gears3k.sync.LanSyncServer (README, "PC packs
 * and Wi-Fi protocol"). It is compiled with the test sources.
 *
 *   pull <adresse> <port> <pin> <fichier de sortie>   récupère l'export préparé par la tablette
 *   push <adresse> <port> <pin> <pack.zip>             envoie un pack à la tablette
 *   info <adresse> <port> <pin>                         affiche le nom du site de la tablette
 */
package be.dralalin.gears3k.stubs

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import kotlin.system.exitProcess

object PcGears3l {

    /** `PULL` : écrit l'export de la tablette dans [sortie] (un dossier reçoit le nom donné par la tablette). */
    fun tirer(adresse: String, port: Int, pin: String, sortie: File): File = Socket(adresse, port).use { s ->
        val entree = BufferedInputStream(s.getInputStream())
        envoyer(s.getOutputStream(), "GEARS3K 1 $pin PULL")
        val reponse = attendreOk(entree).split(' ', limit = 2)
        val taille = reponse[0].toLong()
        val cible = if (sortie.isDirectory) File(sortie, reponse.getOrElse(1) { "export.zip" }) else sortie
        cible.outputStream().use { out ->
            val tampon = ByteArray(64 * 1024)
            var reste = taille
            while (reste > 0) {
                val n = entree.read(tampon, 0, minOf(tampon.size.toLong(), reste).toInt())
                if (n < 0) throw IOException("Export incomplet : ${taille - reste}/$taille octets")
                out.write(tampon, 0, n)
                reste -= n
            }
        }
        cible
    }

    /** `PUSH` : envoie [pack] ; revient quand la tablette l'a enregistré. */
    fun pousser(adresse: String, port: Int, pin: String, pack: File) {
        Socket(adresse, port).use { s ->
            val entree = BufferedInputStream(s.getInputStream())
            val sortie = s.getOutputStream()
            envoyer(sortie, "GEARS3K 1 $pin PUSH ${pack.length()} ${pack.name}")
            attendreOk(entree)
            pack.inputStream().use { it.copyTo(sortie) }
            sortie.flush()
            attendreOk(entree)
        }
    }

    /** `INFO` : le nom du site ouvert sur la tablette. */
    fun info(adresse: String, port: Int, pin: String): String = Socket(adresse, port).use { s ->
        envoyer(s.getOutputStream(), "GEARS3K 1 $pin INFO")
        attendreOk(BufferedInputStream(s.getInputStream()))
    }

    private fun envoyer(sortie: OutputStream, ligne: String) {
        sortie.write("$ligne\n".toByteArray(Charsets.UTF_8))
        sortie.flush()
    }

    /** Lit la ligne de réponse ; renvoie ce qui suit `OK`, ou lève l'erreur `ERR …` de la tablette. */
    private fun attendreOk(entree: InputStream): String {
        val octets = ByteArrayOutputStream()
        while (true) {
            val b = entree.read()
            if (b < 0 || b == '\n'.code) break
            octets.write(b)
        }
        val ligne = octets.toString("UTF-8")
        if (ligne != "OK" && !ligne.startsWith("OK ")) throw IOException("Tablette : ${ligne.ifEmpty { "connexion fermée" }}")
        return ligne.removePrefix("OK").trim()
    }
}

fun main(args: Array<String>) {
    val mots = args.flatMap { it.split(' ') }.filter { it.isNotBlank() }
    try {
        when (mots.getOrNull(0)) {
            "pull" -> if (mots.size == 5) {
                println("Export reçu : " + PcGears3l.tirer(mots[1], mots[2].toInt(), mots[3], File(mots[4])).absolutePath)
                return
            }
            "push" -> if (mots.size == 5) {
                PcGears3l.pousser(mots[1], mots[2].toInt(), mots[3], File(mots[4]))
                println("Pack envoyé : ${mots[4]}")
                return
            }
            "info" -> if (mots.size == 4) {
                println("Site : " + PcGears3l.info(mots[1], mots[2].toInt(), mots[3]))
                return
            }
        }
        println("Usage : pull <adresse> <port> <pin> <fichier> | push <adresse> <port> <pin> <pack.zip> | info <adresse> <port> <pin>")
        exitProcess(2)
    } catch (e: IOException) {
        System.err.println(e.message)
        exitProcess(1)
    }
}
