/*
 * Drives the safety-equipment screens of a site through MainActivity under Robolectric, then
 * checks the outcome in the repository. The private helpers seed data straight through the
 * repository and database, then find and click nodes by their text. Most tests begin with
 * ouvrirEquipements, which seeds the type catalogue, creates a site and opens its equipment list.
 * The tests then cover listing, searching and filtering, the commissioning wizard, editing a
 * record, filling a field by scanning, finding and attaching codes, decommissioning, and photos.
 * Camera results are faked by writing an image to the URI the app asked for and handing the
 * activity a RESULT_OK answer.
 */
package be.dralalin.gears3k.equip

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.MainActivity
import be.dralalin.gears3k.base
import be.dralalin.gears3k.data.AppDatabase
import be.dralalin.gears3k.data.EquipChampChoix
import be.dralalin.gears3k.data.EquipChampDef
import be.dralalin.gears3k.data.EquipType
import be.dralalin.gears3k.data.Equipement
import be.dralalin.gears3k.oublierRacinesFileProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 7 (jobs J34–J44): the safety equipment of a site, driven from MainActivity. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class EquipementsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter rather than a stored value, because rule.activity only exists once the rule has
     * launched MainActivity, which is after the test instance is built.
     */
    private val repo get() = (rule.activity.application as GearsApp).repository

    /** The app's own database, for what a PC pack would bring (types, custom fields). */
    private val dao: AppDatabase
        get() = repo.base

    /**
     * FileProvider keeps its roots in a static cache, filled with the first test's folders; each
     * Robolectric test has its own, so the cache is emptied before and after each test.
     */
    @Before
    @After
    fun viderCacheFileProvider() {
        oublierRacinesFileProvider()
    }

    /**
     * Waits up to 5 s for any node whose text contains texte, and fails the test on timeout;
     * nothing is returned for further use.
     */
    private fun voir(texte: String) = rule.waitUntilAtLeastOneExists(hasText(texte, substring = true), 5_000)

    /**
     * Matches nodes that both contain the text and are clickable, so a plain label with the same
     * words is skipped. It waits first so that a screen still composing is not read too early, and
     * takes the first match when there are several.
     */
    private fun noeud(texte: String): SemanticsNodeInteraction {
        rule.waitUntilAtLeastOneExists(hasText(texte, substring = true) and hasClickAction(), 5_000)
        return rule.onAllNodes(hasText(texte, substring = true) and hasClickAction()).onFirst()
    }

    private fun cliquer(texte: String) {
        val n = noeud(texte)
        // Scrolling throws when the node is not inside a scrollable container, so any failure is
        // ignored and the click is still attempted.
        runCatching { n.performScrollTo() }
        // Through the click action, as a snackbar may lie over the node.
        n.performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * Text fields are found by their label with an exact match, not a substring one, and must
     * accept text input; the first one wins, and nothing waits for it to appear.
     */
    private fun champ(libelle: String) = rule.onAllNodes(hasText(libelle) and hasSetTextAction()).onFirst()

    /**
     * Seeds what a PC pack would bring: two types, and three custom fields for EXT ordered 1 to 3,
     * one per data kind (liste, booleen, texte). The list field AGENT gets a single choice, CO2,
     * which the screens show as "CO2 — Gaz carbonique".
     */
    private fun catalogue() = runBlocking {
        dao.equipTypeDao().upsert(EquipType(code = "EXT", libelle = "Extincteur"))
        dao.equipTypeDao().upsert(EquipType(code = "RIA", libelle = "Robinet armé"))
        dao.equipChampDefDao().upsert(EquipChampDef(typeCode = "EXT", code = "AGENT", libelle = "Agent", typeDonnee = "liste", ordre = 1))
        dao.equipChampChoixDao().upsert(EquipChampChoix(typeCode = "EXT", champCode = "AGENT", code = "CO2", libelle = "Gaz carbonique"))
        dao.equipChampDefDao().upsert(EquipChampDef(typeCode = "EXT", code = "PLOMB", libelle = "Plombé", typeDonnee = "booleen", ordre = 2))
        dao.equipChampDefDao().upsert(EquipChampDef(typeCode = "EXT", code = "CUVE", libelle = "N° cuve", typeDonnee = "texte", ordre = 3))
    }

    /**
     * With an id of 0 the repository call is used to create a new equipment, and its returned id
     * is what the tests hold on to. The code is passed twice; the wizard test below expects
     * codeBarre and reference to carry the same value.
     */
    private fun equip(siteId: Long, type: String, code: String, libelle: String, localisation: String = "") = runBlocking {
        repo.enregistrerEquipement(
            0, siteId, type, code, code, libelle, "", null, localisation, "", "", "", "", "", "", "", "", "", false,
        )
    }

    /**
     * The !! makes the test fail at once if the row is gone.
     */
    private fun equipement(id: Long): Equipement = runBlocking { repo.equipement(id)!! }

    /**
     * The catalogue is seeded before the screens open, so the type list and custom fields are
     * already in the database. The header "Équipements — École du Parc" shows that the list for
     * the right site is on screen.
     */
    private fun ouvrirEquipements(): Long {
        catalogue()
        val siteId = runBlocking { repo.creerSite("École du Parc") }
        cliquer("École du Parc")
        cliquer("Équipements")
        voir("Équipements — École du Parc")
        return siteId
    }

    private fun ouvrirFiche(libelle: String) {
        cliquer(libelle)
        // The "Enregistrer" button marks the detail screen as open.
        voir("Enregistrer")
    }

    /** The camera app, answering the last TakePicture request with an image the test made. */
    private fun photographier(image: Bitmap, format: Bitmap.CompressFormat) {
        // Waits for the app to launch the capture intent, then takes that request off the shadow's
        // queue so a later call to photographier sees only the next one.
        rule.waitUntil(5_000) { shadowOf(rule.activity).peekNextStartedActivityForResult() != null }
        val demande = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, demande.intent.action)
        @Suppress("DEPRECATION")
        val cible = demande.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes the image at quality 90 into the URI the app supplied in EXTRA_OUTPUT, as a real
        // camera app would, before reporting success.
        rule.activity.contentResolver.openOutputStream(cible)!!.use { image.compress(format, 90, it) }
        shadowOf(rule.activity).receiveResult(demande.intent, Activity.RESULT_OK, Intent())
    }

    /**
     * Renders texte as a CODE_128 barcode bitmap that the app's photo scan must decode. The bitmap
     * takes its size from the returned matrix, and each set bit becomes a black pixel and each
     * clear bit a white one.
     */
    private fun codeBarres(texte: String): Bitmap {
        val matrice = MultiFormatWriter().encode(texte, BarcodeFormat.CODE_128, 480, 160)
        val image = Bitmap.createBitmap(matrice.width, matrice.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrice.width) for (y in 0 until matrice.height) {
            image.setPixel(x, y, if (matrice[x, y]) Color.BLACK else Color.WHITE)
        }
        return image
    }

    @Test
    fun parcourirChercherFiltrerEtRetirer() {
        // The equipment is created before the catalogue is seeded, and types are looked up only
        // once the list is displayed.
        val siteId = runBlocking { repo.creerSite("Lycée") }
        val ria = equip(siteId, "RIA", "R-1", "Robinet hall", "A 1")
        equip(siteId, "EXT", "E-10", "Extincteur salle 10", "B 10")
        equip(siteId, "EXT", "E-2", "Extincteur salle 2", "B 2")
        catalogue()
        cliquer("Lycée")
        cliquer("Équipements")
        voir("Robinet hall")
        // By type, then by localisation in natural order (B 2 before B 10).
        val haut = { t: String -> rule.onAllNodes(hasText(t)).onFirst().fetchSemanticsNode().boundsInRoot.top }
        assertTrue(haut("Extincteur salle 2") < haut("Extincteur salle 10"))
        assertTrue(haut("Extincteur salle 10") < haut("Robinet hall"))

        // The first editable node on the list screen is the search field; typing "hall" must hide
        // both extinguishers, and clearing it must bring them back.
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("hall")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Extincteur salle 2")).fetchSemanticsNodes().isEmpty() }
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("")
        voir("Extincteur salle 2")

        // Choosing Extincteur in the type filter must hide the RIA. Clicking the first clickable
        // Extincteur node again and then "Tous les types" must show it again.
        cliquer("Tous les types")
        rule.onAllNodes(hasText("Extincteur") and hasClickAction()).onFirst().performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Robinet hall")).fetchSemanticsNodes().isEmpty() }
        rule.onAllNodes(hasText("Extincteur") and hasClickAction()).onFirst().performClick()
        rule.onAllNodes(hasText("Tous les types") and hasClickAction()).onFirst().performClick()
        voir("Robinet hall")

        // The rows are sorted RIA last: its "Retirer" is the third one.
        rule.onAllNodes(hasText("Retirer") and hasClickAction())[2].performClick()
        // Waits first for the row to leave the repository, then for it to leave the screen, so
        // both the deletion and the list refresh are checked.
        rule.waitUntil(5_000) { runBlocking { repo.equipement(ria) } == null }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Robinet hall")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun mettreEnServiceAvecLAssistant() {
        val siteId = ouvrirEquipements()
        // Going to the next step with no type chosen must show an error and stay on the type step.
        rule.onNodeWithContentDescription("Réception / mise en service").performClick()
        voir("Type d'équipement")
        cliquer("Suivant")
        voir("Choisissez d’abord le type d’équipement.")
        cliquer("Extincteur")
        cliquer("Suivant")
        champ("Code-barres *").performTextInput("EXT-001")
        champ("Libellé").performTextInput("Extincteur accueil")
        cliquer("Suivant")
        // The site has no imported locals, so the location step only shows its empty message and
        // is passed.
        voir("Aucun local importé")
        cliquer("Suivant")
        // N° cuve is the third custom field and may lie below the fold, hence the scroll before
        // typing.
        champ("N° cuve").performScrollTo().performTextInput("C-77")
        cliquer("Passer — aller au récap")
        voir("Code-barres : EXT-001")
        cliquer("Mettre en service")
        voir("Équipement mis en service.")
        cliquer("Ouvrir la fiche")
        voir("Extincteur accueil")
        val eq = runBlocking { repo.equipements(siteId).first() }.single()
        // The wizard asks for one code, and the test expects it to be saved both as codeBarre and
        // as reference.
        assertEquals("EXT-001" to "EXT-001", eq.codeBarre to eq.reference)
        assertEquals("C-77", runBlocking { repo.valeursChampsPerso(eq.id) }.single { it.codeChamp == "CUVE" }.valeurTexte)
    }

    @Test
    fun unCodeDejaPorteEstRefuse() {
        val siteId = ouvrirEquipements()
        equip(siteId, "EXT", "EXT-001", "Extincteur accueil")
        rule.onNodeWithContentDescription("Réception / mise en service").performClick()
        cliquer("Extincteur")
        cliquer("Suivant")
        champ("Code-barres *").performTextInput("EXT-001")
        cliquer("Suivant")
        cliquer("Suivant")
        cliquer("Passer — aller au récap")
        cliquer("Mettre en service")
        voir("Un équipement porte déjà le code « EXT-001 ».")
        assertEquals(1, runBlocking { repo.equipements(siteId).first() }.size)
    }

    @Test
    fun modifierLaFiche() {
        val siteId = ouvrirEquipements()
        val id = equip(siteId, "EXT", "EXT-001", "Extincteur accueil")
        ouvrirFiche("Extincteur accueil")
        champ("Libellé").performTextReplacement("Extincteur cuisine")
        // "Oui" answers the boolean field Plombé, checked below as valeurBooleen true; the list
        // field Agent is then set by picking its single choice.
        cliquer("Oui")
        rule.onAllNodes(hasText("Agent")).onFirst().performScrollTo().performClick()
        cliquer("CO2 — Gaz carbonique")
        cliquer("Enregistrer")
        voir("Enregistré.")
        assertEquals("Extincteur cuisine", equipement(id).libelle)
        val valeurs = runBlocking { repo.valeursChampsPerso(id) }.associateBy { it.codeChamp }
        assertEquals(true, valeurs.getValue("PLOMB").valeurBooleen)
        assertEquals("CO2", valeurs.getValue("AGENT").valeurTexte)
    }

    @Test
    fun remplirUnChampEnScannant() {
        val siteId = ouvrirEquipements()
        val id = equip(siteId, "EXT", "EXT-001", "Extincteur accueil")
        ouvrirFiche("Extincteur accueil")
        // The first scan button fills the record's barcode; the code is typed into the manual
        // entry field instead of being read from the camera.
        cliquer("Scanner le code-barres")
        voir("Scanner un code-barres")
        champ("Code").performTextInput("NEUF-42")
        cliquer("Valider")
        voir("NEUF-42")
        // A custom text field: target champ:CUVE.
        rule.onNodeWithContentDescription("Scanner le code-barres").performSemanticsAction(SemanticsActions.OnClick)
        champ("Code").performTextInput("C-9")
        cliquer("Valider")
        voir("C-9")
        cliquer("Enregistrer")
        voir("Enregistré.")
        assertEquals("NEUF-42", equipement(id).codeBarre)
        assertEquals("C-9", runBlocking { repo.valeursChampsPerso(id) }.single { it.codeChamp == "CUVE" }.valeurTexte)
    }

    @Test
    fun trouverEnScannantPuisRattacherUnCodeInconnu() {
        val siteId = ouvrirEquipements()
        equip(siteId, "EXT", "EXT-001", "Extincteur accueil")
        val autre = equip(siteId, "EXT", "EXT-002", "Extincteur cour")
        // Granting CAMERA up front keeps the runtime permission prompt out of the flow.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        rule.onNodeWithContentDescription("Scanner un code-barres").performClick()
        cliquer("Photographier le code-barres")
        // A PNG keeps the bars sharp for decoding; finding EXT-001 must open that equipment's
        // record directly.
        photographier(codeBarres("EXT-001"), Bitmap.CompressFormat.PNG)
        voir("Extincteur accueil")
        voir("Enregistrer")

        rule.onNodeWithContentDescription("Retour").performClick()
        voir("Équipements — École du Parc")
        rule.onNodeWithContentDescription("Scanner un code-barres").performClick()
        champ("Code").performTextInput("Z-9")
        cliquer("Valider")
        // An unknown code offers the site's equipments to attach it to. Picking EXT-002 and
        // "Rattacher" must overwrite that equipment's barcode with Z-9 and open its record.
        voir("Le code « Z-9 » ne correspond à aucun équipement.")
        cliquer("EXT-002 — Extincteur cour")
        cliquer("Rattacher")
        rule.waitUntil(5_000) { equipement(autre).codeBarre == "Z-9" }
        voir("Extincteur cour")
    }

    @Test
    fun declasserPuisRemettreEnService() {
        val siteId = ouvrirEquipements()
        val id = equip(siteId, "EXT", "EXT-001", "Extincteur accueil")
        ouvrirFiche("Extincteur accueil")
        cliquer("Déclasser cet équipement")
        voir("Déclasser cet équipement ?")
        cliquer("OUI")
        voir("Équipement déclassé.")
        assertTrue(equipement(id).declasse)
        // Decommissioning stamps the end-of-service date with today's ISO date, as
        // LocalDate.toString gives it; putting the equipment back in service clears the flag.
        assertEquals(LocalDate.now().toString(), equipement(id).dateFinService)
        cliquer("Remettre en service")
        voir("Remis en service.")
        assertFalse(equipement(id).declasse)
    }

    @Test
    fun unCodeInconnuOuvreUneNouvelleFicheQuiSEnregistreDAbord() {
        ouvrirEquipements()
        rule.onNodeWithContentDescription("Scanner un code-barres").performClick()
        champ("Code").performTextInput("INCONNU")
        cliquer("Valider")
        cliquer("Créer une nouvelle fiche")
        voir("Nouvel équipement")
        cliquer("Déclasser cet équipement")
        cliquer("OUI")
        voir("Enregistrez d'abord l'équipement.")
    }

    @Test
    fun ajouterEtSupprimerUnePhoto() {
        val siteId = ouvrirEquipements()
        val id = equip(siteId, "EXT", "EXT-001", "Extincteur accueil")
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        ouvrirFiche("Extincteur accueil")
        cliquer("Ajouter une photo")
        cliquer("Caméra")
        // A small plain-red JPEG stands in for the picture; the test then waits for the photo row,
        // since saving happens after the camera result.
        photographier(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }, Bitmap.CompressFormat.JPEG)
        rule.waitUntil(5_000) { runBlocking { repo.photosEquipement(id).first() }.size == 1 }
        val fichier = repo.fichierPhoto(runBlocking { repo.photosEquipement(id).first() }.single().fichier)
        // The photo's file must exist with content while its row exists.
        assertTrue(fichier.length() > 0)
        rule.waitUntilAtLeastOneExists(hasContentDescription("Supprimer la photo"), 5_000)
        rule.onNodeWithContentDescription("Supprimer la photo").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(5_000) { runBlocking { repo.photosEquipement(id).first() }.isEmpty() }
        // A new File is built from the path so the check reads the disk, not any state held by the
        // earlier object.
        assertFalse(File(fichier.path).exists())
    }
}
