/*
 * Exercises the VLT screens of MainActivity under Robolectric. Each test seeds a site and its
 * fiches directly through the app's repository, then reaches the screen from the home page by
 * clicking texts. It then acts in the UI and checks both the displayed nodes and what the
 * repository flows return. siteId is set by ouvrirVlt and read by later helpers and assertions, so
 * every test calls ouvrirVlt first, directly or through ficheAvecPhoto. Camera and gallery answers
 * are injected through Robolectric's activity shadow, using small JPEGs written into the cache
 * directory.
 */
package be.dralalin.gears3k.vlt

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.MainActivity
import be.dralalin.gears3k.oublierRacinesFileProvider
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VltTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so the application is read from the activity each time it is used, after the rule
     * has launched it.
     */
    private val repo get() = (rule.activity.application as GearsApp).repository
    /**
     * Stays 0 until ouvrirVlt stores the id of the site it creates; fiches, photos and equipment
     * are all attached to it.
     */
    private var siteId = 0L

    @Before
    fun oublierRacines() = oublierRacinesFileProvider()

    /**
     * Counts nodes whose text matches exactly; unlike onNodeWithText, it returns 0 instead of
     * failing when none exist, so it can be polled.
     */
    private fun nb(texte: String) = rule.onAllNodesWithText(texte).fetchSemanticsNodes().size
    /**
     * Polls for up to 5000 ms and throws if the text never appears.
     */
    private fun attendreTexte(texte: String) = rule.waitUntil(5_000) { nb(texte) > 0 }
    /**
     * first() takes the flow's current list, blocking the test thread until it is emitted.
     */
    private fun nbPhotos(ficheId: Long) = runBlocking { repo.photosVlt(ficheId).first().size }

    /** Un site (et ses fiches) enregistré par le dépôt, puis la liste VLT ouverte depuis l'accueil. */
    private fun ouvrirVlt(vararg fiches: String): List<Long> {
        siteId = runBlocking { repo.creerSite("École Nord") }
        // Ids come back in the order the titles were given; with no titles, the list is empty.
        val ids = fiches.map { runBlocking { repo.enregistrerFiche(0L, siteId, it, "Description $it") } }
        attendreTexte("École Nord")
        rule.onNodeWithText("École Nord").performClick()
        attendreTexte("Visite des lieux de travail")
        rule.onNodeWithText("Visite des lieux de travail").performClick()
        attendreTexte("VLT — École Nord")
        // Waiting for each title lets callers click a fiche as soon as this returns.
        fiches.forEach { attendreTexte(it) }
        return ids
    }

    private fun jpeg(fichier: File) = fichier.outputStream().use {
        // A blank 16×16 bitmap compressed as JPEG at quality 90; use closes the stream even if
        // compression throws.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }

    private fun ficheAvecPhoto(): Long {
        // single() throws unless exactly one id was returned.
        val id = ouvrirVlt("Escalier").single()
        val source = File(rule.activity.cacheDir, "source.jpg").also { jpeg(it) }
        // The photo is added through the repository, bypassing the camera and gallery screens.
        runBlocking { repo.ajouterPhotoDepuisFichier(siteId, id, source) }
        return id
    }

    @Test
    fun listerLesVisites() {
        ouvrirVlt()
        rule.onNodeWithText("Aucune fiche. Appuyez sur + pour encoder une visite.").assertExists()
        // Inserted while the list is open, so the row appearing shows the screen follows the
        // repository flow.
        runBlocking { repo.enregistrerFiche(0L, siteId, "Escalier", "Marche cassée") }
        attendreTexte("Escalier")
        rule.onNodeWithText("Marche cassée").assertExists()
    }

    @Test
    fun creerUneVisiteAvecControles() {
        ouvrirVlt()
        rule.onNodeWithContentDescription("Nouvelle fiche").performClick()
        // An empty form must be refused twice, first for the title and then for the description,
        // before the third click saves and returns to the list.
        rule.onNodeWithText("ENREGISTRER").performClick()
        attendreTexte("Le titre doit être complété.")
        rule.onNodeWithText("Titre").performTextInput("Escalier")
        rule.onNodeWithText("ENREGISTRER").performClick()
        attendreTexte("Il manque la description.")
        rule.onNodeWithText("Description / commentaire").performTextInput("Marche cassée")
        rule.onNodeWithText("ENREGISTRER").performClick()
        attendreTexte("VLT — École Nord")
        attendreTexte("Escalier")
        assertEquals(listOf("Marche cassée"), runBlocking { repo.fichesVlt(siteId).first().map { it.description } })
    }

    @Test
    fun ajouterUnePhotoParLappareil() {
        val id = ouvrirVlt("Escalier").single()
        rule.onNodeWithText("Escalier").performClick()
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        rule.onNodeWithText(" Caméra").performClick()
        val demande = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, demande.intent.action)
        // The JPEG is written into the cache directory under this Uri's last path segment before
        // the result is delivered.
        val cible = demande.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        val capture = File(rule.activity.cacheDir, cible.lastPathSegment!!)
        jpeg(capture)
        shadowOf(rule.activity).receiveResult(demande.intent, Activity.RESULT_OK, null)
        rule.waitUntil(5_000) { nbPhotos(id) == 1 }
        rule.waitUntil(5_000) { nb("Aucune photo.") == 0 }
        // After RESULT_OK, the capture file is gone, which shows the app consumed it.
        assertFalse(capture.exists())
    }

    @Test
    fun ajouterUnePhotoDeLaGalerie() {
        val id = ouvrirVlt("Escalier").single()
        rule.onNodeWithText("Escalier").performClick()
        rule.onNodeWithText(" Galerie").performClick()
        val demande = shadowOf(rule.activity).nextStartedActivityForResult
        val image = File(rule.activity.cacheDir, "galerie.jpg").also { jpeg(it) }
        // The gallery answer carries the picked image as the result intent's data Uri.
        shadowOf(rule.activity).receiveResult(demande.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        rule.waitUntil(5_000) { nbPhotos(id) == 1 }
        rule.waitUntil(5_000) { nb("Aucune photo.") == 0 }
    }

    @Test
    fun supprimerUnePhoto() {
        val id = ficheAvecPhoto()
        // The photo's file is resolved before deletion, so its removal can be checked afterwards.
        val fichier = repo.fichierPhoto(runBlocking { repo.photosVlt(id).first() }.single().fichier)
        rule.onNodeWithText("Escalier").performClick()
        // Waits because the thumbnail may not be present as soon as the fiche opens.
        rule.waitUntil(5_000) { rule.onAllNodes(androidx.compose.ui.test.hasContentDescription("Photo")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Photo").performClick()
        rule.onNodeWithText("Supprimer cette photo ?").assertExists()
        rule.onNodeWithText("OUI").performClick()
        attendreTexte("Aucune photo.")
        assertEquals(0, nbPhotos(id))
        assertFalse(fichier.exists())
    }

    @Test
    fun supprimerUneVisite() {
        ouvrirVlt("Escalier", "Fenêtre")
        rule.onNodeWithText("Escalier").performClick()
        rule.onNodeWithText(" SUPPRIMER LA VISITE").performClick()
        rule.onNodeWithText("OUI").performClick()
        // After deleting from the detail screen, the list shows again with only Fenêtre left; the
        // next delete uses the list row's own button.
        rule.waitUntil(5_000) { nb("VLT — École Nord") == 1 && nb("Escalier") == 0 }
        rule.onAllNodesWithText(" Supprimer la visite")[0].performClick()
        rule.onNodeWithText("Supprimer cette visite ?").assertExists()
        rule.onNodeWithText("OUI").performClick()
        attendreTexte("Aucune fiche. Appuyez sur + pour encoder une visite.")
        assertTrue(runBlocking { repo.fichesVlt(siteId).first() }.isEmpty())
    }

    @Test
    fun razDesDonneesVlt() {
        // RAZ must remove the VLT photo's file while keeping the equipment photo stored for the
        // same site.
        val id = ficheAvecPhoto()
        val photoVlt = repo.fichierPhoto(runBlocking { repo.photosVlt(id).first() }.single().fichier)
        val equipementId = runBlocking {
            repo.enregistrerEquipement(0, siteId, "EXT", "E1", "E1", "Extincteur", "", null, "", "", "", "", "", "", "", "", "", "", false)
        }
        val source = File(rule.activity.cacheDir, "equipement.jpg").also { jpeg(it) }
        runBlocking { repo.ajouterPhotoEquipementFichier(siteId, equipementId, source) }
        val photoEquipement = repo.fichierPhoto(runBlocking { repo.photosEquipement(equipementId).first() }.single().fichier)
        rule.onNodeWithContentDescription("RAZ").performClick()
        rule.onNodeWithText("Supprimer toutes les données VLT ?").assertExists()
        rule.onNodeWithText("OUI").performClick()
        attendreTexte("Aucune fiche. Appuyez sur + pour encoder une visite.")
        assertFalse(photoVlt.exists())
        assertTrue(photoEquipement.exists())
    }
}
