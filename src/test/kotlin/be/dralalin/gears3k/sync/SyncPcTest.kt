package be.dralalin.gears3k.sync

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.MainActivity
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.PendingZipImport
import be.dralalin.gears3k.stubs.PcGears3l
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Sync with the PC (issue 9): packs imported and sent, from MainActivity, the PC played by PcGears3l over loopback. */
@RunWith(AndroidJUnit4::class)
class SyncPcTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = rule.activity.application as GearsApp
    private fun <T> db(bloc: suspend GearsRepository.() -> T): T = runBlocking { app.repository.bloc() }

    private fun voir(texte: String, ms: Long = 5_000) =
        rule.waitUntil(ms) { rule.onAllNodes(hasText(texte, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun cliquer(texte: String) {
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(texte) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText(texte) and hasClickAction()).onFirst().performClick()
    }


    /** A PC pack: site name, one type with one model and criterion, equipment with these pcIds, two locals. */
    private fun pack(fichier: File, site: String, pcIds: List<Long>): File {
        fichier.parentFile!!.mkdirs()
        ZipOutputStream(fichier.outputStream()).use { z ->
            fun entree(nom: String, json: JSONObject) {
                z.putNextEntry(ZipEntry(nom)); z.write(json.toString().toByteArray()); z.closeEntry()
            }
            entree("manifest.json", JSONObject().put("site", JSONObject().put("nom", site)))
            entree("catalogue.json", JSONObject()
                .put("types", JSONArray().put(JSONObject().put("code", "EXT").put("libelle", "Extincteur")))
                .put("modeles", JSONArray().put(JSONObject().put("typeCode", "EXT").put("code", "ANN").put("libelle", "Annuel")))
                .put("criteres", JSONArray().put(JSONObject().put("typeCode", "EXT").put("modeleCode", "ANN")
                    .put("code", "PRES").put("libelle", "Pression").put("typeReponse", "oui_non"))))
            entree("inventaire.json", JSONObject().put("equipements", JSONArray(pcIds.map {
                JSONObject().put("pcId", it).put("typeCode", "EXT").put("reference", "EXT-$it").put("libelle", "Extincteur $it")
            })))
            entree("locaux.json", JSONObject()
                .put("typesLocaux", JSONArray().put(JSONObject().put("pcId", 1).put("libelle", "Classe")))
                .put("locaux", JSONArray()
                    .put(JSONObject().put("pcId", 10).put("typePcId", 1).put("nom", "Bâtiment A"))
                    .put(JSONObject().put("pcId", 11).put("parentPcId", 10).put("typePcId", 1).put("nom", "Classe 1"))))
        }
        return fichier
    }

    private fun inbox(nom: String) = File(PendingZipImport.inboxDir(rule.activity), nom)

    private fun siteNomme(nom: String) = db { sites().first() }.firstOrNull { it.nom == nom }


    @Test
    fun importeUnZipEnModeAccueilEtCreeLeSite() {
        pack(inbox("ecole.zip"), "École Jean Monnet", listOf(1L, 2L))
        cliquer("Sync PC")
        cliquer("Importer un .zip")
        cliquer("ecole.zip")
        rule.waitUntil(5_000) { siteNomme("École Jean Monnet") != null }
        voir("ADR incendie")
        val site = siteNomme("École Jean Monnet")!!
        assertEquals(2, db { equipements(site.id).first() }.size)
        val locaux = db { locauxSiteListe(site.id) }
        assertEquals("Bâtiment A / Classe 1", locaux.first { it.nom == "Classe 1" }.localisation)
        assertEquals(listOf("ANN"), db { modelesListe("EXT") }.map { it.code })
    }
}
