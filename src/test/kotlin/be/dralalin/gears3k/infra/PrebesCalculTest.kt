/*
 * Unit-tests the PREBES rules used by the fire risk analysis: level thresholds, value formatting,
 * the recalculer results and labels, the completeness check, measure ordering, and the charge
 * label by surface. All tests start from ficheComplete, a record with every factor filled, and
 * change one field with copy before recalculer runs. No Android runtime is involved.
 */
package be.dralalin.gears3k.infra

import be.dralalin.gears3k.data.AdrIncendie
import be.dralalin.gears3k.data.NiveauPrebes
import be.dralalin.gears3k.data.estComplete
import be.dralalin.gears3k.data.formaterValeurPrebes
import be.dralalin.gears3k.data.itemsDetection
import be.dralalin.gears3k.data.libelleChargePourSeuil
import be.dralalin.gears3k.data.niveauPrebes
import be.dralalin.gears3k.data.recalculer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Les règles PREBES sur lesquelles repose l'ADR incendie (PrebesCalcul.kt). */
class PrebesCalculTest {

    @Test
    fun niveauxAuxSeuils0_25_100_400() {
        val attendus = listOf(
            -1.0 to NiveauPrebes.VIDE, 0.0 to NiveauPrebes.VIDE, 0.01 to NiveauPrebes.VERT,
            24.99 to NiveauPrebes.VERT, 25.0 to NiveauPrebes.JAUNE, 99.99 to NiveauPrebes.JAUNE,
            100.0 to NiveauPrebes.ORANGE, 399.99 to NiveauPrebes.ORANGE, 400.0 to NiveauPrebes.ROUGE,
        )
        attendus.forEach { (valeur, niveau) -> assertEquals("valeur $valeur", niveau, niveauPrebes(valeur)) }
        assertEquals("\u2014", formaterValeurPrebes(0.0))
        assertEquals("12,5", formaterValeurPrebes(12.5))
        assertEquals("25", formaterValeurPrebes(25.0))
    }

    @Test
    fun rinRirRevacLcirDUneFicheComplete() {
        // With the charge at 25 and the other three factors at 1, RIN is 25.
        val adr = ficheComplete().recalculer()
        assertEquals(25.0, adr.rinValeur, 1e-9)
        assertEquals("Risque d'incendie accru, mesures nécessaires", adr.rinLibelle)
        // Mesures 10 × 2 : 25 / 20.
        assertEquals(1.25, adr.rirValeur, 1e-9)
        assertEquals("Risque d'incendie résiduel normal, protection de base nécessaire", adr.rirLibelle)
        // 4 critères 1 × 1 × 1 × 2, multiplié par le RIN.
        assertEquals(50.0, adr.revacValeur, 1e-9)
        assertEquals("Évacuation insuffisante, des mesures sont nécessaires", adr.revacLibelle)
        assertEquals(2.5, adr.lcirValeur, 1e-9)
        assertEquals("Lutte contre l'incendie suffisante / adéquate", adr.lcirLibelle)
        assertTrue(adr.estComplete())
        // Méthode du temps d'évacuation : le facteur choisi remplace les 4 critères.
        val temps = ficheComplete().copy(methodeEvac = 1, tempsEvacLibelle = "Délai < 10 minutes", tempsEvacValeur = 5.0).recalculer()
        // The chosen delay factor 5.0 replaces the four criteria: 25 × 5 = 125, a worse label than
        // the 50 of the four-criteria method.
        assertEquals(125.0, temps.revacValeur, 1e-9)
        assertEquals("Évacuation problématique, des mesures techniques sont nécessaires", temps.revacLibelle)
    }

    @Test
    fun uneDetectionImmediateAbaisseLeRisqueAEvacuation() {
        // Takes a detection item by its label and returns the REVAC of the complete record with
        // that item's factor in place.
        fun revac(libelle: String) = itemsDetection().first { it.libelle == libelle }
            .let { ficheComplete().copy(detectionLibelle = it.libelle, detectionValeur = it.valeur).recalculer().revacValeur }
        assertTrue(revac("Détection automatique instantanée") < revac("Pas de détection, personnes endormies ou dépendantes"))
    }

