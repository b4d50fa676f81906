/*
 * Exercises NfcHelper's write and read paths against TagNtagSimule, a simulated NTAG whose raw
 * memory the tests can inspect, with the TechnologieTagReelle shadow registered. One test writes
 * and reads back through each way a tag can present itself: NDEF-formatted, formatable, or raw
 * Type 2 pages with no NDEF stack. The same test also reads through a discovery intent and past a
 * lock-control TLV. A second test checks the error texts for tags that cannot take the message,
 * and the last passes built records straight to parserMessage.
 */
package be.dralalin.gears3k.nfc

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import be.dralalin.gears3k.stubs.TagNtagSimule
import be.dralalin.gears3k.stubs.TechnologieTagReelle
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNfcAdapter

/** Règles d'écriture / lecture de NfcHelper, sur le tag NTAG simulé (stubs/). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TechnologieTagReelle::class])
class NfcHelperTest {

    /**
     * Reads the first record of the tag's current NDEF message as a URI. The !! fails the test if
     * the tag holds no message.
     */
    private fun uri(tag: TagNtagSimule) = tag.ndef()!!.records[0].toUri().toString()

    /**
     * Returns the message of whatever ecrire throws, or null when the write succeeds, so tests can
     * compare the exact text.
     */
    private fun erreur(tag: android.nfc.Tag, ref: String) =
        runCatching { NfcHelper.ecrire(tag, 7, ref) }.exceptionOrNull()?.message

    @Test
    fun ecritPuisRelitSelonLesTechnologiesDuTag() {
        // NDEF déjà formaté (Ndef), puis tag vierge formatable (NdefFormatable) : l'URI encode la référence.
        for (ntag in listOf(TagNtagSimule(), TagNtagSimule(formate = false))) {
            NfcHelper.ecrire(ntag.tag(), 7, "EXT 01/A")
            // The reference is URL-encoded as the last path segment, with the space as + and the
            // slash as %2F. The id 7 is the middle segment.
            assertEquals("gears3k://e/7/EXT+01%2FA", uri(ntag))
            assertEquals(NfcPayload(7, "EXT 01/A"), NfcHelper.lire(ntag.tag()))
        }
        // Tag vierge sans pile NDEF : pages Type 2 brutes — CC en page 3, TLV 03 len <NDEF> FE dès la page 4.
        val brut = TagNtagSimule(formate = false, pileNdef = false)
        NfcHelper.ecrire(brut.tag(), 7, "R1")
        val ndef = NfcHelper.construireMessage(7, "R1").toByteArray()
        // Type 2 pages are four bytes, so page 3 is bytes 12 to 15 and page 4 starts at byte 16.
        assertArrayEquals(byteArrayOf(0xE1.toByte(), 0x10, 0x12, 0x00), brut.memoire.copyOfRange(12, 16))
        // The expected range covers the TLV tag byte, the length byte, the message and the closing
        // byte, which is size + 3 bytes.
        assertArrayEquals(
            byteArrayOf(0x03, ndef.size.toByte()) + ndef + 0xFE.toByte(),
            brut.memoire.copyOfRange(16, 16 + ndef.size + 3),
        )
        assertEquals(NfcPayload(7, "R1"), NfcHelper.lire(brut.tag()))
        // Un intent TECH_DISCOVERED sans message NDEF : le tag lui-même est relu.
        val intent = Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, brut.tag())
        assertEquals(NfcPayload(7, "R1"), NfcHelper.parserIntent(intent))
        // Un TLV de contrôle des verrous (01 03 …) avant le TLV NDEF : tout le TLV NDEF est lu.
        val verrous = TagNtagSimule(formate = false, pileNdef = false)
        val long = NfcHelper.construireMessage(7, "EXT-000123").toByteArray()
        // Copied from byte 12, so a lock-control TLV fills the start of page 4 ahead of the NDEF
        // TLV. The reader has to step over it by its length byte.
        val memoire = byteArrayOf(0xE1.toByte(), 0x10, 0x12, 0x00, 0x01, 0x03, 0xA0.toByte(), 0x0C, 0x34, 0x03, long.size.toByte()) + long
        memoire.copyInto(verrous.memoire, 12)
        assertEquals(NfcPayload(7, "EXT-000123"), NfcHelper.lire(verrous.tag()))
    }

    @Test
    fun refuseLesTagsQuiNeConviennentPas() {
        assertEquals("Tag NFC en lecture seule.", erreur(TagNtagSimule(lectureSeule = true).tag(), "R1"))
        val longue = "X".repeat(200)
        // 200 characters exceed the default tag's capacity. Only the prefix is compared because
        // the needed size follows it in the message.
        assertTrue(erreur(TagNtagSimule().tag(), longue)!!.startsWith("Tag trop petit (142 o, besoin "))
        val brut215 = TagNtagSimule(TagNtagSimule.NTAG215, formate = false, pileNdef = false)
        // On a raw NTAG215 with no NDEF stack, a 260-character reference is refused with the TLV
        // length error rather than a capacity error.
        assertEquals("Message NDEF trop long pour TLV Type 2.", erreur(brut215.tag(), "X".repeat(260)))
        // A mock tag exposes no technologies, so nothing follows "Techs: ".
        assertEquals(
            "Tag non compatible NDEF (NTAG213/215 attendu). Techs: ",
            erreur(ShadowNfcAdapter.createMockTag(), "R1"),
        )
    }

    @Test
    fun litLesEnregistrementsUriTexteEtEtrangers() {
        fun lu(record: NdefRecord) = NfcHelper.parserMessage(NdefMessage(arrayOf(record)))
        // The gears3k URI is recognised in upper case too and yields its id and reference. Other
        // URIs and text records come back whole as the reference, with no id.
        assertEquals(NfcPayload(12, "ABC"), lu(NdefRecord.createUri("GEARS3K://E/12/ABC")))
        assertEquals(NfcPayload(null, "https://exemple.be/x"), lu(NdefRecord.createUri("https://exemple.be/x")))
        assertEquals(NfcPayload(null, "EXT-04"), lu(NdefRecord.createTextRecord("fr", "EXT-04")))
    }
}
