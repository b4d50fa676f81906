/*
 * Builds the option lists for a fire risk assessment and recomputes an AdrIncendie record from the
 * choices made in it. Each list entry carries a display text and a numeric factor, and 0.0 marks
 * an entry that has not been chosen yet. recalculer first tidies the record, then multiplies the
 * load, combustibility, energy and oxygen factors into a base risk. It derives a residual risk, an
 * evacuation score and a firefighting score from that base risk. Each result is sorted into bands
 * with limits at 25, 100 and 400, and a text is picked for each result. Any missing input yields
 * 0.0 and "Il manque des informations".
 */
package be.dralalin.gears3k.data

import java.util.Locale
import kotlin.math.abs

/**
 * The same help text is shared by every evacuation-time entry, including the "En attente" one, so
 * each choice shows the same explanation.
 */
private const val AIDE_TEMPS = "Temps d'évacuation : indique le temps nécessaire pour se mettre en lieu sûr à partir de l'espace à évacuer. Ce temps est déterminé au cours d'un ou plusieurs exercices d'évacuation réalistes."

/**
 * Each upper limit is exclusive, so a value on a limit goes to the higher band: 24.99 is VERT,
 * 25.0 is JAUNE and 400.0 is ROUGE. Zero and negative values mean the score could not be computed.
 */
fun niveauPrebes(valeur: Double): NiveauPrebes = when {
    valeur <= 0.0 -> NiveauPrebes.VIDE
    valeur < 25.0 -> NiveauPrebes.VERT
    valeur < 100.0 -> NiveauPrebes.JAUNE
    valeur < 400.0 -> NiveauPrebes.ORANGE
    else -> NiveauPrebes.ROUGE
}

/**
 * Math.rint rounds a half to the even neighbour. With factor 2.5, the base 25.0 gives 62.5, which
 * rounds to 62 rather than 63.
 */
private fun seuilChargeArrondi(base: Double, factor: Double): Int = Math.rint(base * factor).toInt()

/**
 * The thresholds arrive as doubles, so they are matched with a tolerance rather than with ==.
 */
private fun memeValeur(a: Double, b: Double): Boolean = abs(a - b) < 1e-9

/**
 * The quantities in the text scale with the floor surface. With 30 m² the factor is 1.5, so 10 kg
 * becomes 15 kg, 25 l becomes 38 l (from 37.5) and 1000 kg becomes 1500 kg.
 */
fun libelleChargePourSeuil(surface: Double, valeurSeuil: Double): String {
    val factor = factorSurface(surface)
    val k10 = seuilChargeArrondi(10.0, factor)
    val k50 = seuilChargeArrondi(50.0, factor)
    val k100 = seuilChargeArrondi(100.0, factor)
    val k1000 = seuilChargeArrondi(1000.0, factor)
    val l25 = seuilChargeArrondi(25.0, factor)
    val l50 = seuilChargeArrondi(50.0, factor)
    val l200 = seuilChargeArrondi(200.0, factor)
    // Only the five values used by itemsCharge have a text. Any other value, including the 0.0 of
    // "En attente", gives an empty string.
    return when {
        memeValeur(valeurSeuil, 5.0) ->
            "< $k10 kg de matières solides combustibles OU < $l25 l de liquide combustible OU carburant d'automobile."
        memeValeur(valeurSeuil, 15.0) ->
            "< $k50 kg de matières solides combustibles OU < $l25 l de liquide combustible OU carburant d'automobile."
        memeValeur(valeurSeuil, 25.0) ->
            "< $k100 kg de matières solides combustibles OU < $l50 l de liquide combustible OU < $l25 l de liquide (facilement) inflammable."
        memeValeur(valeurSeuil, 50.0) ->
            "< $k1000 kg de matières solides combustibles OU < $l200 l de liquide combustible OU < $l50 l de liquide (facilement) inflammable."
        memeValeur(valeurSeuil, 100.0) ->
            "> $k1000 kg de matières solides combustibles OU > $l200 l de liquide combustible OU > $l50 l de liquide (facilement) inflammable " +
                "OU atmosphère potentiellement explosive (gaz ou poussières)."
        else -> ""
    }
}

