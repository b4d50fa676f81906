package be.dralalin.gears3k.nfc

import android.content.Intent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Diffuse vers l'UI les payloads NFC extraits des intents reçus.
 */
object NfcIntentBus {
    /**
     * There is no replay, so a payload posted with no collector is lost, and tryEmit still returns
     * true.
     */
    private val _payloads = MutableSharedFlow<NfcPayload>(extraBufferCapacity = 1)
    val payloads: SharedFlow<NfcPayload> = _payloads.asSharedFlow()

    /**
     * Poste le payload extrait de l'intent ; retourne vrai s'il a été émis.
     */
    fun depuisIntent(intent: Intent?): Boolean {
        val payload = NfcHelper.parserIntent(intent) ?: return false
        // Returns false if a collector has not yet taken the previous payload.
        return _payloads.tryEmit(payload)
    }
}
