/*
 * Drives MainActivity's equipment-control screens under Robolectric on a 1280×800 dp
 * configuration, then checks what reaches the database and SessionTerrain. Each test seeds a site
 * and usually a pack directly through the DAOs: one type, one model with two criteria, and two
 * extinguishers. It then clicks through the screens by visible text, waiting up to five seconds
 * for each text to appear. SessionTerrain is a process-wide object, so it is cleared before every
 * test. Assertions read controls, criterion results and campaigns back through the repository's
 * database.
 */
package be.dralalin.gears3k.controles

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import be.dralalin.gears3k.GearsApp
import be.dralalin.gears3k.MainActivity
import be.dralalin.gears3k.base
import be.dralalin.gears3k.data.AppDatabase
import be.dralalin.gears3k.data.EquipCampagne
import be.dralalin.gears3k.data.EquipCritere
import be.dralalin.gears3k.data.EquipModele
import be.dralalin.gears3k.data.EquipType
import be.dralalin.gears3k.data.Equipement
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.Site
import be.dralalin.gears3k.oublierSessionTerrain
import be.dralalin.gears3k.ui.equip.SessionTerrain
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sessions de contrôle des équipements de sécurité (issue 8), depuis MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
class SessionControleTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Read through the current activity each time, because every Robolectric test has its own
     * Application and repository.
     */
    private val repo: GearsRepository get() = (rule.activity.application as GearsApp).repository
    private val db: AppDatabase
        get() = repo.base
    /**
     * Today's date as an ISO yyyy-MM-dd string. It is the form compared with the session date and
     * the control dates.
     */
    private val aujourdhui = LocalDate.now().toString()
    /**
     * Set by semer and semerPack. They remain 0 until seeding runs.
     */
    private var siteId = 0L
    private var ext1 = 0L

    @Before
    fun sessionTerrainVierge() {
        // Clears the etat and prefs fields left by an earlier test's session.
        oublierSessionTerrain()
    }

    /** Site, et (avec [pack]) ce qu'apporte un pack PC, par les DAO : type EXT, modèle ANN et ses critères, deux extincteurs. */
    private fun semer(pack: Boolean = true) = runBlocking {
        siteId = db.siteDao().inserer(Site(nom = "École des Tilleuls", createdAt = "2026-01-01T00:00:00Z"))
        // Without the pack, only the site exists. This lets a test open the session screen before
        // any type or model is present.
        if (!pack) return@runBlocking
        semerPack()
    }

    private suspend fun semerPack() {
        db.equipTypeDao().upsert(EquipType(code = "EXT", libelle = "Extincteur"))
        db.equipModeleDao().upsert(EquipModele(typeCode = "EXT", code = "ANN", libelle = "Contrôle annuel", periodiciteMois = 12))
        db.equipCritereDao().upsert(EquipCritere(typeCode = "EXT", modeleCode = "ANN", code = "P", libelle = "Pression correcte", typeReponse = "oui_non", ordre = 0))
        db.equipCritereDao().upsert(EquipCritere(typeCode = "EXT", modeleCode = "ANN", code = "M", libelle = "Masse (kg)", typeReponse = "nombre", ordre = 1))
        // Only the first extinguisher's id is kept, for reading its controls. The second one only
        // counts toward the remaining total.
        ext1 = equipement("EXT-01", "Hall")
        equipement("EXT-02", "Cuisine")
    }

    private suspend fun equipement(reference: String, localisation: String) = db.equipementDao().inserer(
        Equipement(siteId = siteId, typeCode = "EXT", reference = reference, localisation = localisation,
            createdAt = "2026-01-01T00:00:00Z", updatedAt = "2026-01-01T00:00:00Z"),
    )

    /**
     * waitUntil fails the test if no node with the text appears within 5000 ms.
     */
    private fun attendreTexte(texte: String, substring: Boolean = false) = rule.waitUntil(5_000) {
        rule.onAllNodesWithText(texte, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun cliquer(texte: String, substring: Boolean = false) {
        attendreTexte(texte, substring)
        // Clicks the first match. A failing scroll, such as for a node outside any scrollable
        // container, is ignored.
        val noeud = rule.onAllNodesWithText(texte, substring = substring).onFirst()
        runCatching { noeud.performScrollTo() }
        noeud.performClick()
    }

    /** Sites → hub → Équipements → onglet Session. */
    private fun ouvrirSession() {
        cliquer("École des Tilleuls")
        cliquer("Équipements")
        cliquer("Session")
    }

    /**
     * Opens the field's picker by its label, then clicks the option by its text.
     */
    private fun choisir(champ: String, option: String) {
        cliquer(champ)
        cliquer(option)
    }

    /**
     * Type, model and controller are set, while the control date keeps the screen's default. The
     * start message confirms the session began.
     */
    private fun demarrer(controleur: String = "Alice") {
        ouvrirSession()
        choisir("Type d'équipement", "Extincteur")
        choisir("Modèle de contrôle", "Contrôle annuel")
        // Text plus a set-text action targets the editable field itself rather than another node
        // showing the same label.
        rule.onNode(hasText("Contrôleur") and hasSetTextAction()).performTextInput(controleur)
        cliquer("Démarrer")
        attendreTexte("Nouvelle session — page blanche, tout est à recontrôler.")
    }

    /**
     * Lists only the first extinguisher's controls.
     */
    private fun controles() = runBlocking { db.equipControleDao().parEquipement(ext1) }

    @Test
    fun demarrerSession_etapesManquantesPuisDemarrage() {
        // Starts without a pack and inserts it while the screen is open. The next expected prompt
        // shows the screen follows database changes without navigating.
        semer(pack = false)
        ouvrirSession()
        attendreTexte("Importez d'abord un pack depuis GeARS-3L (icône import).")
        runBlocking { semerPack() }
        attendreTexte("1 — Choisissez un type d'équipement.")
        choisir("Type d'équipement", "Extincteur")
        attendreTexte("2 — Choisissez un modèle de contrôle.")
        choisir("Modèle de contrôle", "Contrôle annuel")
        attendreTexte("4 — Indiquez le nom du contrôleur.")
        // Clearing the date brings up the step-3 prompt. Choosing AUJOURD'HUI then sets the date
        // that the final assertion compares with aujourdhui.
        cliquer("Date de contrôle")
        cliquer("EFFACER")
        attendreTexte("3 — Indiquez la date de contrôle.")
        cliquer("Date de contrôle")
        cliquer("AUJOURD'HUI")
        rule.onNode(hasText("Contrôleur") and hasSetTextAction()).performTextInput("Alice")
        cliquer("Démarrer")
        attendreTexte("Nouvelle session — page blanche, tout est à recontrôler.")
        // Le démarrage passe à l'onglet Contrôle : les deux extincteurs restent à contrôler.
        attendreTexte("0 contrôlé(s) · 2 restant(s)")
        // The started session must carry exactly the choices made, including today's date.
        val etat = SessionTerrain.active!!
        assertEquals(listOf(siteId, "EXT", "ANN", aujourdhui, "Alice"), listOf(etat.siteId, etat.typeCode, etat.modeleCode, etat.date, etat.controleur))
    }

    @Test
    fun enregistrerControle_depuisOngletControle() {
        semer()
        demarrer()
        attendreTexte("EXT-01", substring = true)
        // Opens the first extinguisher's control from its Contrôler action.
        rule.onAllNodesWithContentDescription("Contrôler").onFirst().performClick()
        attendreTexte("1. Pression correcte")
        rule.onNodeWithText("Contrôleur : Alice").assertExists()
        cliquer("Non conforme")
        // P is answered non-compliant and M gets 6. The checks expect conforme 0 for P and
        // valeurNombre 6.0 for M.
        rule.onNode(hasText("Valeur") and hasSetTextAction()).performTextInput("6")
        cliquer("Enregistrer le contrôle")
        attendreTexte("1 contrôlé(s) · 1 restant(s)")
        val c = controles().single()
        assertEquals(listOf("EXT", "ANN", aujourdhui, "Alice", "non_conforme"), listOf(c.typeCode, c.modeleCode, c.dateControle, c.controleur, c.resultatGlobal))
        val r = runBlocking { db.equipResultatDao().parControle(c.id) }.associateBy { it.codeCritere }
        assertEquals(0, r.getValue("P").conforme)
        assertEquals(6.0, r.getValue("M").valeurNombre)
    }

    @Test
    fun enregistrerControle_sansControleur() {
        semer()
        // Sans session ni contrôleur mémorisé, depuis « Nouveau contrôle » de la fiche.
        cliquer("École des Tilleuls")
        cliquer("Équipements")
        cliquer("EXT-01", substring = true)
        cliquer("ANN — Contrôle annuel")
        // With no session, the controller is undefined. Saving must be refused and store nothing.
        attendreTexte("Contrôleur non défini (session)")
        cliquer("Enregistrer le contrôle")
        attendreTexte("Contrôleur manquant : indiquez-le dans l'onglet Session avant de contrôler.")
        assertTrue(controles().isEmpty())
    }

    @Test
    fun supprimerControle_depuisHistorique() {
        semer()
        // The control is created through the repository, not the UI, and then deleted from the
        // extinguisher's history.
        runBlocking { repo.creerControle(ext1, "ANN", "2026-03-02", "Alice", "conforme", "", emptyList()) }
        cliquer("École des Tilleuls")
        cliquer("Équipements")
        cliquer("EXT-01", substring = true)
        attendreTexte("2026-03-02", substring = true)
        rule.onNodeWithContentDescription("Supprimer le contrôle").apply { runCatching { performScrollTo() } }.performClick()
        // Deletion is checked by polling the database until no control remains.
        rule.waitUntil(5_000) { controles().isEmpty() }
    }

    @Test
    fun cloturerSession_partielle() {
        semer()
        demarrer()
        cliquer("Session")
        cliquer("Clôturer le contrôle")
        // Closing with no control recorded is refused. The control inserted next makes the session
        // count 1 of 2.
        attendreTexte("Aucun contrôle saisi. Utilisez Annuler, ou contrôlez au moins un équipement.")
        runBlocking { repo.creerControle(ext1, "ANN", aujourdhui, "Alice", "conforme", "", emptyList()) }
        attendreTexte("Session en cours : 1 contrôlé(s), 1 restant(s).")
        cliquer("Clôturer le contrôle")
        attendreTexte("Contrôle clôturé (1/2 — partielle). Envoyez-le au PC.")
        val c = runBlocking { db.equipCampagneDao().parSite(siteId) }.single()
        // 2 planned (both extinguishers), 1 done, flagged partial. Closing also ends the active
        // session.
        assertEquals(listOf(2, 1, true), listOf(c.nbPrevus, c.nbFaits, c.partielle))
        assertNull(SessionTerrain.active)
        // La clôture passe la main à l'envoi au PC.
        attendreTexte("Exporter les contrôles")
    }

    @Test
    fun annulerSession_garderLesControles() {
        semer()
        demarrer()
        runBlocking { repo.creerControle(ext1, "ANN", aujourdhui, "Alice", "conforme", "", emptyList()) }
        cliquer("Session")
        cliquer("Annuler la session")
        attendreTexte("Session annulée.")
        attendreTexte("Démarrer")
        assertNull(SessionTerrain.active)
        assertEquals(1, controles().size)
        assertTrue(runBlocking { db.equipCampagneDao().parSite(siteId) }.isEmpty())
    }

    @Test
    fun rouvrirEtSupprimerCampagne() {
        semer()
        runBlocking {
            // Two closed partial campaigns exist before the session starts.
            for (date in listOf("2026-02-01", "2026-02-15")) {
                db.equipCampagneDao().inserer(EquipCampagne(siteId = siteId, typeCode = "EXT", modeleCode = "ANN",
                    dateControle = date, nbPrevus = 2, nbFaits = 1, partielle = true, clotureeAt = "${date}T10:00:00Z"))
            }
        }
        demarrer()
        cliquer("Session")
        cliquer("Rouvrir")
        // Reopening is refused while a session is active, so the test cancels that session first.
        attendreTexte("Clôturez ou annulez la session en cours avant d'en rouvrir une.")
        cliquer("Annuler la session")
        attendreTexte("Session annulée.")
        cliquer("Rouvrir")
        attendreTexte("Session rouverte — continuez le contrôle.")
        val etat = SessionTerrain.active!!
        // A reopened session is marked as a resumption, with apresControleId at 0.
        assertEquals(listOf("ANN", true, 0L), listOf(etat.modeleCode, etat.reprise, etat.apresControleId))
        cliquer("Session")
        // Annuler la reprise garde la campagne rouverte ; la clôturer la remplace.
        cliquer("Annuler la session")
        attendreTexte("Session annulée.")
        // Cancelling a resumed session deletes no campaign, so both remain.
        assertEquals(2, runBlocking { db.equipCampagneDao().parSite(siteId) }.size)
        cliquer("Rouvrir")
        attendreTexte("Session rouverte — continuez le contrôle.")
        // The control uses the reopened campaign's date so that closing counts it.
        runBlocking { repo.creerControle(ext1, "ANN", "2026-02-15", "Alice", "conforme", "", emptyList()) }
        cliquer("Session")
        cliquer("Clôturer le contrôle")
        attendreTexte("Contrôle clôturé (1/2 — partielle). Envoyez-le au PC.")
        val campagnes = runBlocking { db.equipCampagneDao().parSite(siteId) }
        // Closing the resumed session still leaves two campaigns, one per date, with the later one
        // replaced by the new closure.
        assertEquals(listOf("2026-02-01" to 1, "2026-02-15" to 1), campagnes.map { it.dateControle to it.nbFaits })
        // ISO timestamps compare as strings in time order, so this checks the closure time moved
        // forward.
        assertTrue(campagnes.last().clotureeAt > "2026-02-15T10:00:00Z")
        // Deleting the first listed campaign must leave exactly one.
        rule.onAllNodesWithContentDescription("Supprimer la campagne").onFirst().apply { runCatching { performScrollTo() } }.performClick()
        rule.waitUntil(5_000) { runBlocking { db.equipCampagneDao().parSite(siteId) }.size == 1 }
    }
}