/**
 * The entry values 5, 15, 25, 50 and 100 become chargeValeur, which is the first factor of the
 * base risk in recalculer. Their texts are rebuilt for the given surface each time the list is
 * created.
 */
fun itemsCharge(surface: Double) = listOf(
    PrebesItem("En attente", 0.0, "Sélection en attente."),
    PrebesItem(libelleChargePourSeuil(surface, 5.0), 5.0, "Charge calorifique très faible."),
    PrebesItem(libelleChargePourSeuil(surface, 15.0), 15.0, "Charge calorifique faible."),
    PrebesItem(libelleChargePourSeuil(surface, 25.0), 25.0, "Charge calorifique modérée."),
    PrebesItem(libelleChargePourSeuil(surface, 50.0), 50.0, "Charge calorifique élevée."),
    PrebesItem(libelleChargePourSeuil(surface, 100.0), 100.0, "Charge calorifique très élevée ou ATEX.")
)

/**
 * The second field is the combustibility multiplier. It runs from 0.1 to 10, with 1.0 as the
 * neutral case.
 */
fun itemsCombustibilite() = listOf(
    PrebesItem("En attente", 0.0, "Sélection en attente."),
    PrebesItem("Matières non combustibles ou quasi non combustibles", 0.1, "Matières ne contribuant pratiquement pas au développement d'un incendie."),
    PrebesItem("Matières difficilement combustibles", 0.5, "Combustion lente ou difficile sans apport d'énergie externe."),
    PrebesItem("Matières susceptibles de prendre feu avec un objet incandescent (par ex. une cigarette allumée)", 1.0, "Inflammation possible par source d'énergie faible."),
    PrebesItem("Matières susceptibles de prendre feu en présence d'une flamme (inflammables)", 4.0, "Inflammation en présence d'une flamme ou d'étincelles."),
    PrebesItem("Matières facilement inflammables ou explosibles", 10.0, "Risque d'inflammation ou d'explosion rapide.")
)

/**
 * The energy multiplier follows the same 0.1 to 10 scale, with 0.0 meaning that no choice has been
 * made.
 */
fun itemsEnergie() = listOf(
    PrebesItem("En attente", 0.0, "Sélection en attente."),
    PrebesItem("Pas de source d'énergie significative", 0.1, "Aucune source d'allumage ou d'énergie significative."),
    PrebesItem("Électricité limitée - temps de présence réduit", 0.5, "Présence limitée de personnes ou d'équipements électriques."),
    PrebesItem("Électricité limitée - temps de présence normal", 1.0, "Utilisation normale d'équipements électriques."),
    PrebesItem("Électricité importante ou procédés exothermiques", 4.0, "Sources d'énergie importantes ou chaleur générée."),
    PrebesItem("Apport d'énergie permanent ou très important", 10.0, "Risque d'allumage élevé ou permanent.")
)

/**
 * Normal air (21 %) has the value 1.0, so only depleted or enriched atmospheres change the base
 * risk.
 */
fun itemsOxygene() = listOf(
    PrebesItem("En attente", 0.0, "Sélection en attente."),
    PrebesItem("Atmosphère inerte ou fortement appauvrie en O2", 0.1, "Combustion fortement limitée par le manque d'oxygène."),
    PrebesItem("Atmosphère légèrement appauvrie en O2", 0.5, "Teneur en oxygène inférieure aux conditions normales."),
    PrebesItem("Conditions atmosphériques normales (21%)", 1.0, "Atmosphère ambiante normale."),
    PrebesItem("Enrichissement possible en oxygène", 4.0, "Apport ou stockage d'oxydants ou enrichissement ponctuel."),
    PrebesItem("Apport d'oxygène important (oxydants, ventilation forcée)", 10.0, "Conditions favorisant fortement la combustion.")
)

