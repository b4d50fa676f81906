/*
 * Checks, under Robolectric and through the app's own repository, that a new site's name is stored
 * trimmed and that the site can be renamed to another casing of that name. It also checks that a
 * second site whose name differs only by case is refused with a message quoting the stored name.
 */
package be.dralalin.gears3k.data

import androidx.test.core.app.ApplicationProvider
import be.dralalin.gears3k.GearsApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GearsRepositorySiteTest {
    private val repo = ApplicationProvider.getApplicationContext<GearsApp>().repository

    @Test
    fun creerRenommerRelire() = runBlocking {
        val id = repo.creerSite("  École Nord ")
        assertEquals("École Nord", repo.site(id)?.nom)
        // The test expects a rename that changes only the case of the site's own name to be
        // accepted, not refused as a duplicate.
        repo.modifierSite(id, "ÉCOLE NORD")
        assertEquals("ÉCOLE NORD", repo.site(id)?.nom)
    }

    @Test
    fun nomDejaUtiliseAutreCasse() = runBlocking {
        repo.creerSite("Lycée Sud")
        val e = assertThrows(NomSiteDejaUtiliseException::class.java) { runBlocking { repo.creerSite("lycée sud") } }
        assertEquals("Un site porte déjà le nom « Lycée Sud ».", e.message)
    }
}
