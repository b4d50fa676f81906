/*
 * STAND-IN (tests only): an NXP NTAG213 / NTAG215 tag (NFC Forum Type 2) held in memory, together with the
 * part of the phone's NFC service that talks to it (android.nfc.INfcTag, the binder behind Tag, Ndef,
 * NdefFormatable, NfcA and MifareUltralight). Robolectric has no NFC chip: this object keeps the tag's
 * 4-byte pages, answers the NFC-A READ (0x30) and WRITE (0xA2) commands on them, and reads / writes /
 * formats NDEF in them (capability container in page 3, NDEF TLV from page 4) the way the NFC service does,
 * so that the app's own NfcHelper code runs on real bytes. [tag] builds the android.nfc.Tag a tap delivers;
 * [intentDecouverte] builds the NDEF_DISCOVERED intent Android sends for that tap.
 * Robolectric's ShadowBasicTagTechnology makes connect() a flag that never reaches the tag, so the tag
 * techs' own checks ("Call connect() first!") fail: tests that tap this tag put [TechnologieTagReelle] in
 * their @Config(shadows) so that Android's real connect/close run, through this tag.
 */
package be.dralalin.gears3k.stubs

import android.content.Intent
import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.TransceiveResult
import android.nfc.tech.MifareUltralight
import android.nfc.tech.Ndef
import android.nfc.tech.NfcA
import android.nfc.tech.TagTechnology
import android.os.Bundle
import org.robolectric.annotation.Implements