/**
 * These values divide the base risk rather than multiply it. "Néant" has 1.0 so that it leaves the
 * result unchanged. The list has no 0.0 entry because an unused slot is represented by "Néant".
 */
fun itemsMesures() = listOf(
    PrebesItem("Néant", 1.0, "Aucune mesure de réduction (facteur 1)."),
    PrebesItem("Compartimentage / local EX", 40.0, "Local EX ou compartimentage adapté au risque ATEX."),
    PrebesItem("Coffre-fort / compartimentage", 10.0, "Isolement par coffre-fort ou compartimentage efficace."),
    PrebesItem("Détection automatique d'incendie", 10.0, "Détection automatique permettant une intervention rapide."),
    PrebesItem("Entretien et contrôle périodiques", 10.0, "Maintenance et contrôles réguliers des installations."),
    PrebesItem("Surveillance atmosphère O2 < 10 %", 10.0, "Surveillance continue empêchant une atmosphère explosive."),
    PrebesItem("Surveillance atmosphère O2 < 16 %", 5.0, "Surveillance de l'atmosphère pour limiter le risque."),
    PrebesItem("Permis de feu avec mesures adéquates", 5.0, "Travaux par points chauds encadrés par permis de feu."),
    PrebesItem("Limiter la charge calorifique", 2.0, "Quantités de matières combustibles limitées."),
    PrebesItem("Interdiction de fumer", 2.0, "Interdiction stricte de fumer dans le local."),
    PrebesItem("Prévention des étincelles", 2.0, "Mesures contre les sources d'allumage mécaniques ou électriques.")
)

/**
 * These detection factors are one of the four terms multiplied into the evacuation time when the
 * criteria method is used.
 */
fun itemsDetection() = listOf(
    PrebesItem("En attente", 0.0, "Sélection en attente."),
    PrebesItem("Détection automatique instantanée", 0.1, "Détection automatique d'incendie immédiate."),
    PrebesItem("Pas de détection automatique, personnes éveillées et autonomes", 0.5, "Personnes capables de détecter et d'évacuer sans aide."),
    PrebesItem("Pas de détection automatique, personnes parfois endormies ou dépendantes", 1.0, "Détection repose sur les occupants ou le personnel."),
    PrebesItem("Détection automatique avec délai significatif", 2.0, "Détection automatique mais délai d'alerte important."),
    PrebesItem("Pas de détection, personnes endormies ou dépendantes", 10.0, "Détection très difficile ou impossible.")
)

/**
 * The distance factor is 1.0 below 30 m and is smaller for shorter escape routes.
 */
fun itemsDistance() = listOf(
    PrebesItem("En attente", 0.0, "Sélection en attente."),
    PrebesItem("Distance < 10 mètres", 0.3, "Sortie de secours proche (< 10 m)."),
    PrebesItem("Distance < 20 mètres", 0.6, "Distance d'évacuation modérée."),
    PrebesItem("Distance < 30 mètres", 1.0, "Parcours d'évacuation acceptable."),
    PrebesItem("Distance importante (30 à 60 m)", 5.0, "Parcours d'évacuation long."),
    PrebesItem("Distance très importante (> 60 m)", 10.0, "Parcours d'évacuation très long.")
)

/**
 * The lowest factor, 0.2, applies when there are escorts and a yearly drill. The factor rises to
 * 10 where there is no evacuation organisation at all.
 */
fun itemsExercices() = listOf(
    PrebesItem("En attente", 0.0, "Sélection en attente."),
    PrebesItem("Présence d'accompagnateurs pour évacuer + formation et participation annuelle à un exercice évacuation", 0.2, "Accompagnement et exercice annuel."),
    PrebesItem("Formation à l'évacuation et exercice annuel", 0.5, "Personnel formé et exercice régulier."),
    PrebesItem("Consignes d'évacuation affichées et connues", 1.0, "Consignes claires et connues du personnel."),
    PrebesItem("Peu ou pas de formation / exercice", 5.0, "Organisation d'évacuation insuffisante."),
    PrebesItem("Aucune organisation d'évacuation", 10.0, "Aucune préparation à l'évacuation.")
)

