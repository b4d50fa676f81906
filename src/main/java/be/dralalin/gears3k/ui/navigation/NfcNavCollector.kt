/*
 * Turns each NFC payload emitted by a collected flow into a call to naviguerApresNfc, which
 * reports any message it produces as a short Toast.
 */
package be.dralalin.gears3k.ui.navigation

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.nfc.NfcPayload
import kotlinx.coroutines.flow.FlowCollector

/** Lance la navigation au tap NFC (collecte dans [GearsNavHost]). */
internal class NfcNavCollector(
    private val nav: NavHostController,
    private val app: GearsApp,
    private val context: Context,
) : FlowCollector<NfcPayload> {
    override suspend fun emit(payload: NfcPayload) {
        // The site id comes from the payload itself rather than from the caller.
        naviguerApresNfc(nav, app, payload, payload.siteId) { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
