/*
 * Drives the machine screens of MainActivity under Robolectric. It seeds sites, machines and
 * answers through the app's repository, then checks both what the Compose tree shows and what the
 * repository holds afterwards. Each UI test reaches the machine list by clicking a site and then
 * its "Équipement de travail" module. attendre blocks until a text appears, because repository
 * writes reach the screen asynchronously. Reads from the repository take the first value of a flow
 * under runBlocking, and waitUntil polls while the screen writes in the background. The last test
 * calls normaliserDateFabrication directly, with no UI.
 */
package be.dralalin.gears3k.machines

import android.Manifest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.MainActivity
import be.dralalin.gears3k.data.IdentiteMachine
import be.dralalin.gears3k.data.normaliserDateFabrication
import be.dralalin.gears3k.stubs.AppareilPhotoSimule
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 5, jobs J18–J24: the machines of a site, driven from MainActivity. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MachinesTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Read through the activity on each use, so it is always the repository of the application the
     * rule launched for the current test.
     */
    private val repo get() = (rule.activity.application as GearsApp).repository

    /**
     * Waits up to five seconds for at least one node with this text and fails the test on timeout.
     * With substring false, the whole text of a node must match.
     */
    private fun attendre(texte: String, substring: Boolean = false) =
        rule.waitUntilAtLeastOneExists(hasText(texte, substring = substring), 5_000)

    /**
     * The site is created before navigating, so the list already shows it. The returned id is used
     * for repository checks, and the screen is left on that site's machine list.
     */
    private fun ouvrirMachines(): Long {
        val siteId = runBlocking { repo.creerSite("École du Parc") }
        attendre("École du Parc")
        rule.onNodeWithText("École du Parc").performClick()
        attendre("Équipement de travail")
        rule.onNodeWithText("Équipement de travail").performClick()
        attendre("Machines — École du Parc")
        return siteId
    }

    /**
     * Every field except the type is fixed. The list test relies on "Acme", "P200", "S-12", "I-7"
     * and "Atelier" to match the card texts, and the edit test relies on "1995". Returns the new
     * machine's id.
     */
    private fun machine(siteId: Long, type: String = "Presse") = runBlocking {
        repo.creerMachine(siteId, IdentiteMachine(type, "Acme", "P200", "S-12", "1995", "I-7", "", "Atelier")).id
    }

    @Test
    fun laListeMontreLesMachinesEtLeursReponses() {
        // The data is seeded before navigating, so the list is expected to show it on its first
        // draw.
        val siteId = runBlocking { repo.creerSite("École du Parc") }
        val id = machine(siteId)
        runBlocking {
            repo.definirReponse(id, "1.A", 1, "")
            repo.definirReponse(id, "1.B", 2, "")
            // A comment without an answer is kept but not counted.
            repo.definirReponse(id, "1.C", -1, "à revoir")
        }
        attendre("École du Parc")
        rule.onNodeWithText("École du Parc").performClick()
        attendre("Équipement de travail")
        rule.onNodeWithText("Équipement de travail").performClick()
        // Two answers count out of 71, and the comment-only entry stored with -1 is not counted.
        // The test waits for the card's progress text "2 / 71".
        attendre("2 / 71")
        // The card combines brand with designation, and internal with serial number, and adds the
        // local, all taken from the identity built by machine().
        listOf("Presse", "Acme — P200", "N° int. I-7 · N° sér. S-12", "Local : Atelier").forEach {
            rule.onNodeWithText(it).assertExists()
        }
    }

    @Test
    fun creerUneMachine() {
        val siteId = ouvrirMachines()
        rule.onNodeWithContentDescription("Ajouter une machine").performClick()
        attendre("ENREGISTRER ET CONTINUER")
        // Before the identity is saved, clicking the questionnaire tab ("0/71") only shows a
        // prompt and does not open the tab.
        rule.onNodeWithText("0/71").performClick()
        attendre("Enregistrez d'abord l'identité de la machine.")
        rule.onNodeWithText("Type de machine").performTextInput("Tour")
        rule.onNodeWithText("Marque").performTextInput("Weiler")
        rule.onNodeWithText("Type/Désignation").performTextInput("E30")
        rule.onNodeWithText("Numéro interne").performTextInput("T-1")
        rule.onNodeWithText("ENREGISTRER ET CONTINUER").performClick()
        attendre("Machine enregistrée.")
        rule.onNodeWithText("0/71").performClick() // the other tabs open up
        attendre("À faire")
        // single() fails unless the save created exactly one machine for the site.
        val enregistree = runBlocking { repo.resumesMachines(siteId).first() }.single().machine
        assertEquals(listOf("Tour", "Weiler", "E30", "T-1"),
            listOf(enregistree.typeMachine, enregistree.marque, enregistree.typeDesignation, enregistree.numeroInterne))
    }

    @Test
    fun uneIdentiteIncompleteOuMalDateeEstRefusee() {
        val siteId = ouvrirMachines()
        rule.onNodeWithContentDescription("Ajouter une machine").performClick()
        // Only the type is filled, so the first save is refused for missing brand and designation.
        // Each later step fills one more requirement, which leaves the date as the last error.
        rule.onNodeWithText("Type de machine").performTextInput("Tour")
        rule.onNodeWithText("ENREGISTRER ET CONTINUER").performClick()
        attendre("Indiquez le type de machine, la marque et le type.")
        rule.onNodeWithText("Marque").performTextInput("Weiler")
        rule.onNodeWithText("Type/Désignation").performTextInput("E30")
        rule.onNodeWithText("ENREGISTRER ET CONTINUER").performClick()
        attendre("Indiquez le n° de série ou le n° interne.")
        rule.onNodeWithText("Numéro de série").performTextInput("S-1")
        // Switches the date field to year mode. "95" has two digits and is refused, in line with
        // normaliserDateFabrication("95", true) returning null in the last test.
        rule.onNodeWithText("Année (AAAA)").performClick()
        rule.onNodeWithText("Date de fabrication").performTextInput("95")
        rule.onNodeWithText("ENREGISTRER ET CONTINUER").performClick()
        attendre("La date de fabrication est invalide.")
        // None of the three refused saves may have written a machine.
        assertTrue(runBlocking { repo.resumesMachines(siteId).first() }.isEmpty())
    }

    @Test
    fun modifierLIdentiteDUneMachine() {
        val siteId = ouvrirMachines()
        val id = machine(siteId)
        attendre("Presse")
        rule.onNodeWithText("Presse").performClick()
        attendre("Acme")
        // Only the brand is replaced. The assertion then checks that the fabrication date "1995"
        // set by machine() survived the save.
        rule.onNodeWithText("Marque").performTextReplacement("Bosch")
        rule.onNodeWithText("ENREGISTRER").performClick()
        attendre("Machine enregistrée.")
        val m = runBlocking { repo.machine(id) }!!
        assertEquals("Bosch" to "1995", m.marque to m.dateFabrication)
    }

    @Test
    fun repondreAuQuestionnaire() {
        val siteId = ouvrirMachines()
        val id = machine(siteId)
        attendre("Presse")
        rule.onNodeWithText("Presse").performClick()
        attendre("0/71")
        rule.onNodeWithText("0/71").performClick()
        // Opens the first section. The first "OUI" node is expected to belong to question 1.A, as
        // the check on the stored code confirms.
        rule.onNodeWithText("SYSTÈMES DE COMMANDE").performClick()
        rule.onAllNodesWithText("OUI")[0].performClick()
        attendre("1/71")
        // "1 / 7" is the section's own counter, shown beside the overall "1/71".
        rule.onNodeWithText("1 / 7").assertExists()
        // Polls because the answer is written in the background. Choosing OUI stores conformite 1.
        rule.waitUntil(5_000) { runBlocking { repo.reponsesMachine(id).first() }.singleOrNull()?.conformite == 1 }
        assertEquals("1.A", runBlocking { repo.reponsesMachine(id).first() }.single().code)
        // The same choice again clears the answer.
        rule.onAllNodesWithText("OUI")[0].performClick()
        attendre("0/71")
        rule.waitUntil(5_000) { runBlocking { repo.reponsesMachine(id).first() }.isEmpty() }
    }

    @Test
    fun ajouterDecrireEtSupprimerUnePhoto() {
        val siteId = ouvrirMachines()
        val id = machine(siteId)
        // Camera permission is granted through the Robolectric shadow, so the camera flow opens
        // without a permission request.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        attendre("Presse")
        rule.onNodeWithText("Presse").performClick()
        attendre("Photos")
        rule.onNodeWithText("Photos").performClick()
        rule.onNodeWithText("Caméra", substring = true).performClick()
        rule.waitForIdle()
        // After the camera button is clicked and the UI is idle, AppareilPhotoSimule.prendre
        // delivers a capture to the activity.
        AppareilPhotoSimule.prendre(rule.activity)
        rule.waitUntil(5_000) { runBlocking { repo.photosMachine(id).first() }.size == 1 }
        val photo = runBlocking { repo.photosMachine(id).first() }.single()
        val fichier = File(rule.activity.filesDir, photo.fichier)
        // The file name is relative to filesDir and sits in a folder per site. The file must not
        // be empty.
        assertTrue(photo.fichier.startsWith("photos-machines/$siteId/") && fichier.length() > 0)

        attendre("Description")
        rule.onNodeWithText("Description").performTextInput("Carter ouvert")
        // This is the character counter: "Carter ouvert" is 13 characters, out of 500.
        attendre("13 / 500")
        // The description is saved in the background, so the test polls until the repository shows
        // it.
        rule.waitUntil(5_000) { runBlocking { repo.photosMachine(id).first() }.single().description == "Carter ouvert" }

        rule.onNodeWithText("Supprimer").performClick()
        attendre("Supprimer cette photo ?")
        rule.onNodeWithText("OUI").performClick()
        // Under Robolectric, BitmapFactory.decodeFile on a missing path leaves an empty file there (a device does not):
        // the screen may redraw the card between the file's deletion and the row's, so an empty file counts as gone.
        rule.waitUntil(5_000) { runBlocking { repo.photosMachine(id).first() }.isEmpty() && fichier.length() == 0L }
    }

    @Test
    fun supprimerUneMachineDepuisSaCarteOuSaFiche() {
        val siteId = ouvrirMachines()
        machine(siteId, "Presse")
        machine(siteId, "Scie")
        attendre("Scie")
        // Both cards carry a delete action and index 0 deletes whichever comes first. That is why
        // the remaining machine is read back from the repository rather than assumed.
        rule.onAllNodesWithText("Supprimer", substring = true)[0].performClick()
        attendre("Supprimer cette machine ?")
        rule.onNodeWithText("OUI").performClick()
        rule.waitUntil(5_000) { runBlocking { repo.resumesMachines(siteId).first() }.size == 1 }
        val restante = runBlocking { repo.resumesMachines(siteId).first() }.single().machine
        rule.onNodeWithText(restante.typeMachine).performClick()
        // The second machine is deleted from its detail sheet, which leads back to the list
        // showing its empty message.
        attendre("SUPPRIMER LA MACHINE", substring = true)
        rule.onNodeWithText("SUPPRIMER LA MACHINE", substring = true).performClick()
        attendre("Supprimer cette machine ?")
        rule.onNodeWithText("OUI").performClick()
        attendre("Aucune machine. Appuyez sur + pour en encoder une.")
        assertNull(runBlocking { repo.machine(restante.id) })
    }

    @Test
    fun laDateDeFabricationEstUneAnneeOuUneDateDuCalendrier() {
        // Blank input becomes an empty string. In year mode (true), four digits are kept and two
        // are refused. In date mode (false), day-first dates separated by / or - become
        // yyyy-MM-dd, with single digits padded, as in 5/3/2026 giving 2026-03-05. An impossible
        // day such as 31 February, or a bare year, gives null.
        assertEquals("", normaliserDateFabrication("  ", true))
        assertEquals("1995", normaliserDateFabrication("1995", true))
        assertNull(normaliserDateFabrication("95", true))
        assertEquals("2026-03-05", normaliserDateFabrication("5/3/2026", false))
        assertEquals("1997-05-15", normaliserDateFabrication("15-05-1997", false))
        assertNull(normaliserDateFabrication("31-02-2025", false))
        assertNull(normaliserDateFabrication("1995", false))
    }
}
