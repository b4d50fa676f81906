package be.dralalin.gears3k.nfc

/**
 * Données d'une balise NFC parsées depuis l'intent.
 */
data class NfcPayload(
    val siteId: Long?,
    val reference: String,
)
