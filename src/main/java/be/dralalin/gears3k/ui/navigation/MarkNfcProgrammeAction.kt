package be.dralalin.gears3k.ui.navigation

import androidx.navigation.NavHostController
import be.dralalin.gears3k.GearsApp

/** Marque une puce comme programmée puis revient à l'écran précédent. */
internal class MarkNfcProgrammeAction(
    private val app: GearsApp,
    private val siteId: Long,
    private val reference: String,
    private val nav: NavHostController,
) {
    suspend operator fun invoke() {
        // The pop waits for this call, so if it throws, the user stays on the writing screen.
        app.repository.marquerNfcProgramme(siteId, reference)
        nav.popBackStack()
    }
}