/**
 * Exit factors start at 1.0, so having exits never lowers the evacuation time; it can only leave
 * it unchanged or raise it.
 */
fun itemsSorties() = listOf(
    PrebesItem("En attente", 0.0, "Sélection en attente."),
    PrebesItem("Deux sorties ou plus, correctement réparties", 1.0, "Au moins deux issues de secours adaptées."),
    PrebesItem("Une seule sortie ou plusieurs sorties regroupées", 2.0, "Une seule issue ou issues non indépendantes."),
    PrebesItem("Capacité du local > 60 personnes (sorties insuffisantes)", 5.0, "Nombre de sorties insuffisant pour la capacité.")
)

/**
 * These values are used directly as the evacuation time when methodeEvac is 1. For example, "Délai
 * < 3 minutes" contributes 0.5.
 */
fun itemsTempsEvacuation() = listOf(
    PrebesItem("En attente", 0.0, AIDE_TEMPS),
    PrebesItem("Délai < 1 minute", 0.1, AIDE_TEMPS),
    PrebesItem("Délai < 3 minutes", 0.5, AIDE_TEMPS),
    PrebesItem("Délai < 5 minutes", 1.0, AIDE_TEMPS),
    PrebesItem("Délai < 10 minutes", 5.0, AIDE_TEMPS),
    PrebesItem("Délai < 15 minutes", 10.0, AIDE_TEMPS)
)

/**
 * The list order does not follow the value. The entry without a service is 10.0 and the
 * best-trained service is 0.01, and this value multiplies rin in the lcir score.
 */
fun itemsSli() = listOf(
    PrebesItem("En attente", 0.0, "Sélection en attente."),
    PrebesItem("Pas de service interne de lutte contre l'incendie", 10.0, "Aucun service interne organisé."),
    PrebesItem("Service de lutte contre l'incendie, pas de formation périodique", 7.0, "Service présent mais formation insuffisante."),
    PrebesItem("Service de lutte contre l'incendie, formation périodique (théorie et pratique)", 0.1, "Service formé et entraîné régulièrement."),
    PrebesItem("Service de lutte contre l'incendie, formation théorique uniquement", 0.05, "Formation théorique sans exercices pratiques réguliers."),
    PrebesItem("Service de lutte contre l'incendie, formation et exercices réguliers", 0.01, "Service très bien formé et entraîné.")
)

/**
 * lciValeur is multiplied with sliValeur and rin, so a fixed or automatic installation (0.1)
 * divides the firefighting score by 100 compared with no means at all (10).
 */
fun itemsLci() = listOf(
    PrebesItem("En attente", 0.0, "Sélection en attente."),
    PrebesItem("Pas de moyens d'extinction adaptés", 10.0, "Moyens d'extinction absents ou inadaptés."),
    PrebesItem("Moyens d'extinction portables insuffisants", 7.0, "Extincteurs portables insuffisants ou non adaptés."),
    PrebesItem("Moyens d'extinction portables avec prise en compte de la classe d'incendie / risque", 1.0, "Extincteurs adaptés au risque présent."),
    PrebesItem("Moyens d'extinction portables + colonne sèche ou RIA", 0.5, "Moyens portables complétés par installation fixe."),
    PrebesItem("Moyens d'extinction automatiques ou installation fixe adaptée", 0.1, "Installation fixe ou automatique adaptée au risque.")
)

/**
 * The bands are the same as in niveauPrebes, so the text and the colour level of rin always agree.
 */
private fun libelleRin(valeur: Double): String = when {
    valeur <= 0.0 -> "Il manque des informations"
    valeur < 25.0 -> "Risque d'incendie normal"
    valeur < 100.0 -> "Risque d'incendie accru, mesures nécessaires"
    valeur < 400.0 -> "Risque d'incendie élevé, mesures techniques nécessaires"
    else -> "Risque d'incendie très élevé, mesures importantes nécessaires"
}

