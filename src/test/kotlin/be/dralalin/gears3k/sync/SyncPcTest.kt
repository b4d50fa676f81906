/*
 * Covers sync with the PC from MainActivity. PC packs are imported from the inbox folder, from a
 * Wi-Fi push and from a ZIP opened with the app. Site, VLT, machine and control exports are pulled
 * over Wi-Fi or handed to the share chooser. pack builds a ZIP with manifest, catalogue, inventory
 * and locals JSON for the importer to read. PcGears3l acts as the PC over the loopback address,
 * using the port and PIN read off the screen. db runs repository calls synchronously, and tests
 * mix that seeding with UI clicks before checking the repository, the inbox, the export files or
 * the started intents.
 */
package be.dralalin.gears3k.sync

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.MainActivity
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.IdentiteMachine
import be.dralalin.gears3k.data.PendingZipImport
import be.dralalin.gears3k.oublierRacinesFileProvider
import be.dralalin.gears3k.stubs.PcGears3l
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.time.LocalDate
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Sync with the PC (issue 9): packs imported and sent, from MainActivity, the PC played by PcGears3l over loopback. */
@RunWith(AndroidJUnit4::class)
class SyncPcTest {
    // Effects' coroutines queued and run on the main thread, as on a device (the default resumes them on any thread).
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /** ActivityScenario knows its activity by the launching intent, which onNewIntent's setIntent replaces. */
    private lateinit var lanceur: Intent
    @Before fun retenirIntentDeLancement() { lanceur = rule.activity.intent }
    @After fun rendreIntentDeLancement() = rule.runOnUiThread { rule.activity.intent = lanceur }

    @Before
    fun oublierRacines() = oublierRacinesFileProvider()

    private val app get() = rule.activity.application as GearsApp
    /**
     * Runs a suspending block with the repository as receiver and returns its result on the
     * calling thread.
     */
    private fun <T> db(bloc: suspend GearsRepository.() -> T): T = runBlocking { app.repository.bloc() }
    /**
     * The numeric loopback address, which PcGears3l uses to reach the app within the same process.
     */
    private val loopback: String = InetAddress.getLoopbackAddress().hostAddress!!

