/*
 * Sets up the Compose UI, then hands each incoming intent to the NFC bus and to the pending ZIP
 * import, in that order. This covers both the launch intent and any later ones.
 */
package be.dralalin.gears3k

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import be.dralalin.gears3k.data.PendingZipImport
import be.dralalin.gears3k.nfc.NfcIntentBus
import be.dralalin.gears3k.ui.navigation.GearsNavHost
import be.dralalin.gears3k.ui.theme.GeARS3KTheme

/** Activité unique : l'hôte de navigation, plus les tags NFC et les ZIP reçus par intent. */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { GeARS3KTheme { GearsNavHost() } }
        // This runs only on a fresh start, because after recreation the same launch intent would
        // otherwise be handed over a second time.
        if (savedInstanceState == null) recevoir(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        recevoir(intent)
    }

    private fun recevoir(intent: Intent?) {
        NfcIntentBus.depuisIntent(intent)
        PendingZipImport.depuisIntent(this, intent)
    }
}
