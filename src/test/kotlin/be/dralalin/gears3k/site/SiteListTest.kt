/*
 * Tests the site list of MainActivity: creating, renaming and deleting sites, refusing a duplicate
 * name, opening a site's hub and one of its modules, and exporting a site's visits. Most tests
 * create the site through the repository and wait for it on screen before acting in the UI. Each
 * test then checks the repository, the exports folder or the activity started for sharing.
 */
package be.dralalin.gears3k.site

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.MainActivity
import be.dralalin.gears3k.oublierRacinesFileProvider
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SiteListTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val repo get() = (rule.activity.application as GearsApp).repository

    /**
     * Runs before each test. SyncPcTest does the same, and both test classes share export ZIPs.
     */
    @Before
    fun oublierRacines() = oublierRacinesFileProvider()

    /**
     * Counts matching nodes, which is zero when none match. It is used both to wait for a text to
     * appear and to wait for it to disappear.
     */
    private fun nb(texte: String, substring: Boolean = false) =
        rule.onAllNodesWithText(texte, substring = substring).fetchSemanticsNodes().size

    private fun attendreTexte(texte: String, substring: Boolean = false) =
        rule.waitUntil(5_000) { nb(texte, substring) > 0 }

    /**
     * Returns the repository's id once the name shows in the list.
     */
    private fun creerSite(nom: String): Long = runBlocking { repo.creerSite(nom) }.also { attendreTexte(nom) }

    @Test
    fun creerUnSiteOuvreLeHub() {
        rule.onNodeWithContentDescription("Nouveau site").performClick()
        rule.onNodeWithText("Nom du site").performTextInput("École Nord")
        rule.onNodeWithText("CRÉER").performClick()
        attendreTexte("Visite des lieux de travail")
        attendreTexte("École Nord")
        assertEquals(listOf("École Nord"), runBlocking { repo.sites().first().map { it.nom } })
    }

    @Test
    fun creerUnDoublonAutreCasseEstRefuse() {
        creerSite("École Nord")
        rule.onNodeWithContentDescription("Nouveau site").performClick()
        // The same name in lower case is refused, and the message quotes the existing site's name
        // as it is stored.
        rule.onNodeWithText("Nom du site").performTextInput("école nord")
        rule.onNodeWithText("CRÉER").performClick()
        attendreTexte("Un site porte déjà le nom « École Nord ».")
    }

    @Test
    fun renommerUnSite() {
        val id = creerSite("École Nord")
        rule.onNodeWithContentDescription("Modifier").performClick()
        rule.onNodeWithText("Nom du site").performTextClearance()
        rule.onNodeWithText("Nom du site").performTextInput("École Sud")
        rule.onNodeWithText("ENREGISTRER").performClick()
        // Waits both for the "Modifier le site" dialog to close and for the new name to appear
        // exactly once.
        rule.waitUntil(5_000) { nb("Modifier le site") == 0 && nb("École Sud") == 1 }
        assertEquals("École Sud", runBlocking { repo.site(id)?.nom })
    }

    @Test
    fun supprimerUnSite() {
        val id = creerSite("École Nord")
        rule.onNodeWithContentDescription("Supprimer").performClick()
        rule.onNodeWithText("Supprimer ce site ?").assertExists()
        rule.onNodeWithText("OUI").performClick()
        rule.waitUntil(5_000) { nb("École Nord") == 0 }
        assertNull(runBlocking { repo.site(id) })
    }

    @Test
    fun ouvrirLeHubPuisUnModule() {
        creerSite("École Nord")
        rule.onNodeWithText("École Nord").performClick()
        attendreTexte("Modules")
        rule.onNodeWithText("Visite des lieux de travail").performClick()
        attendreTexte("VLT — École Nord")
    }

    @Test
    fun exporterLesVisitesDunSite() {
        val id = creerSite("École Nord")
        // Seeds one visit for the site so that the export has something to write.
        runBlocking { repo.enregistrerFiche(0L, id, "Escalier", "Marche cassée") }
        rule.onNodeWithText(" Export").performClick()
        attendreTexte("Export : 1 visite(s), 0 photo(s).", substring = true)
        // listFiles gives null if the folder is missing, and orEmpty turns that into a count of
        // zero, so the assertion fails.
        val zips = File(rule.activity.filesDir, "exports").listFiles().orEmpty()
        assertEquals(1, zips.count { it.name.startsWith("GeARS3K_") && it.name.endsWith(".zip") })
        // The share goes through a chooser whose wrapped intent has type application/zip.
        val choix = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, choix.action)
        assertEquals("application/zip", choix.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.type)
    }

    @Test
    fun exporterUnSiteSansVisite() {
        creerSite("École Nord")
        rule.onNodeWithText(" Export").performClick()
        attendreTexte("Aucune visite à exporter pour ce site.")
        // With no visit, only a message is shown and no activity is started.
        assertNull(shadowOf(rule.activity).nextStartedActivity)
    }
}
