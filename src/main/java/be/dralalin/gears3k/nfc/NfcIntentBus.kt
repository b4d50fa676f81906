package be.dralalin.gears3k.nfc

import android.content.Intent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Diffuse vers l'UI les payloads NFC extraits des intents reçus.
 */
object NfcIntentBus {
    /**
     * A payload posted before the collector starts (a tag that launches the app, posted from
     * onCreate) waits in the buffer until it is collected.
     */
    private val _payloads = Channel<NfcPayload>(capacity = 1)
    val payloads: Flow<NfcPayload> = _payloads.receiveAsFlow()

    /**
     * Poste le payload extrait de l'intent ; retourne vrai s'il a été émis.
     */
    fun depuisIntent(intent: Intent?): Boolean {
        val payload = NfcHelper.parserIntent(intent) ?: return false
        // Returns false if a collector has not yet taken the previous payload.
        return _payloads.trySend(payload).isSuccess
    }
}