/**
 * The prefix becomes part of the sentence. recalculer passes "Risque d'incendie résiduel" to build
 * the residual-risk text.
 */
private fun libelleRisqueSeuil(valeur: Double, prefixe: String): String = when {
    valeur <= 0.0 -> "Il manque des informations"
    valeur < 25.0 -> "$prefixe normal, protection de base nécessaire"
    valeur < 100.0 -> "$prefixe accru, mesures nécessaires"
    valeur < 400.0 -> "$prefixe élevé, mesures techniques nécessaires"
    else -> "$prefixe très élevé, mesures importantes nécessaires"
}

/**
 * An uncomputed residual risk gets no remark, while its label still reports the missing
 * information.
 */
private fun remarqueRir(valeur: Double): String = when {
    valeur <= 0.0 -> ""
    valeur < 25.0 -> "Ce risque d'incendie résiduel est considéré comme acceptable. Une protection de base de 1 unité d'extinction par 150 m² est suffisante."
    valeur < 100.0 -> "Des mesures organisationnelles ou techniques complémentaires sont recommandées."
    valeur < 400.0 -> "Des mesures techniques significatives sont nécessaires pour maîtriser ce risque."
    else -> "Le risque d'incendie résiduel est très élevé. Des mesures drastiques sont requises."
}

/**
 * The remark uses the same bands as libelleRevac for the product of evacuation time and rin.
 */
private fun remarqueRevac(valeur: Double): String = when {
    valeur <= 0.0 -> ""
    valeur < 25.0 -> "Le temps d'évacuation par rapport au risque d'incendie est acceptable."
    valeur < 100.0 -> "Le temps d'évacuation est trop long pour être acceptable. Des mesures procédurales ou organisationnelles supplémentaires sont nécessaires pour maîtriser le risque à l'évacuation."
    valeur < 400.0 -> "L'évacuation est problématique au regard du risque d'incendie. Des mesures structurelles ou organisationnelles importantes sont requises."
    else -> "L'évacuation est dangereuse au regard du risque d'incendie. Des mesures immédiates sont indispensables."
}

/**
 * For revac = 0.25 × 25 = 6.25, this returns "Évacuation suffisante".
 */
private fun libelleRevac(valeur: Double): String = when {
    valeur <= 0.0 -> "Il manque des informations"
    valeur < 25.0 -> "Évacuation suffisante"
    valeur < 100.0 -> "Évacuation insuffisante, des mesures sont nécessaires"
    valeur < 400.0 -> "Évacuation problématique, des mesures techniques sont nécessaires"
    else -> "Évacuation dangereuse"
}

/**
 * A score of 400 or more is described as having no firefighting service, whatever options were
 * actually chosen.
 */
private fun libelleLcir(valeur: Double): String = when {
    valeur <= 0.0 -> "Il manque des informations"
    valeur < 25.0 -> "Lutte contre l'incendie suffisante / adéquate"
    valeur < 100.0 -> "Lutte contre l'incendie insuffisante"
    valeur < 400.0 -> "Lutte contre l'incendie problématique"
    else -> "Service de lutte contre l'incendie inexistant"
}

/**
 * The remark is empty at zero so that incomplete records show only the label.
 */
private fun remarqueLcir(valeur: Double): String = when {
    valeur <= 0.0 -> ""
    valeur < 25.0 -> "Le service interne de lutte contre l'incendie est adapté au risque d'incendie présent."
    valeur < 100.0 -> "Le service interne de lutte contre l'incendie n'est pas en mesure de maîtriser le risque d'incendie."
    valeur < 400.0 -> "Le service de lutte contre l'incendie est problématique au regard du risque."
    else -> "Le service interne de lutte contre l'incendie est inexistant compte tenu du risque d'incendie."
}

/**
 * A slot counts as empty when its value is zero or negative, or when it holds 1.0 with the label
 * "Néant" or a blank label. Any other label with 1.0 counts as an active measure.
 */