    @Test
    fun uneDonneeManquanteAnnuleLeResultatEtLaFicheEstIncomplete() {
        // One factor left "En attente" at 0.0 must zero all four results, set the
        // missing-information label and make the record incomplete.
        val adr = ficheComplete().copy(oxygeneLibelle = "En attente", oxygeneValeur = 0.0).recalculer()
        listOf(adr.rinValeur, adr.rirValeur, adr.revacValeur, adr.lcirValeur).forEach { assertEquals(0.0, it, 0.0) }
        assertEquals("Il manque des informations", adr.rirLibelle)
        assertFalse(adr.estComplete())
        // Méthode du temps sans délai choisi : le choix revient « En attente » et REVAC manque.
        val sansTemps = ficheComplete().copy(methodeEvac = 1, tempsEvacLibelle = "Méthode des 4 critères").recalculer()
        assertEquals("En attente", sansTemps.tempsEvacLibelle)
        assertEquals(0.0, sansTemps.revacValeur, 0.0)
        assertFalse(sansTemps.estComplete())
    }

    @Test
    fun lesMesuresActivesSontRegroupeesEnTete() {
        // "Néant" and empty measures must be moved after the active ones, and the empty slot
        // becomes "Néant". RIR is then 25 / (10 × 5) = 0.5.
        val adr = ficheComplete().copy(
            mesure1Libelle = "Néant", mesure1Valeur = 1.0,
            mesure2Libelle = "Détection automatique d'incendie", mesure2Valeur = 10.0,
            mesure3Libelle = "", mesure3Valeur = 0.0,
            mesure4Libelle = "Permis de feu avec mesures adéquates", mesure4Valeur = 5.0,
        ).recalculer()
        assertEquals(
            listOf("Détection automatique d'incendie", "Permis de feu avec mesures adéquates", "Néant", "Néant"),
            listOf(adr.mesure1Libelle, adr.mesure2Libelle, adr.mesure3Libelle, adr.mesure4Libelle),
        )
        assertEquals(0.5, adr.rirValeur, 1e-9)
    }

    @Test
    fun seuilsDeChargeSelonLaSurface() {
        // 40 m² : facteur 2.
        assertTrue(libelleChargePourSeuil(40.0, 5.0).startsWith("< 20 kg de matières solides combustibles OU < 50 l"))
        // 25 m² : 10 × 1,25 = 12,5, arrondi au pair.
        assertTrue(libelleChargePourSeuil(25.0, 5.0).startsWith("< 12 kg"))
        assertEquals("", libelleChargePourSeuil(40.0, 7.0))
    }

    /**
     * Every factor is filled, with values that give round results: RIN 25, measures 10 and 2,
     * exits 2 and SLI 0.1.
     */
    private fun ficheComplete() = AdrIncendie(
        siteId = 1, localId = 1,
        chargeLibelle = "charge", chargeValeur = 25.0,
        combustibiliteLibelle = "c", combustibiliteValeur = 1.0,
        energieLibelle = "e", energieValeur = 1.0,
        oxygeneLibelle = "o", oxygeneValeur = 1.0,
        mesure1Libelle = "Détection automatique d'incendie", mesure1Valeur = 10.0,
        mesure2Libelle = "Interdiction de fumer", mesure2Valeur = 2.0,
        detectionLibelle = "d", detectionValeur = 1.0,
        distanceLibelle = "d", distanceValeur = 1.0,
        exercicesLibelle = "x", exercicesValeur = 1.0,
        sortiesLibelle = "s", sortiesValeur = 2.0,
        sliLibelle = "sli", sliValeur = 0.1,
        lciLibelle = "lci", lciValeur = 1.0,
    )
}