class TagNtagSimule(
    /** Nombre de pages : 45 (NTAG213, 144 o utiles) ou 135 (NTAG215, 504 o utiles). */
    private val nbPages: Int = NTAG213,
    /** Tag sorti d'usine : CC en page 3 et TLV NDEF vide. Sinon tag vierge (tout à zéro). */
    formate: Boolean = true,
    lectureSeule: Boolean = false,
    /** Faux : la pile NFC du téléphone ne reconnaît pas NDEF sur ce tag (seuls NfcA / MifareUltralight). */
    private val pileNdef: Boolean = true,
) : INfcTag.Default() {

    val memoire = ByteArray(nbPages * 4)
    private val uid = byteArrayOf(0x04, 0x5A, 0x21, 0x7B, 0x32, 0x5C, 0x80.toByte())

    init {
        System.arraycopy(uid, 0, memoire, 0, 3)
        System.arraycopy(uid, 3, memoire, 4, 4)
        if (formate) {
            ecrireCc(if (lectureSeule) 0x0F else 0x00)
            System.arraycopy(byteArrayOf(0x03, 0x00, 0xFE.toByte()), 0, memoire, 16, 3)
        }
    }

    companion object {
        const val NTAG213 = 45
        const val NTAG215 = 135
    }

    private val octetsUtiles get() = (memoire[14].toInt() and 0xFF) * 8
    private fun ndefPresent() = (memoire[12].toInt() and 0xFF) == 0xE1
    private fun ecrireCc(acces: Int) {
        val taille = (nbPages - (if (nbPages == NTAG213) 9 else 11)) * 4 / 8
        System.arraycopy(byteArrayOf(0xE1.toByte(), 0x10, taille.toByte(), acces.toByte()), 0, memoire, 12, 4)
    }

    /** Le message NDEF que contient le tag (TLV 0x03 à partir de la page 4), ou null. */
    fun ndef(): NdefMessage? {
        if (!ndefPresent()) return null
        var i = 16
        while (i < 16 + octetsUtiles) {
            val t = memoire[i].toInt() and 0xFF
            if (t == 0x00) { i++; continue }
            if (t == 0xFE) return null
            var len = memoire[i + 1].toInt() and 0xFF
            var debut = i + 2
            if (len == 0xFF) {
                len = ((memoire[i + 2].toInt() and 0xFF) shl 8) or (memoire[i + 3].toInt() and 0xFF)
                debut = i + 4
            }
            if (t == 0x03) return if (len == 0) null else NdefMessage(memoire.copyOfRange(debut, debut + len))
            i = debut + len
        }
        return null
    }

    /** Le Tag qu'Android remet à l'app quand on approche ce tag. */
    fun tag(): Tag {
        val techs = mutableListOf(TagTechnology.NFC_A, TagTechnology.MIFARE_ULTRALIGHT)
        val extras = mutableListOf(
            Bundle().apply { putShort(NfcA.EXTRA_SAK, 0); putByteArray(NfcA.EXTRA_ATQA, byteArrayOf(0x44, 0)) },
            Bundle().apply { putBoolean(MifareUltralight.EXTRA_IS_UL_C, false) },
        )
        if (pileNdef && ndefPresent()) {
            techs += TagTechnology.NDEF
            extras += Bundle().apply {
                putParcelable(Ndef.EXTRA_NDEF_MSG, ndef())
                putInt(Ndef.EXTRA_NDEF_MAXLENGTH, octetsUtiles - 2)
                putInt(Ndef.EXTRA_NDEF_CARDSTATE, if (ecritureOk()) Ndef.NDEF_MODE_READ_WRITE else Ndef.NDEF_MODE_READ_ONLY)
                putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2)
            }
        } else if (pileNdef) {
            techs += TagTechnology.NDEF_FORMATABLE
            extras += Bundle()
        }
        return Tag(uid, techs.toIntArray(), extras.toTypedArray(), 1, 1L, this)
    }

    /** L'intent NDEF_DISCOVERED que le service NFC envoie pour ce tag (EXTRA_TAG, EXTRA_ID, EXTRA_NDEF_MESSAGES). */
    fun intentDecouverte(): Intent {
        val message = ndef()
        return Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).apply {
            message?.records?.firstOrNull()?.toUri()?.let { data = it }
            putExtra(NfcAdapter.EXTRA_TAG, tag())
            putExtra(NfcAdapter.EXTRA_ID, uid)
            if (message != null) putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(message))
        }
    }

    private fun ecritureOk() = (memoire[15].toInt() and 0xFF) == 0x00

    // --- INfcTag : ce que le service NFC fait avec le tag -------------------------------------

    override fun connect(handle: Int, tech: Int) = 0
    override fun reconnect(handle: Int) = 0
    override fun isPresent(handle: Int) = true
    override fun isTagUpToDate(cookie: Long) = true
    override fun setTimeout(tech: Int, timeout: Int) = 0
    override fun getMaxTransceiveLength(tech: Int) = 253
    override fun isNdef(handle: Int) = pileNdef && ndefPresent()
    override fun ndefIsWritable(handle: Int) = ecritureOk()
    override fun ndefRead(handle: Int): NdefMessage? = ndef()

    override fun ndefWrite(handle: Int, msg: NdefMessage): Int {
        val octets = msg.toByteArray()
        val tete = if (octets.size < 0xFF) byteArrayOf(0x03, octets.size.toByte())
        else byteArrayOf(0x03, 0xFF.toByte(), (octets.size shr 8).toByte(), octets.size.toByte())
        val tlv = tete + octets + 0xFE.toByte()
        if (!ecritureOk() || tlv.size > octetsUtiles) return -1
        System.arraycopy(tlv, 0, memoire, 16, tlv.size)
        return 0
    }

    override fun formatNdef(handle: Int, key: ByteArray?): Int {
        if (ndefPresent()) return -1
        ecrireCc(0x00)
        System.arraycopy(byteArrayOf(0x03, 0x00, 0xFE.toByte()), 0, memoire, 16, 3)
        return 0
    }

    /** Commandes NFC-A brutes : READ (0x30, 16 octets, retour à la page 0 en fin de mémoire) et WRITE (0xA2, une page). */
    override fun transceive(handle: Int, data: ByteArray, raw: Boolean): TransceiveResult {
        val page = data[1].toInt() and 0xFF
        return when (data[0].toInt() and 0xFF) {
            0x30 -> TransceiveResult(TransceiveResult.RESULT_SUCCESS, ByteArray(16) { memoire[(page * 4 + it) % memoire.size] })
            0xA2 -> {
                if (page < 3 || page >= nbPages - 5) return TransceiveResult(TransceiveResult.RESULT_FAILURE, null)
                for (k in 0 until 4) {
                    // La page 3 (CC) est OTP : les bits écrits s'ajoutent à ceux déjà levés.
                    val v = data[2 + k].toInt() or (if (page == 3) memoire[12 + k].toInt() else 0)
                    memoire[page * 4 + k] = v.toByte()
                }
                TransceiveResult(TransceiveResult.RESULT_SUCCESS, byteArrayOf(0x0A))
            }
            else -> TransceiveResult(TransceiveResult.RESULT_FAILURE, null)
        }
    }
}

/** Sans méthode propre : le code réel d'Android (connect, close, isConnected) remplace ShadowBasicTagTechnology. */
@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
class TechnologieTagReelle