private fun estNeant(libelle: String, valeur: Double): Boolean =
    valeur <= 0.0 || (valeur == 1.0 && (libelle.equals("Néant", ignoreCase = true) || libelle.isBlank()))

/**
 * An empty slot becomes the neutral factor 1.0, so the product in recalculer stays unchanged. An
 * active measure returns its own value.
 */
private fun facteurMesure(libelle: String, valeur: Double): Double = when {
    estNeant(libelle, valeur) -> 1.0
    valeur <= 0.0 -> 0.0
    else -> valeur
}

// With a measured evacuation time but no real selection, reset the choice to "En attente".
private fun normaliserMethode(adr: AdrIncendie): AdrIncendie {
    // Records that use the criteria method pass through untouched.
    if (adr.methodeEvac != 1) return adr
    val libelle = adr.tempsEvacLibelle.trim()
    // An empty label or "Méthode des 4 critères" means that no actual time entry has been
    // selected.
    val incomplet = libelle.isEmpty() ||
        libelle.equals("Méthode des 4 critères", ignoreCase = true)
    if (adr.tempsEvacValeur <= 0.0 && incomplet) {
        return adr.copy(tempsEvacLibelle = "En attente", tempsEvacValeur = 0.0)
    }
    return adr
}

// Moves the active measures to the first slots and fills the rest with "Néant".
private fun normaliserMesures(adr: AdrIncendie): AdrIncendie {
    // filter keeps the original slot order and keeps duplicates. A record therefore has at most
    // four active measures.
    val actives = listOf(
        adr.mesure1Libelle to adr.mesure1Valeur,
        adr.mesure2Libelle to adr.mesure2Valeur,
        adr.mesure3Libelle to adr.mesure3Valeur,
        adr.mesure4Libelle to adr.mesure4Valeur,
    ).filter { (lib, valeur) -> !estNeant(lib, valeur) }
    // Missing positions are filled with ("Néant", 1.0). For example, [Néant, Détection 10, blank
    // 0.0, Interdiction 2] becomes [Détection 10, Interdiction 2, Néant 1, Néant 1].
    fun slot(i: Int) = actives.getOrElse(i) { "Néant" to 1.0 }
    val s1 = slot(0)
    val s2 = slot(1)
    val s3 = slot(2)
    val s4 = slot(3)
    return adr.copy(
        mesure1Libelle = s1.first, mesure1Valeur = s1.second,
        mesure2Libelle = s2.first, mesure2Valeur = s2.second,
        mesure3Libelle = s3.first, mesure3Valeur = s3.second,
        mesure4Libelle = s4.first, mesure4Valeur = s4.second,
    )
}