    private fun voir(texte: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(texte, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun cliquer(texte: String) {
        // Only clickable nodes whose full text matches count, so a title or label holding the same
        // words is never the one clicked.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(texte) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText(texte) and hasClickAction()).onFirst().performClick()
    }

    /** Opens [champ]'s menu and picks [option]; the menu is opened again if it showed before its options were loaded. */
    private fun choisir(champ: String, option: String) {
        repeat(3) {
            if (rule.onAllNodes(hasText(option)).fetchSemanticsNodes().isEmpty()) { cliquer(champ); rule.waitForIdle() }
        }
        cliquer(option)
    }

    private fun cliquerIcone(description: String) {
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(description).performClick()
    }

    /** Port and PIN as the Wi-Fi dialog shows them ("ip:port", "Code PIN"). */
    private fun portEtPin(): Pair<Int, String> {
        voir("Code PIN")
        // Reads the unmerged tree so that each text comes as its own string. The port is the group
        // after the colon in the first text that starts with digits and dots. The PIN is the first
        // text made of exactly six digits.
        val textes = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }
        val port = textes.firstNotNullOf { Regex("^[0-9.]+:(\\d+)").find(it)?.groupValues?.get(1) }.toInt()
        return port to textes.first { Regex("\\d{6}").matches(it) }
    }

    /** A PC pack: site name, one type with one model and criterion, equipment with these pcIds, two locals. */
    private fun pack(fichier: File, site: String, pcIds: List<Long>): File {
        // Creates the parent folder first, because the inbox and cache subfolders may not exist
        // yet.
        fichier.parentFile!!.mkdirs()
        ZipOutputStream(fichier.outputStream()).use { z ->
            fun entree(nom: String, json: JSONObject) {
                // Each entry holds one JSON object written as UTF-8 bytes.
                z.putNextEntry(ZipEntry(nom)); z.write(json.toString().toByteArray()); z.closeEntry()
            }
            entree("manifest.json", JSONObject().put("site", JSONObject().put("nom", site)))
            entree("catalogue.json", JSONObject()
                .put("types", JSONArray().put(JSONObject().put("code", "EXT").put("libelle", "Extincteur")))
                .put("modeles", JSONArray().put(JSONObject().put("typeCode", "EXT").put("code", "ANN").put("libelle", "Annuel")))
                .put("criteres", JSONArray().put(JSONObject().put("typeCode", "EXT").put("modeleCode", "ANN")
                    .put("code", "PRES").put("libelle", "Pression").put("typeReponse", "oui_non"))))
            // Each pcId becomes one EXT item with reference EXT-<pcId>, so pcIds 1 and 2 give
            // EXT-1 and EXT-2, which are the references the deletion tests check.
            entree("inventaire.json", JSONObject().put("equipements", JSONArray(pcIds.map {
                JSONObject().put("pcId", it).put("typeCode", "EXT").put("reference", "EXT-$it").put("libelle", "Extincteur $it")
            })))
            // Classe 1 has Bâtiment A as its parent, which the first test expects to see as the
            // path "Bâtiment A / Classe 1".
            entree("locaux.json", JSONObject()
                .put("typesLocaux", JSONArray().put(JSONObject().put("pcId", 1).put("libelle", "Classe")))
                .put("locaux", JSONArray()
                    .put(JSONObject().put("pcId", 10).put("typePcId", 1).put("nom", "Bâtiment A"))
                    .put(JSONObject().put("pcId", 11).put("parentPcId", 10).put("typePcId", 1).put("nom", "Classe 1"))))
        }
        return fichier
    }

    /**
     * A file placed in PendingZipImport's inbox folder is what the import list shows by its name.
     */
    private fun inbox(nom: String) = File(PendingZipImport.inboxDir(rule.activity), nom)

    private fun siteNomme(nom: String) = db { sites().first() }.firstOrNull { it.nom == nom }

    /** A site holding the pack's catalogue, inventory and locals, opened from the list. */
    private fun ouvrirSiteImporte(nom: String, pcIds: List<Long> = listOf(1L, 2L)): Long {
        // The site is created and filled through the repository before the UI is touched. Clicking
        // its name then opens it, and the test waits for "ADR incendie" to appear.
        val id = db { creerSite(nom) }
        db { importerPackPc(id, Uri.fromFile(pack(File(rule.activity.cacheDir, "seed.zip"), nom, pcIds))) }
        cliquer(nom)
        voir("ADR incendie")
        return id
    }

    @Test
    fun importeUnZipEnModeAccueilEtCreeLeSite() {
        pack(inbox("ecole.zip"), "École Jean Monnet", listOf(1L, 2L))
        cliquer("Sync PC")
        cliquer("Importer un .zip")
        cliquer("ecole.zip")
        // Importing from the home screen creates the site named in the manifest, so the test polls
        // until that site exists.
        rule.waitUntil(5_000) { siteNomme("École Jean Monnet") != null }
        voir("ADR incendie")
        val site = siteNomme("École Jean Monnet")!!
        assertEquals(2, db { equipements(site.id).first() }.size)
        val locaux = db { locauxSiteListe(site.id) }
        assertEquals("Bâtiment A / Classe 1", locaux.first { it.nom == "Classe 1" }.localisation)
        assertEquals(listOf("ANN"), db { modelesListe("EXT") }.map { it.code })
    }

    @Test
    fun lesSuppressionsProposeesSontRefuseesPuisConfirmees() {
        val id = ouvrirSiteImporte("Lycée Nord")
        pack(inbox("sans2.zip"), "Lycée Nord", listOf(1L))
        cliquer("Sync PC")
        cliquer("Importer un .zip"); cliquer("sans2.zip")
        // The new pack drops pcId 2, so the import offers to delete one item. Cancelling keeps
        // both items, and validating on the second import removes EXT-2.
        voir("Supprimer 1 équipement ?")
        cliquer("ANNULER")
        voir("Import annulé — aucune suppression.")
        assertEquals(2, db { equipements(id).first() }.size)
        cliquer("Importer un .zip"); cliquer("sans2.zip")
        cliquer("VALIDER")
        voir("1 supprimé(s)")
        assertEquals(listOf("EXT-1"), db { equipements(id).first() }.map { it.reference })
    }

    @Test
    fun unEquipementModifieSurLaTabletteNEstPasSupprime() {
        val id = ouvrirSiteImporte("Lycée Sud")
        // Marking EXT-2 as NFC-programmed changes it on the tablet. The same pack that drops it
        // then imports with no deletion prompt, and both items remain.
        db { marquerNfcProgramme(id, "EXT-2") }
        pack(inbox("sans2.zip"), "Lycée Sud", listOf(1L))
        cliquer("Sync PC")
        cliquer("Importer un .zip"); cliquer("sans2.zip")
        voir("Pack reçu")
        assertEquals(listOf("EXT-1", "EXT-2"), db { equipements(id).first() }.map { it.reference }.sorted())
    }

    @Test
    fun recoitParWifiLePackQuePoussePc() {
        val f = pack(File(rule.activity.cacheDir, "wifi.zip"), "École Wi-Fi", listOf(7L))
        cliquer("Sync PC")
        cliquer("Recevoir depuis le PC (Wi\u2011Fi)")
        val (port, pin) = portEtPin()
        // This PIN always differs from the one shown. A push with it must throw IOException before
        // the right PIN is used.
        val faux = if (pin == "000000") "111111" else "000000"
        assertThrows(IOException::class.java) { PcGears3l.pousser(loopback, port, faux, f) }
        // The push runs on another thread so that the test thread can keep polling while the app
        // receives. get() rethrows any failure from the push.
        val envoi = Executors.newSingleThreadExecutor().submit { PcGears3l.pousser(loopback, port, pin, f) }
        rule.waitUntil(10_000) { siteNomme("École Wi-Fi") != null }
        envoi.get()
        rule.waitUntil(5_000) { db { equipements(siteNomme("École Wi-Fi")!!.id).first() }.size == 1 }
        // The received ZIP is also kept in the inbox under its file name.
        assertTrue(PendingZipImport.listerInbox(rule.activity).any { it.nom == "wifi.zip" })
    }

    @Test
    fun lePcTireLePackDuSiteQueSitePackExporterAEcrit() {
        val id = ouvrirSiteImporte("Collège Sud")
        db { enregistrerFiche(0, id, "Escalier glissant", "Marche cassée") }
        cliquer("Sync PC")
        cliquer("Envoyer au PC")
        cliquer("Envoyer par Wi\u2011Fi")
        val (port, pin) = portEtPin()
        // The PC side pulls the export into a cache folder. Its bytes must equal those of the file
        // written in exports, which is picked out by its name prefix.
        val recu = PcGears3l.tirer(loopback, port, pin, File(rule.activity.cacheDir, "pc").apply { mkdirs() })
        val ecrit = File(rule.activity.filesDir, "exports").listFiles()!!.single { it.name.startsWith("GeARS3K_Site_Coll") }
        assertArrayEquals(ecrit.readBytes(), recu.readBytes())
        ZipFile(recu).use { z ->
            assertTrue(z.getInputStream(z.getEntry("vlt.json")).readBytes().decodeToString().contains("Escalier glissant"))
            // Both items from the default pcIds must be in the sent inventory.
            assertEquals(2, JSONObject(z.getInputStream(z.getEntry("equipements.json")).readBytes().decodeToString())
                .getJSONArray("equipements").length())
        }
    }

    private fun partageOuvert(): File {
        // Uses peek so the intent stays queued for nextStartedActivity to take.
        rule.waitUntil(5_000) { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val envoi = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val uri = envoi.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared file is located in exports by the last path segment of the streamed URI, so
        // that URI must end with the file name.
        return File(File(rule.activity.filesDir, "exports"), uri.lastPathSegment!!)
    }

    @Test
    fun envoieLesVltSeulesEnPartage() {
        val id = ouvrirSiteImporte("Site VLT")
        db { enregistrerFiche(0, id, "Câble au sol", "Risque de chute") }
        // The send starts from the VLT module's own action, and the ZIP must contain vlt.json.
        cliquer("VLT")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Câble au sol", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        cliquerIcone("Envoyer au PC")
        voir("Envoyer VLT — Site VLT")
        cliquer("Envoyer au PC")
        cliquer("Partager le ZIP")
        val zip = partageOuvert()
        ZipFile(zip).use { assertNotNull(it.getEntry("vlt.json")) }
        voir("Export VLT prêt : 1 visite(s)")
    }

    @Test
    fun envoieLesMachinesSeulesEnPartage() {
        val id = ouvrirSiteImporte("Site Machines")
        db { creerMachine(id, IdentiteMachine("Scie", "Makita", "LS1019", "S-1", "2020", "M-1", "", "")) }
        cliquer("Équipement de travail")
        voir("Makita")
        cliquerIcone("Synchroniser le site")
        voir("Envoyer machines — Site Machines")
        cliquer("Envoyer au PC")
        cliquer("Partager le ZIP")
        ZipFile(partageOuvert()).use { assertNotNull(it.getEntry("machines.json")) }
        voir("Export machines prêt : 1 machine(s)")
    }

    @Test
    fun exporteLesControlesDuHubEquipementsEtMarqueLaCampagne() {
        // A single item lets single() pick it below. The control is recorded through the
        // repository after the session starts. Closing the session leads to sharing, after which
        // the site's single campaign must carry exportedAt.
        val id = ouvrirSiteImporte("Site Contrôles", listOf(1L))
        cliquer("Équipements")
        cliquer("Session")
        choisir("Type d'équipement", "Extincteur")
        choisir("Modèle de contrôle", "Annuel")
        rule.onAllNodes(hasSetTextAction() and hasText("Contrôleur")).onFirst().performTextInput("Jean")
        cliquer("Démarrer")
        val equip = db { equipements(id).first() }.single()
        db { creerControle(equip.id, "ANN", LocalDate.now().toString(), "Jean", "Conforme", "", emptyList()) }
        cliquer("Session")
        cliquer("Clôturer le contrôle")
        cliquer("Partager le ZIP")
        voir("Export : 1 contrôle(s), 0 photo(s).")
        partageOuvert()
        assertNotNull(db { campagnesControle(id).first() }.single().exportedAt)
    }

    @Test
    fun importeUnPackDepuisLeHubEquipements() {
        ouvrirSiteImporte("Site Hub", listOf(1L))
        // The pack holds pcIds 1 and 3, so the hub's import reports one type, one model and two
        // items.
        pack(inbox("hub.zip"), "Autre nom", listOf(1L, 3L))
        cliquer("Équipements")
        cliquerIcone("Importer un pack PC")
        cliquer("hub.zip")
        voir("Pack importé : 1 type(s), 1 modèle(s), 2 équipement(s).")
    }

    @Test
    fun unZipOuvertAvecLAppliEstImporte() {
        val f = pack(File(rule.activity.cacheDir, "partage/recu.zip"), "École Partagée", listOf(1L))
        cliquer("Sync PC")
        voir("Importer un .zip")
        // An ACTION_VIEW intent with a file URI and ZIP type arrives through onNewIntent. The pack
        // must create its site and also leave a copy in the inbox.
        val vue = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(f), "application/zip")
        val instr = InstrumentationRegistry.getInstrumentation()
        instr.runOnMainSync { instr.callActivityOnNewIntent(rule.activity, vue) }
        rule.waitUntil(5_000) { siteNomme("École Partagée") != null }
        assertTrue(PendingZipImport.listerInbox(rule.activity).any { it.nom == "recu.zip" })
    }
}
