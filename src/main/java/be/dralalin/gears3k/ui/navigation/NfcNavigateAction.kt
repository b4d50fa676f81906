/*
 * Performs NFC-triggered navigation once when invoked, for a site id chosen by the caller instead
 * of the payload's own, and shows any message as a short Toast.
 */
package be.dralalin.gears3k.ui.navigation

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavHostController
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.nfc.NfcPayload

/** Lance la navigation au tap NFC pour un site donné. */
internal class NfcNavigateAction(
    private val nav: NavHostController,
    private val app: GearsApp,
    private val payload: NfcPayload,
    private val siteId: Long,
    private val context: Context,
) {
    suspend operator fun invoke() {
        // The explicit true is the argument that the flow collector path leaves out.
        naviguerApresNfc(nav, app, payload, siteId, true) { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