fun AdrIncendie.recalculer(): AdrIncendie {
    // The method is normalised before the measures, and the returned copy is built from base. As a
    // result the tidied selections are stored along with the new scores.
    val base = normaliserMesures(normaliserMethode(this))
    // A single unchosen factor makes the whole base risk 0.0, rather than letting a 0.0 collapse
    // the product silently. For example, the factors 25 × 1 × 1 × 1 give rin = 25, which falls in
    // the JAUNE band.
    val rin = if (
        base.chargeValeur <= 0.0 || base.combustibiliteValeur <= 0.0 ||
        base.energieValeur <= 0.0 || base.oxygeneValeur <= 0.0
    ) 0.0 else base.chargeValeur * base.combustibiliteValeur *
        base.energieValeur * base.oxygeneValeur
    val rinLibelle = libelleRin(rin)
    // Empty slots contribute 1.0. With Détection automatique (10) and Interdiction de fumer (2),
    // the divisor is 20.
    val facteurMesures =
        facteurMesure(base.mesure1Libelle, base.mesure1Valeur) *
            facteurMesure(base.mesure2Libelle, base.mesure2Valeur) *
            facteurMesure(base.mesure3Libelle, base.mesure3Valeur) *
            facteurMesure(base.mesure4Libelle, base.mesure4Valeur)
    // The residual risk is rin divided by the measures. For example, 25 / 20 = 1.25, which is
    // "normal".
    val (rir, rirLibelle, rirRemarque) =
        if (rin <= 0.0 || facteurMesures <= 0.0) {
            Triple(0.0, "Il manque des informations", "")
        } else {
            val v = rin / facteurMesures
            Triple(v, libelleRisqueSeuil(v, "Risque d'incendie résiduel"), remarqueRir(v))
        }
    // Method 1 takes the chosen time value directly. Any other methodeEvac value multiplies
    // detection, distance, exercises and exits, and every one of them must be above zero.
    val tempsEvac = if (base.methodeEvac == 1) {
        if (base.tempsEvacValeur <= 0.0) 0.0 else base.tempsEvacValeur
    } else {
        if (base.detectionValeur <= 0.0 || base.distanceValeur <= 0.0 ||
            base.exercicesValeur <= 0.0 || base.sortiesValeur <= 0.0
        ) 0.0 else base.detectionValeur * base.distanceValeur *
            base.exercicesValeur * base.sortiesValeur
    }
    // The evacuation score is the time multiplied by rin. For example, 0.5 × 1.0 × 0.5 × 1.0 =
    // 0.25, and 0.25 × 25 = 6.25.
    val (revac, revacLibelle, revacRemarque) =
        if (rin <= 0.0 || tempsEvac <= 0.0) {
            Triple(0.0, "Il manque des informations", "")
        } else {
            val v = tempsEvac * rin
            Triple(v, libelleRevac(v), remarqueRevac(v))
        }
    // The firefighting score needs rin as well as both firefighting inputs. For example, 0.1 × 1.0
    // × 25 = 2.5, which is adequate.
    val (lcir, lcirLibelle, lcirRemarque) =
        if (base.sliValeur <= 0.0 || base.lciValeur <= 0.0 || rin <= 0.0) {
            Triple(0.0, "Il manque des informations", "")
        } else {
            val v = base.sliValeur * base.lciValeur * rin
            Triple(v, libelleLcir(v), remarqueLcir(v))
        }
    // Every derived field is overwritten on each call, so a value stored earlier never survives a
    // change of input.
    return base.copy(
        rinLibelle = rinLibelle,
        rinValeur = rin,
        rirLibelle = rirLibelle,
        rirValeur = rir,
        rirRemarque = rirRemarque,
        revacLibelle = revacLibelle,
        revacValeur = revac,
        revacRemarque = revacRemarque,
        lcirLibelle = lcirLibelle,
        lcirValeur = lcir,
        lcirRemarque = lcirRemarque
    )
}

/**
 * The new record goes through recalculer at once, so its labels and scores follow the same rules
 * as those of an edited record.
 */
fun adrVide(siteId: Long, localId: Long): AdrIncendie =
    AdrIncendie(siteId = siteId, localId = localId, dateAnalyse = aujourdhuiIso()).recalculer()

/**
 * A result is above zero only when every input it depends on was chosen. This holds true only
 * after recalculer has filled the score fields.
 */
fun AdrIncendie.estComplete(): Boolean =
    rinValeur > 0.0 && rirValeur > 0.0 && revacValeur > 0.0 && lcirValeur > 0.0

/**
 * An uncomputed value is shown as an em dash instead of "0".
 */
fun formaterValeurPrebes(valeur: Double): String {
    if (valeur <= 0.0) return "\u2014"
    // The French locale uses a comma as the decimal mark, which is why the comma is trimmed. For
    // example, 6.25 gives "6,25", 2.5 gives "2,50" then "2,5", and 100.0 gives "100,00" then
    // "100," then "100".
    return String.format(Locale.FRANCE, "%.2f", valeur).trimEnd('0').trimEnd(',')
}

/**
 * A surface of 20 m² is the reference with factor 1.0. A missing or non-positive surface also uses
 * 1.0, and 40 m² doubles every quantity.
 */
private fun factorSurface(surface: Double): Double = if (surface <= 0.0) 1.0 else surface / 20.0
