/*
 * Builds a one-URI NDEF message from a site id and a reference, writes it to a tag, and reads tags
 * and intents back into an NfcPayload. Writing tries Ndef, then NdefFormatable, then raw page
 * writes on Type 2 tags. Reading tries Ndef and falls back to scanning Type 2 memory. Both raw
 * paths use Type2Io, so they work the same over MifareUltralight or plain NfcA. Every decoded
 * record goes through parserUri, which recognises the format that uriPour produces.
 */
package be.dralalin.gears3k.nfc

import android.app.Activity
import android.content.Intent
import android.nfc.FormatException
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareUltralight
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.nfc.tech.NfcA
import android.os.Build
import android.os.Bundle

import java.io.IOException
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Lecture / écriture de tags NFC NDEF avec lien universel [gears3k://e/{siteId}/{reference}].
 *
 * - Tags **NDEF** (NTAG213/215 partiellement formatés, etc.) : écriture via [Ndef] / [NdefFormatable].
 * - Tags **vierges** (NTAG neufs) : écriture **Type 2** via [MifareUltralight] / [NfcA] (TLV + page 4).
 */
object NfcHelper {

    const val SCHEME = "gears3k"
    private const val HOST = "e"

    /** Indicateur local de compatibilité NFC sur l'appareil. */
    fun disponible(activity: Activity): Boolean =
        NfcAdapter.getDefaultAdapter(activity)?.isEnabled == true

    /**
     * Null when the device has no NFC hardware; disponible also returns false then, and when NFC
     * is off.
     */
    fun adapter(activity: Activity): NfcAdapter? = NfcAdapter.getDefaultAdapter(activity)

    /** Construit l'URL canonique du tag. */
    fun uriPour(siteId: Long, reference: String): String {
        val reference = reference.trim()
        val refEncodee = URLEncoder.encode(reference, StandardCharsets.UTF_8.name())
        return "$SCHEME://$HOST/$siteId/$refEncodee"
    }

    fun construireMessage(siteId: Long, reference: String): NdefMessage {
        val uri = uriPour(siteId, reference)
        return NdefMessage(arrayOf(NdefRecord.createUri(uri)))
    }

    /** Écrit (ou formate) un message NDEF sur un tag Tag Android. */
    @Throws(FormatException::class, IOException::class)
    fun ecrire(tag: Tag, siteId: Long, reference: String) {
        // Checked before any connection, so a blank reference throws IllegalArgumentException
        // without touching the tag.
        require(reference.isNotBlank()) { "Renseigner la référence d'abord." }
        val message = construireMessage(siteId, reference)
        val octets = message.toByteArray()

        // Each branch returns once it has written, so only a tag with neither Ndef nor
        // NdefFormatable reaches the raw path. Read-only and too-small tags throw
        // IllegalStateException through error(), not IOException.
        Ndef.get(tag)?.let { ndef ->
            ndef.connect()
            try {
                if (!ndef.isWritable) error("Tag NFC en lecture seule.")
                if (ndef.maxSize < octets.size) {
                    error("Tag trop petit (${ndef.maxSize} o, besoin ${octets.size} o).")
                }
                ndef.writeNdefMessage(message)
            } finally {
                // Close errors are swallowed so they cannot replace an exception thrown by the
                // write.
                runCatching { ndef.close() }
            }
            return
        }

        // format stores the message while formatting, so one call both prepares the tag and writes
        // the URI.
        NdefFormatable.get(tag)?.let { formatable ->
            formatable.connect()
            try {
                formatable.format(message)
            } finally {
                runCatching { formatable.close() }
            }
            return
        }

        // ecrireType2 returns false only when the tag has neither NfcA nor MifareUltralight; the
        // error then lists the tag's techs.
        if (ecrireType2(tag, message)) return

        error(
            "Tag non compatible NDEF (NTAG213/215 attendu). " +
                "Techs: ${tag.techList.joinToString(", ")}",
        )
    }

    /** Lit le payload structuré depuis un tag NFC, ou null si non géré. */
    fun lire(tag: Tag): NfcPayload? {
        Ndef.get(tag)?.let { ndef ->
            try {
                ndef.connect()
                // Uses the cached message when the live read gives null. If both are null, the
                // connection is closed and the raw Type 2 scan is tried.
                val msg = ndef.ndefMessage ?: ndef.cachedNdefMessage
                if (msg != null) return parserMessage(msg)
            } catch (_: IOException) {
                return null
            } catch (_: FormatException) {
                return null
            } finally {
                runCatching { ndef.close() }
            }
        }
        val msg = lireType2(tag) ?: return null
        return parserMessage(msg)
    }

    /** Extrait le payload depuis un Intent NFC. */
    fun parserIntent(intent: Intent?): NfcPayload? {
        if (intent == null) return null
        // Android 13 and later use the typed getter; older versions filter the untyped array,
        // dropping entries that are not NdefMessage.
        val messages = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                intent.getParcelableArrayExtra(
                    NfcAdapter.EXTRA_NDEF_MESSAGES,
                    NdefMessage::class.java,
                )

            else ->
                intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
                    ?.filterIsInstance<NdefMessage>()
                    ?.toTypedArray()
        }
        // The first message that yields a payload wins; the tag is read only when no message does.
        if (messages != null) {
            for (msg in messages) {
                parserMessage(msg)?.let { return it }
            }
        }
        val tag = tagDepuisIntent(intent)
        if (tag != null) return lire(tag)
        return null
    }

    fun tagDepuisIntent(intent: Intent?): Tag? {
        if (intent == null) return null
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag::class.java)

            else -> @Suppress("DEPRECATION") intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        }
    }

    /**
     * Returns the first record that parses; later records are ignored.
     */
    fun parserMessage(message: NdefMessage): NfcPayload? {
        for (record in message.records) {
            parserRecord(record)?.let { return it }
        }
        return null
    }

    private fun parserRecord(record: NdefRecord): NfcPayload? {
        // The return inside runCatching leaves parserRecord directly. If toUri throws or is blank,
        // the TNF parsing below runs instead.
        runCatching {
            val uri = record.toUri()?.toString()
            if (!uri.isNullOrBlank()) return parserUri(uri)
        }
        when (record.tnf) {
            NdefRecord.TNF_WELL_KNOWN -> when {
                record.type.contentEquals(NdefRecord.RTD_URI) -> {
                    val payload = record.payload
                    if (payload.isEmpty()) return null
                    val prefixe = uriPrefix(payload[0].toInt() and 0xFF)
                    val suffixe = String(payload, 1, payload.size - 1, StandardCharsets.UTF_8)
                    return parserUri(prefixe + suffixe)
                }

                record.type.contentEquals(NdefRecord.RTD_TEXT) -> {
                    val payload = record.payload
                    if (payload.isEmpty()) return null
                    // Octet de statut : bit 7 = encodage (UTF-16 si levé), bits 0-5 = longueur du code langue.
                    val statut = payload[0].toInt() and 0xFF
                    // Example: status 0x02 means UTF-8 with a two-byte language code, so the text
                    // starts at index 3.
                    val langLen = statut and 0x3F
                    val debutTexte = 1 + langLen
                    if (debutTexte >= payload.size) return null
                    val charset = if ((statut and 0x80) == 0) StandardCharsets.UTF_8 else StandardCharsets.UTF_16
                    val texte = String(payload, debutTexte, payload.size - debutTexte, charset).trim()
                    if (texte.isNotBlank()) return NfcPayload(siteId = null, reference = texte)
                }
            }

            NdefRecord.TNF_ABSOLUTE_URI ->
                return parserUri(String(record.payload, StandardCharsets.UTF_8))
        }
        return null
    }

    private fun parserUri(raw: String): NfcPayload? {
        val uri = raw.trim()
        if (uri.isEmpty()) return null
        Regex("^$SCHEME://$HOST/(\\d+)/(.+)$", RegexOption.IGNORE_CASE)
            .matchEntire(uri)?.let { m ->
                val siteId = m.groupValues[1].toLongOrNull()
                val ref = URLDecoder.decode(m.groupValues[2], StandardCharsets.UTF_8.name())
                    .trim()
                if (ref.isNotEmpty()) return NfcPayload(siteId, ref)
            }
        // Any other string, or a match whose decoded reference is empty, becomes the whole
        // reference, so a non-blank input never gives null.
        return NfcPayload(siteId = null, reference = uri)
    }

    /**
     * Only codes 0x00 to 0x04 are mapped; any other code adds no prefix.
     */
    private fun uriPrefix(code: Int): String = when (code) {
        0x00 -> ""
        0x01 -> "http://www."
        0x02 -> "https://www."
        0x03 -> "http://"
        0x04 -> "https://"
        else -> ""
    }

    // --- Reader mode -------------------------------------------------------

    fun activerReaderMode(activity: Activity, onTag: (Tag) -> Unit) {
        val adapter = adapter(activity) ?: return
        val options = Bundle().apply { putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 250) }
        // Polls only NFC-A with platform sounds off. The callback arrives off the UI thread, hence
        // runOnUiThread before onTag. Android accepts enableReaderMode only while the activity is
        // resumed.
        adapter.enableReaderMode(
            activity,
            { tag -> activity.runOnUiThread { onTag(tag) } },
            NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
            options,
        )
    }

    fun desactiverReaderMode(activity: Activity) {
        adapter(activity)?.disableReaderMode(activity)
    }

    // --- Type 2 (NTAG / MIFARE Ultralight) ---------------------------------

    @Throws(IOException::class)
    private fun ecrireType2(tag: Tag, message: NdefMessage): Boolean {
        if (NfcA.get(tag) == null && MifareUltralight.get(tag) == null) return false
        val ndefOctets = message.toByteArray()
        // construireTlv writes a single length byte, and 0xFF there marks the three-byte length
        // form, so 254 is the largest size allowed.
        require(ndefOctets.size <= 254) { "Message NDEF trop long pour TLV Type 2." }
        val tlv = construireTlv(ndefOctets)

        ouvrirType2(tag).use { io ->
            val cc = io.lirePages(3)
            // The capability page is written only when its first byte is not 0xE1; an existing one
            // is kept. Byte 2 at 0x12 declares 18 × 8 = 144 bytes.
            if (cc.isEmpty() || (cc[0].toInt() and 0xFF) != 0xE1) {
                // Byte 2 = taille NDEF / 8 (doit couvrir le TLV avec terminator).
                io.ecrirePage(3, byteArrayOf(0xE1.toByte(), 0x10, 0x12, 0x00))
            }
            var page = 4
            var i = 0
            while (i < tlv.size) {
                val chunk = ByteArray(4)
                // The last chunk is zero-padded. A 20-byte message gives a 23-byte TLV, written to
                // pages 4 to 9 with one padding byte.
                System.arraycopy(tlv, i, chunk, 0, Math.min(4, tlv.size - i))
                io.ecrirePage(page, chunk)
                page += 1
                i += 4
            }
        }
        return true
    }

    private fun lireType2(tag: Tag): NdefMessage? {
        val ntag = NfcA.get(tag)
        val ultralight = MifareUltralight.get(tag)
        if (ntag == null && ultralight == null) return null
        // Any exception during the scan becomes null.
        return runCatching {
            ouvrirType2(tag).use { io ->
                val cc = io.lirePages(3)
                if (cc.isEmpty() || (cc[0].toInt() and 0xFF) != 0xE1) return@use null
                // Example: 0x12 gives 144 bytes, so pagesMax = 4 + 147 / 4 = 40 and reads start at
                // pages 4, 8, … 36.
                val ndefSizeCC = (cc[2].toInt() and 0xFF) * 8
                val pagesMax = 4 + (ndefSizeCC + 3) / 4
                val memoire = ArrayList<Byte>(ndefSizeCC + 16)
                var page = 4
                // Each lirePages result is treated as four pages, hence the step of four. The 256
                // cap keeps the page within the single byte sent to the tag.
                while (page < pagesMax && page < 256) {
                    for (b in io.lirePages(page)) memoire.add(b)
                    page += 4
                    // Reading stops early once the collected bytes hold the whole NDEF TLV.
                    extraireNdefDepuisTlv(memoire.toByteArray())?.let { return@use it }
                }
                null
            }
        }.getOrNull()
    }

    /**
     * Layout is 0x03, one length byte, the message, then 0xFE, three bytes more than the message.
     */
    private fun construireTlv(ndef: ByteArray): ByteArray {
        val out = ByteArray(ndef.size + 3)
        out[0] = 0x03
        out[1] = ndef.size.toByte()
        System.arraycopy(ndef, 0, out, 2, ndef.size)
        out[out.size - 1] = 0xFE.toByte()
        return out
    }

    /**
     * Returns null whenever the bytes end before the message does, so lireType2 can read more
     * pages and retry.
     */
    private fun extraireNdefDepuisTlv(mem: ByteArray): NdefMessage? {
        var i = 0
        while (i < mem.size) {
            when (mem[i].toInt() and 0xFF) {
                0x00 -> i++

                0xFE -> return null

                0x03 -> {
                    if (i + 1 >= mem.size) return null
                    var len = mem[i + 1].toInt() and 0xFF
                    var dataStart = i + 2
                    // A length byte of 0xFF means the next two bytes hold the length, high byte
                    // first.
                    if (len == 0xFF) {
                        if (i + 3 >= mem.size) return null
                        len = (mem[i + 2].toInt() and 0xFF shl 8) or (mem[i + 3].toInt() and 0xFF)
                        dataStart = i + 4
                    }
                    val dataEnd = dataStart + len
                    if (dataEnd > mem.size) return null
                    val bytes = mem.copyOfRange(dataStart, dataEnd)
                    return try {
                        NdefMessage(bytes)
                    } catch (_: FormatException) {
                        null
                    }
                }

                else -> {
                    // Other TLVs are skipped by their one-byte length; a missing length byte ends
                    // the search.
                    if (i + 1 >= mem.size) return null
                    i += 2 + (mem[i + 1].toInt() and 0xFF)
                }
            }
        }
        return null
    }

    /**
     * Gives ecrireType2 and lireType2 one page interface over MifareUltralight or NfcA; use{}
     * closes it.
     */
    private interface Type2Io : AutoCloseable {
        @Throws(IOException::class)
        fun lirePages(page: Int): ByteArray

        @Throws(IOException::class)
        fun ecrirePage(page: Int, data4: ByteArray)
    }

    @Throws(IOException::class)
    private fun ouvrirType2(tag: Tag): Type2Io {
        // MifareUltralight is preferred; NfcA is used only when it is absent.
        MifareUltralight.get(tag)?.let { ultralight ->
            ultralight.connect()
            return object : Type2Io {
                override fun lirePages(page: Int): ByteArray = ultralight.readPages(page)

                override fun ecrirePage(page: Int, data4: ByteArray) {
                    require(data4.size == 4)
                    ultralight.writePage(page, data4)
                }

                override fun close() {
                    runCatching { ultralight.close() }
                }
            }
        }
        val nfca = NfcA.get(tag) ?: error("NFC-A indisponible.")
        // The timeout, in milliseconds, is set before connecting. lirePages sends 0x30 and the
        // page; ecrirePage sends 0xA2, the page and four data bytes.
        nfca.timeout = 2000
        nfca.connect()
        return object : Type2Io {
            override fun lirePages(page: Int): ByteArray =
                nfca.transceive(byteArrayOf(0x30, page.toByte()))

            override fun ecrirePage(page: Int, data4: ByteArray) {
                require(data4.size == 4)
                val cmd = ByteArray(6)
                cmd[0] = 0xA2.toByte()
                cmd[1] = page.toByte()
                System.arraycopy(data4, 0, cmd, 2, 4)
                nfca.transceive(cmd)
            }

            override fun close() {
                runCatching { nfca.close() }
            }
        }
    }
}
