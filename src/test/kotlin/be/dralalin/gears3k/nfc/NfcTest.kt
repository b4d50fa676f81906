/*
 * Runs the NFC flows of MainActivity under Robolectric with NFC reported present and enabled.
 * Before each test it seeds, through Room DAOs, a site with two equipment items of different types
 * and one control model. Tags are TagNtagSimule instances, blank or pre-written with one record.
 * They reach the app either through the adapter's reader mode, while an NFC screen has it on, or
 * as a discovery intent delivered to onNewIntent. Outcomes are checked through screen texts, the
 * latest toast, the tag's written content and the repository.
 */
package be.dralalin.gears3k.nfc

import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.platform.app.InstrumentationRegistry
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.MainActivity
import be.dralalin.gears3k.base
import be.dralalin.gears3k.data.AppDatabase
import be.dralalin.gears3k.data.EquipType
import be.dralalin.gears3k.data.Equipement
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.Site
import be.dralalin.gears3k.oublierSessionTerrain
import be.dralalin.gears3k.stubs.TagNtagSimule
import be.dralalin.gears3k.stubs.TechnologieTagReelle
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Issue 10 (J53–J55) : tags NFC programmés, lus sur l'écran « Lire NFC » et lus n'importe où, depuis MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TechnologieTagReelle::class])
class NfcTest {
    @get:Rule
    // Effects' coroutines queued and run on the main thread, as on a device (the default resumes them on any thread).
    @OptIn(ExperimentalTestApi::class)
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /** ActivityScenario knows its activity by the launching intent, which onNewIntent's setIntent replaces. */
    private lateinit var lanceur: Intent
    @Before fun retenirIntentDeLancement() { lanceur = rule.activity.intent }
    @After fun rendreIntentDeLancement() = rule.runOnUiThread { rule.activity.intent = lanceur }

    private val repo: GearsRepository get() = (rule.activity.application as GearsApp).repository
    private val db: AppDatabase
        get() = repo.base
    private var siteId = 0L

    @Before
    fun semer() {
        // Resets session state first, since the session test shows that a read tag opens a
        // different screen once a session is running.
        oublierSessionTerrain()
        // Sets both the system feature and the adapter's enabled state, so the app sees NFC as
        // present and switched on.
        shadowOf(rule.activity.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(rule.activity)).setEnabled(true)
        runBlocking {
            siteId = db.siteDao().inserer(Site(nom = "École des Tilleuls", createdAt = "2026-01-01T00:00:00Z"))
            db.equipTypeDao().upsert(EquipType(code = "EXT", libelle = "Extincteur"))
            db.equipTypeDao().upsert(EquipType(code = "RIA", libelle = "Robinet armé"))
            // The control model row is written with raw SQL and bound arguments, giving type EXT
            // one model ANN with a period of 12 months.
            db.openHelper.writableDatabase.execSQL(
                "INSERT INTO equip_modeles (typeCode, code, libelle, description, periodiciteMois) VALUES (?, ?, ?, ?, ?)",
                arrayOf<Any?>("EXT", "ANN", "Contrôle annuel", "", 12),
            )
            // One item per type in the same local. The session test uses RIA-01 as the item whose
            // type is outside the session.
            for ((type, ref) in listOf("EXT" to "EXT-01", "RIA" to "RIA-01")) {
                db.equipementDao().inserer(
                    Equipement(siteId = siteId, typeCode = type, reference = ref, localisation = "Hall",
                        createdAt = "2026-01-01T00:00:00Z", updatedAt = "2026-01-01T00:00:00Z"),
                )
            }
        }
    }

    /**
     * Matches by substring and allows ten seconds.
     */
    private fun voir(texte: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(texte, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun cliquer(texte: String) {
        voir(texte)
        // Takes the first of possibly several matches. Scrolling is tried, but its failure is
        // ignored because a node outside a scrollable container cannot be scrolled to.
        val noeud = rule.onAllNodesWithText(texte, substring = true).onFirst()
        runCatching { noeud.performScrollTo() }
        noeud.performClick()
    }

    private fun lireUnTag() {
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Lire un tag NFC")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Lire un tag NFC").performClick()
    }

    /** Opens [champ]'s menu and picks [option]; the menu is opened again if it showed before its options were loaded. */
    private fun choisir(champ: String, option: String) {
        // Three passes, each clicking the field only while the option is still absent, so the
        // field is clicked at most three times before the option is clicked.
        repeat(3) {
            if (rule.onAllNodesWithText(option, substring = true).fetchSemanticsNodes().isEmpty()) { cliquer(champ); rule.waitForIdle() }
        }
        cliquer(option)
    }

    /**
     * Polls until the latest toast recorded by ShadowToast equals the expected text exactly.
     */
    private fun toast(texte: String) = rule.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == texte }

