/*
 * Drives the Infrastructure (site locals) and ADR incendie modules through MainActivity under
 * Robolectric, on SDK 35 with a landscape 1280×800 dp screen. Each test seeds data through the
 * repository, and site() then opens the chosen module from the site list. Text is matched exactly,
 * and each test checks the result in the repository or, for deletion tombstones, in the SQLite
 * file itself. The locals tests cover search, creation with validation, duplicate type labels, and
 * deletion that re-parents children. The ADR tests cover the missing-surface guard, partial saving
 * and resetting a complete analysis.
 */
package be.dralalin.gears3k.infra

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.MainActivity
import be.dralalin.gears3k.data.AdrIncendie
import be.dralalin.gears3k.data.GearsRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Infrastructure (locaux du site) et ADR incendie, depuis MainActivity. */
@RunWith(AndroidJUnit4::class)
@Config(sdk = [35], qualifiers = "w1280dp-h800dp-land")
class InfraTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val repo: GearsRepository get() = (rule.activity.application as GearsApp).repository

    /**
     * Runs a suspend block with the repository as receiver, blocking the test thread, so seeding
     * and checks read like repository calls.
     */
    private fun <T> donnees(bloc: suspend GearsRepository.() -> T): T = runBlocking { repo.bloc() }

    /**
     * Waits up to 5 s for at least one node whose whole text equals texte.
     */
    private fun attendre(texte: String) =
        rule.waitUntil(timeoutMillis = 5_000) { rule.onAllNodesWithText(texte).fetchSemanticsNodes().isNotEmpty() }

    /**
     * onNodeWithText needs exactly one match, so this fails if the text appears on more than one
     * node after the wait.
     */
    private fun cliquer(texte: String) { attendre(texte); rule.onNodeWithText(texte).performClick() }

    /** Un site avec le type « Bureau » ; ouvre le module [module] depuis la liste des sites. */
    private fun site(module: String, locaux: suspend GearsRepository.(site: Long, type: Long) -> Unit = { _, _ -> }): Long {
        val id = donnees { creerSite("Site A").also { locaux(it, creerTypeLocal(it, "Bureau")) } }
        cliquer("Site A")
        cliquer(module)
        return id
    }

    @Test
    fun parcourirEtRechercherLesLocaux() {
        site("Infrastructure") { s, t ->
            val atelier = enregistrerLocal(s, 0, "Atelier", t, null, 0.0, 0)
            enregistrerLocal(s, 0, "Bureau 1", t, atelier, 12.0, 2)
            enregistrerLocal(s, 0, "Cave", t, null, 0.0, 0)
        }
        // The counter must show all three locals, then "1 sur 3" once "bur" leaves only Bureau 1;
        // Cave must be gone from the screen.
        attendre("3 locaux")
        rule.onNodeWithText("Rechercher").performTextInput("bur")
        attendre("1 sur 3")
        assertEquals(0, rule.onAllNodesWithText("Cave").fetchSemanticsNodes().size)
    }

    @Test
    fun creerUnLocal() {
        val s = site("Infrastructure")
        rule.onNodeWithContentDescription("Ajouter un local").performClick()
        attendre("Nouveau local")
        rule.onNodeWithText("Nom / localisation du local *").performTextInput("Réserve")
        cliquer("Enregistrer")
        // Saving without a type must show the validation message; the local is only stored once
        // Bureau is picked.
        attendre("Veuillez sélectionner un type de local.")
        rule.onNodeWithText("Type *").performClick()
        cliquer("Bureau")
        cliquer("Enregistrer")
        attendre("1 locaux")
        assertEquals(listOf("Réserve"), donnees { locauxSiteListe(s) }.map { it.nom })
    }

    @Test
    fun modifierLaSurfaceEffaceLAnalyseEtLaisseUneTombe() {
        var local = 0L
        site("Infrastructure") { s, t ->
            local = enregistrerLocal(s, 0, "Labo", t, null, 20.0, 0)
            // Analyse reçue du PC : connue de lui.
            enregistrerAdr(AdrIncendie(siteId = s, localId = local, connuePc = true))
        }
        cliquer("Labo")
        attendre("Modifier le local")
        rule.onNodeWithText("Surface en m² (nombre entier positif)").performTextReplacement("30")
        cliquer("Enregistrer")
        attendre("Surface modifiée")
        cliquer("OUI")
        // The surface change is saved after the confirmation, so the test waits for 30.0 before
        // checking that the analysis is gone.
        rule.waitUntil(5_000) { donnees { local(local)?.surface } == 30.0 }
        assertNull(donnees { adrParLocal(local) })
        // The tombstone table is read straight from gears3k.db in read-only mode, because the
        // repository is not used here to list tombstones.
        val base = SQLiteDatabase.openDatabase(rule.activity.getDatabasePath("gears3k.db").path, null, SQLiteDatabase.OPEN_READONLY)
        val tombes = base.use { DatabaseUtils.longForQuery(it, "SELECT COUNT(*) FROM adr_tombes WHERE idTabletteLocal = ?", arrayOf(local.toString())) }
        assertEquals(1L, tombes)
    }

    @Test
    fun ajouterUnTypeDeLocal() {
        site("Infrastructure")
        rule.onNodeWithContentDescription("Ajouter un local").performClick()
        cliquer("Ajouter un type de local")
        attendre("Nouveau type de local")
        // The label " bureau " must be refused as the existing "Bureau", so the test expects
        // trimming and a case-blind comparison.
        rule.onNodeWithText("Libellé du type").performTextInput(" bureau ")
        cliquer("Ajouter")
        attendre("Ce type de local existe déjà.")
    }

    @Test
    fun supprimerUnLocalRattacheSesEnfantsAuParent() {
        var atelier = 0L
        var armoire = 0L
        site("Infrastructure") { s, t ->
            atelier = enregistrerLocal(s, 0, "Atelier", t, null, 0.0, 0)
            val bureau = enregistrerLocal(s, 0, "Bureau 1", t, atelier, 0.0, 0)
            armoire = enregistrerLocal(s, 0, "Armoire", t, bureau, 0.0, 0)
        }
        cliquer("Bureau 1")
        attendre("Supprimer le local")
        rule.onNodeWithText("Supprimer le local").performClick()
        cliquer("OUI")
        attendre("2 locaux")
        val enfant = donnees { local(armoire) }!!
        assertEquals(atelier, enfant.parentLocalId)
        assertEquals("Atelier / Armoire", enfant.localisation)
    }

    @Test
    fun unLocalSansSurfaceNOuvrePasSonAnalyse() {
        site("ADR incendie") { s, t ->
            enregistrerLocal(s, 0, "Hall", t, null, 0.0, 0)
            enregistrerLocal(s, 0, "Salle", t, null, 40.0, 0)
        }
        attendre("Tous (2)")
        cliquer("Hall")
        attendre("Renseignez d'abord la surface du local.")
    }

    @Test
    fun encoderEtEnregistrerUneAnalyse() {
        var local = 0L
        site("ADR incendie") { s, t -> local = enregistrerLocal(s, 0, "Salle", t, null, 40.0, 0) }
        cliquer("Salle")
        attendre("Étape 1/5 — Informations")
        cliquer("Suivant")
        cliquer("Combustibilité")
        cliquer("Matières difficilement combustibles")
        rule.onNodeWithContentDescription("Enregistrer").performClick()
        attendre("Enregistrée. La fiche n'est pas encore complète.")
        assertEquals(0.5, donnees { adrParLocal(local) }!!.combustibiliteValeur, 0.0)
    }

    @Test
    fun remettreUneAnalyseAZero() {
        var local = 0L
        site("ADR incendie") { s, t ->
            local = enregistrerLocal(s, 0, "Salle", t, null, 40.0, 0)
            enregistrerAdr(
                AdrIncendie(
                    siteId = s, localId = local,
                    chargeValeur = 25.0, combustibiliteValeur = 1.0, energieValeur = 1.0, oxygeneValeur = 1.0,
                    detectionValeur = 1.0, distanceValeur = 1.0, exercicesValeur = 1.0, sortiesValeur = 2.0,
                    sliValeur = 0.1, lciValeur = 1.0,
                ),
            )
        }
        // Every factor is filled in, so the record counts as complete; resetting it must delete
        // the analysis row.
        cliquer("Salle")
        // Une fiche complète s'ouvre sur le récapitulatif.
        attendre("Récapitulatif")
        rule.onNodeWithContentDescription("Remettre à zéro").performClick()
        cliquer("OUI")
        attendre("Fiche remise à zéro.")
        assertNull(donnees { adrParLocal(local) })
    }
}