    /** Un tag déjà programmé (par un autre appareil) avec ce contenu. */
    private fun tagAvec(record: NdefRecord) = TagNtagSimule().apply { ndefWrite(0, NdefMessage(record)) }

    /** Le téléphone approche [tag] pendant que l'écran NFC a le lecteur actif. */
    private fun approcher(tag: TagNtagSimule) {
        // Waits for the screen to switch reader mode on, then hands the tag to the adapter's
        // reader callback.
        val lecteur = shadowOf(NfcAdapter.getDefaultAdapter(rule.activity))
        rule.waitUntil(5_000) { lecteur.isInReaderMode }
        lecteur.dispatchTagDiscovered(tag.tag())
    }

    private fun ouvrirLireNfc(consigne: String) {
        cliquer("École des Tilleuls")
        cliquer("Équipements")
        lireUnTag()
        voir(consigne)
    }

    @Test
    fun programmerUnTag_depuisLaFiche() {
        cliquer("École des Tilleuls")
        cliquer("Équipements")
        cliquer("EXT-01")
        cliquer("Programmer un tag NFC")
        // The programming screen shows the URI it is about to write, built from the site id and
        // the reference.
        voir("gears3k://e/$siteId/EXT-01")
        val ntag = TagNtagSimule()
        // The message shows until onEcrit's navigation (launchSingleTop to this same route) sets the screen up again:
        // the next frame is drawn by hand so that it is read before that navigation.
        rule.mainClock.autoAdvance = false
        approcher(ntag)
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithText("Tag programmé avec succès.").assertExists()
        rule.mainClock.autoAdvance = true
        assertEquals("gears3k://e/$siteId/EXT-01", ntag.ndef()!!.records[0].toUri().toString())
        // The programmed flag is written in the background, so the test polls it. The timestamp
        // checked next must then be set.
        rule.waitUntil(5_000) { runBlocking { repo.equipementParCodeScan(siteId, "EXT-01")!!.nfcProgramme } }
        assert(runBlocking { repo.equipementParCodeScan(siteId, "EXT-01")!!.nfcProgrammeLe } != null)
    }

    @Test
    fun lireNfc_ouvreLaFiche_etQuitteSurTagInconnu() {
        ouvrirLireNfc("Approchez le tag — ouvre la fiche équipement")
        // EXT-99 is not seeded, so a toast reports it and the reader closes. The read button is
        // pressed again before the known tag opens its fiche, which is recognised by its
        // "Programmer un tag NFC" action.
        approcher(tagAvec(NdefRecord.createUri("gears3k://e/$siteId/EXT-99")))
        toast("Aucun équipement pour « EXT-99 ».")
        lireUnTag()
        approcher(tagAvec(NdefRecord.createUri("gears3k://e/$siteId/EXT-01")))
        voir("Programmer un tag NFC")
    }

    @Test
    fun lireNfc_enSession_ouvreLeControle_ouLaFicheHorsType() {
        cliquer("École des Tilleuls")
        cliquer("Équipements")
        cliquer("Session")
        // The session covers Extincteur with the annual model. The EXT tag therefore opens the
        // control form, while the RIA tag falls back to the fiche with a toast.
        choisir("Type d'équipement", "Extincteur")
        choisir("Modèle de contrôle", "Contrôle annuel")
        rule.onNode(hasText("Contrôleur") and hasSetTextAction()).performTextInput("Alice")
        cliquer("Démarrer")
        lireUnTag()
        voir("Session active — approche du tag pour lancer le contrôle")
        approcher(tagAvec(NdefRecord.createUri("gears3k://e/$siteId/EXT-01")))
        voir("Enregistrer le contrôle")
        // Goes back from the control form before the second read.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        lireUnTag()
        approcher(tagAvec(NdefRecord.createUri("gears3k://e/$siteId/RIA-01")))
        toast("Tag « RIA-01 » : type hors session → fiche.")
        voir("Programmer un tag NFC")
    }

    @Test
    fun tagLuNimporteOu_ouvreLaFiche_ouDemandeLeSite() {
        val instr = InstrumentationRegistry.getInstrumentation()
        // Delivered through onNewIntent on the main thread, as a tag read from any screen would
        // be. A text record carries only a reference, so the app asks for the site first, while
        // the URI carrying the site id opens the fiche directly.
        instr.runOnMainSync {
            instr.callActivityOnNewIntent(rule.activity, tagAvec(NdefRecord.createTextRecord("fr", "EXT-01")).intentDecouverte())
        }
        toast("Tag NFC sans site — ouvrez d'abord le site.")
        instr.runOnMainSync {
            instr.callActivityOnNewIntent(rule.activity, tagAvec(NdefRecord.createUri("gears3k://e/$siteId/EXT-01")).intentDecouverte())
        }
        voir("Programmer un tag NFC")
    }
}
