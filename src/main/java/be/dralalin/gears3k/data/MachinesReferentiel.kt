/*
 * Holds a fixed checklist of machine safety prescriptions in French and derives chapter groupings
 * and display labels from it. The private list is the single source: prescriptionsMachines exposes
 * it flat, chapitresMachines walks it once in order and cuts it into titled chapters, and
 * libelleNumeroPrescription turns one entry into the number shown beside it. Grouping depends
 * entirely on list order, since each heading entry opens the chapter that the entries after it
 * fill. The integer answer codes, the expected answer count and the field length limits are plain
 * constants with no shared mutable state behind them.
 */
package be.dralalin.gears3k.data

/**
 * Entries come in three kinds, told apart by the third argument and the code: headings with false
 * and a plain numeric code (e.g. "1", "24"), intermediate lines with false and a code starting
 * with "L" (e.g. "L4a"), and questions with true. Order matters: moving a question above its
 * heading moves it into the previous chapter in chapitresMachines.
 */
private val PRESCRIPTIONS_MACHINES = listOf(
    PrescriptionRef(1, "1", false, "SYSTÈMES DE COMMANDE"),
    PrescriptionRef(1, "1.A", true, "Les systèmes de commande, qui ont une influence sur la sécurité, sont clairement visibles, reconnaissables et marqués de manière adéquate (uniformité du bouton de démarrage ; rapport logique avec l'effet escompté) ?"),
    PrescriptionRef(1, "1.B", true, "Les systèmes de commande se trouvent en dehors des zones dangereuses (c'est-à-dire dans les zones sans risque pour la sécurité ou la santé) ?"),
    PrescriptionRef(1, "1.C", true, "Les systèmes de commande sont placés de manière à n'impliquer aucun risque supplémentaire et sont protégés contre une mise en marche involontaire (utilisation d'un bouton de démarrage enfoncé, écran autour de l'interrupteur à pied…) ?"),
    PrescriptionRef(1, "1.D", true, "La présence de personnes dans la zone dangereuse est observable à partir du poste de commande ?"),
    PrescriptionRef(1, "1.E", true, "Si la présence de personnes dans la zone dangereuse est impossible, un signal d'avertissement sonore ou visuel est émis pour que les personnes exposées puissent échapper au danger imminent et que l'opérateur puisse contrôler le fonctionnement de ce signal ?"),
    PrescriptionRef(1, "1.F", true, "Le travailleur exposé dans une zone dangereuse a le temps et les moyens d'échapper au danger ?"),
    PrescriptionRef(1, "1.G", true, "Une panne ou une détérioration ne provoque pas une situation dangereuse ?"),
    PrescriptionRef(2, "2", false, "MISE EN MARCHE DE L'ÉQUIPEMENT DE TRAVAIL"),
    PrescriptionRef(2, "2.A", true, "La mise en marche intervient par une manipulation intentionnelle effectuée au moyen d'un système de commande prévu à cet effet (sauf risque insignifiant ou fonctionnement normal en cycle automatique) ?"),
    PrescriptionRef(2, "2.B", true, "La mise en marche intervient par une manipulation intentionnelle effectuée au moyen d'un système de commande prévu à cet effet pour la remise en marche après un arrêt, indépendamment de sa cause, et pour toute modification importante du fonctionnement ?"),
    PrescriptionRef(2, "2.C", true, "L'équipement de travail ne peut pas se mettre en marche automatiquement au moment du rétablissement de la tension après une panne d'électricité ou au moment de la fermeture de l'écran, ni aucune modification importante de la vitesse, de la pression, etc., ne peut se produire sans utilisation intentionnelle du système de commande, à l'exception du cycle automatique normal ?"),
    PrescriptionRef(3, "3", false, "ARRÊT DE L'ÉQUIPEMENT DE TRAVAIL"),
    PrescriptionRef(3, "3.A", true, "L'équipement de travail est muni d'un organe de commande pour arrêter l'installation le plus rapidement possible et la mettre en état de sécurité, et cet organe se trouve à portée de main de l'opérateur ?"),
    PrescriptionRef(3, "3.B", true, "L'ordre d'arrêt a priorité sur l'ordre de démarrage ?"),
    PrescriptionRef(3, "3.C", true, "Au moment de l'arrêt de l'équipement de travail ou de ses éléments dangereux, l'alimentation électrique des mécanismes d'entraînement concernés est interrompue ?"),
    PrescriptionRef(4, "4", false, "ARRÊT D'URGENCE"),
    PrescriptionRef(4, "4.A", true, "L'arrêt d'urgence est prévu lorsque sa nécessité ressort de l'évaluation du danger et du temps de mise hors circuit ?"),
    PrescriptionRef(4, "L4a", false, "L'arrêt d'urgence répond aux conditions suivantes :"),
    PrescriptionRef(4, "4.B", true, "- L'arrêt d'urgence est bien reconnaissable (couleur rouge sur fond jaune), clairement visible et accessible ?"),
    PrescriptionRef(4, "4.C", true, "- L'arrêt intervient dans les plus brefs délais ?"),
    PrescriptionRef(4, "4.D", true, "- L'arrêt d'urgence reste verrouillé, et sa libération ne peut pas mettre directement la machine en marche ?"),
    PrescriptionRef(5, "5", false, "DANGERS SPÉCIFIQUES"),
    PrescriptionRef(5, "5.A", true, "Une protection contre le lancement et la chute d'objets est prévue (écran comme protection contre la projection de copeaux, pâte à enduire…) ?"),
    PrescriptionRef(5, "5.B", true, "Il existe un dispositif d'évacuation et de collecte adéquat à la source en cas de risque de dégagement de gaz, d'émanations ou de fumée, ou en raison du déversement de liquides (par exemple, vanne à décharge, aspiration, bassin d'orage, bacs d'égouttage…) ?"),
    PrescriptionRef(6, "6", false, "STABILITÉ"),
    PrescriptionRef(6, "6.1", true, "L'équipement de travail possède une stabilité suffisante ou est muni de moyens de fixation adéquats ?"),
    PrescriptionRef(7, "7", false, "RISQUE DE RUPTURES – EXPLOSIONS"),
    PrescriptionRef(7, "7.A", true, "Les pièces et les raccords résistent à la contrainte à laquelle ils sont exposés ? À défaut de garantie en fonction du temps (tuyaux hydrauliques, pierre à aiguiser), un écran adéquat est prévu ou les instructions d'entretien sont rigoureusement suivies ?"),
    PrescriptionRef(7, "7.B", true, "Les outils et les pièces soumis à une force centrifuge sont protégés contre la projection (écran pour la pierre à aiguiser) ?"),
    PrescriptionRef(8, "8", false, "CONTACT AVEC DES PIÈCES MOBILES PRÉSENTANT UN RISQUE D'ACCIDENT"),
    PrescriptionRef(8, "8.A", true, "Les pièces mobiles sont entourées d'écrans ou de dispositifs de sécurité qui arrêtent le mouvement avant que la partie mobile puisse être atteinte ?"),
    PrescriptionRef(8, "L8a", false, "Les écrans ou les dispositifs de sécurité répondent-ils aux exigences suivantes :"),
    PrescriptionRef(8, "8.B", true, "- Ils sont robustes ?"),
    PrescriptionRef(8, "8.C", true, "- Ils n'entraînent aucun risque supplémentaire (par exemple, chute d'écran en cas de rupture de ressort ou rupture de câble en cas de contrepoids) ?"),
    PrescriptionRef(8, "8.D", true, "- Ils sont difficiles à contourner ou à mettre hors service (écran mobile au moyen d'une protection positive ; écran fixe ne pouvant être ouvert qu'à l'aide d'un outil) ?"),
    PrescriptionRef(8, "8.E", true, "- Ils sont suffisamment éloignés de la zone dangereuse (le mouvement dangereux se termine avant que la pièce tournante puisse être atteinte) ?"),
    PrescriptionRef(8, "8.F", true, "- Ils gênent la vue le moins possible ?"),
    PrescriptionRef(8, "8.G", true, "- Les opérations nécessaires, comme l'entretien, restent possibles, afin d'éviter que les écrans soient définitivement enlevés ?"),
    PrescriptionRef(9, "9", false, "ÉCLAIRAGE"),
    PrescriptionRef(9, "9.1", true, "Les points de travail et d'entretien sont suffisamment éclairés (RGPT art. 62) ? Dans le cas où une zone ne doit être éclairée que pour des travaux d'entretien, des baladeuses peuvent être utilisées pour l'éclairage."),
    PrescriptionRef(10, "10", false, "TEMPÉRATURE"),
    PrescriptionRef(10, "10.1", true, "Les parties à très haute ou très basse température sont protégées contre le contact (écran, grilles ou isolation en cas de température de contact supérieure à 50°C) ?"),
    PrescriptionRef(11, "11", false, "SIGNAUX D'ALARME"),
    PrescriptionRef(11, "11.A", true, "Les signaux d'alarme sont bien visibles et compréhensibles (signal lumineux et/ou sonore) ?"),
    PrescriptionRef(11, "11.B", true, "Aucune confusion n'est possible avec d'autres signaux ?"),
    PrescriptionRef(11, "11.C", true, "Il y a une uniformité du code et des couleurs des signaux d'alarme ?"),
    PrescriptionRef(12, "12", false, "UTILISATION ERRONÉE"),
    PrescriptionRef(12, "12.1", true, "L'équipement de travail n'est pas utilisé pour des travaux auxquels il n'est pas destiné ni dans des circonstances auxquelles il n'est pas destiné, et des instructions sont disponibles à ce sujet ?"),
    PrescriptionRef(13, "13", false, "ENTRETIEN"),
    PrescriptionRef(13, "13.A", true, "La mise au point, l'entretien, le réglage et le nettoyage interviennent quand la machine est à l'arrêt, à moins qu'ils puissent être effectués sans risque ?"),
    PrescriptionRef(13, "13.B", true, "L'entretien et l'inspection se déroulent conformément aux directives du fabricant, et un système de suivi a été élaboré ?"),
    PrescriptionRef(13, "13.C", true, "Les pièces à remplacer régulièrement doivent pouvoir être montées et démontées en toute sécurité ?"),
    PrescriptionRef(14, "14", false, "DÉCLENCHEMENT DE LA SOURCE D'ÉNERGIE"),
    PrescriptionRef(14, "14.A", true, "L'installation est prévue pour déclencher les sources d'énergie (interrupteur principal, robinets, fiche) ?"),
    PrescriptionRef(14, "14.B", true, "L'installation peut être verrouillée lorsqu'il est impossible pour l'opérateur de contrôler la persistance du déclenchement (par exemple, dispositif pour le cadenas et panneau « entretien en cours, ne pas mettre en marche ») ?"),
    PrescriptionRef(14, "14.C", true, "L'énergie résiduelle et/ou stockée peut être évacuée sans risque (pression, elco) ?"),
    PrescriptionRef(14, "14.D", true, "Le réenclenchement de l'installation n'implique aucun risque (par exemple, le risque d'une mise en marche immédiatement après un réenclenchement) ?"),
    PrescriptionRef(15, "15", false, "AVERTISSEMENTS ET SIGNALISATION"),
    PrescriptionRef(15, "15.A", true, "Des instructions d'utilisation succinctes et claires pour le fonctionnement, le mode d'emploi, l'inspection et l'entretien sont présentes ?"),
    PrescriptionRef(15, "15.B", true, "Des pictogrammes d'avertissement sont présents aux endroits nécessaires, et les substances dangereuses éventuellement utilisées sont conformes au RGPT art. 54 quinquies ?"),
    PrescriptionRef(16, "16", false, "ACCESSIBILITÉ"),
    PrescriptionRef(16, "16.A", true, "Il est possible d'accéder en toute sécurité à tous les points nécessaires pour la production, les travaux de mise au point et l'entretien (par exemple, en hauteur) ?"),
    PrescriptionRef(16, "16.B", true, "Si besoin, des dispositifs pour éviter de glisser, de trébucher ou de tomber (dispositifs antidérapants ; passage suffisamment large, supérieur à 80 cm, autour de l'équipement de travail) sont présents ?"),
    PrescriptionRef(17, "17", false, "PROTECTION"),
    PrescriptionRef(17, "17.A", true, "La prévention de la surchauffe et de l'incendie (protection thermostatique, installation d'extinction automatique, protection contre le court-circuit, la surintensité et les pertes de courant (RGIE)) est mise en place ?"),
    PrescriptionRef(17, "17.B", true, "La protection contre les dégagements de gaz, de substances ou d'émanations est fonctionnelle ?"),
    PrescriptionRef(17, "17.C", true, "La protection contre les rayons nocifs (UV, infrarouges, laser, radioactifs…) ou contre leurs réflexions est fonctionnelle ?"),
    PrescriptionRef(18, "18", false, "RISQUE D'EXPLOSION"),
    PrescriptionRef(18, "18.A", true, "Le risque d'explosion des liquides (très) inflammables, des gaz inflammables ou de substances est analysé et réduit au maximum ?"),
    PrescriptionRef(18, "18.B", true, "Le matériel électrique et le zonage sont conformes au certificat de conformité RGIE de l'organisme agréé ?"),
    PrescriptionRef(19, "19", false, "ÉLECTRICITÉ (respect du RGIE)"),
    PrescriptionRef(19, "19.A", true, "La confirmation de la conformité au RGIE est établie par un rapport de l'organisme agréé ?"),
    PrescriptionRef(19, "L19a", false, "Lorsqu'aucun rapport récent n'est disponible, les points suivants peuvent servir de fil conducteur pour l'évaluation de la conformité au RGIE :"),
    PrescriptionRef(19, "19.B", true, "Les marques et les certificats de conformité du fabricant au RGIE sont présents et en adéquation avec les FIE du lieu d'utilisation de l'équipement ?"),
    PrescriptionRef(19, "L19b", false, "Protection contre le contact direct :"),
    PrescriptionRef(19, "19.C", true, "- La protection des conducteurs sous tension est conforme au RGIE ?"),
    PrescriptionRef(19, "19.D", true, "- Les armoires de distribution électrique sont uniquement accessibles aux personnes autorisées ?"),
    PrescriptionRef(19, "L19c", false, "Protection contre le contact indirect :"),
    PrescriptionRef(19, "19.E", true, "- L'équipement est raccordé à la terre par un conducteur de terre vert/jaune ?"),
    PrescriptionRef(19, "19.F", true, "- En fonction du réseau (TT, TN ou IT), la protection contre les contacts indirects est conforme au RGIE ?"),
    PrescriptionRef(19, "19.G", true, "Conducteurs souples : aucune détérioration et aucun risque de détérioration des conducteurs sous tension (par exemple, au croisement de bords tranchants) ?"),
    PrescriptionRef(19, "19.H", true, "Il existe une protection fonctionnelle et conforme contre la surintensité et le court-circuit ?"),
    PrescriptionRef(19, "19.I", true, "Un interrupteur principal est présent et accessible ?"),
    PrescriptionRef(19, "19.J", true, "Le niveau de protection (IP XXX) contre la pénétration d'objets solides, l'humidité et les chocs est compatible avec les FIE du local ?"),
    PrescriptionRef(19, "19.K", true, "Les schémas électriques sont présents ?"),
    PrescriptionRef(20, "20", true, "L'installation et la mise à disposition pour les travailleurs sont sûres ?"),
    PrescriptionRef(21, "21", true, "Le montage et le démontage sont sûrs ?"),
    PrescriptionRef(22, "22", true, "L'équipement est protégé contre la foudre ?"),
    PrescriptionRef(23, "23", true, "Les travailleurs ont reçu les informations nécessaires à l'utilisation de l'équipement ?"),
    PrescriptionRef(24, "24", false, "Les documents suivants sont à la disposition des travailleurs :"),
    PrescriptionRef(24, "24.A", true, "Le manuel de procédure en français (utilisation et situations prévisibles) ?"),
    PrescriptionRef(24, "24.B", true, "Le manuel d'entretien ?"),
    PrescriptionRef(24, "24.C", true, "L'attestation CE ?"),
    PrescriptionRef(24, "24.D", true, "Le rapport de mise en service ?"),
    PrescriptionRef(24, "24.E", true, "La formation du ou des travailleurs est assurée ?")
)

/**
 * Four distinct integer codes; CONF_VIDE is the only negative value and CONF_SO is zero, so a
 * plain zero test can tell CONF_SO apart from the others.
 */
const val CONF_VIDE = -1
const val CONF_SO = 0
const val CONF_OUI = 1
const val CONF_NON = 2

/**
 * Equals the number of entries in the list whose third argument is true: 7 in chapter 1, then 3,
 * 3, 4, 2, 1, 2, 7, 1, 1, 3, 1, 3, 4, 2, 2, 3, 2, 11, the four bare questions 20 to 23 and 5 under
 * 24, for 71 in all. It is a literal and is not computed from the list, so adding or removing a
 * question leaves it unchanged unless it is edited too.
 */
const val NB_REPONSES_MACHINES = 71

/**
 * Maximum lengths in characters for the text fields of a machine record; they are only declared
 * here, and nothing in this file checks them.
 */
const val LONGUEUR_MARQUE = 80
const val LONGUEUR_TYPE = 80
const val LONGUEUR_TYPE_MACHINE = 80
const val LONGUEUR_LOCAL = 80
const val LONGUEUR_SERIE = 40
const val LONGUEUR_INTERNE = 40
const val LONGUEUR_COMMENTAIRE = 1000
const val LONGUEUR_PHOTO = 500
const val LONGUEUR_AUTRES_INFOS = 2000

/**
 * Returns the private list itself as a read-only List, in source order, with headings and "L"
 * lines mixed in among the questions.
 */
fun prescriptionsMachines(): List<PrescriptionRef> = PRESCRIPTIONS_MACHINES

/**
 * Builds the chapters in one pass over the list. With the current data this yields 21 chapters:
 * one for each heading "1" to "19", then "AUTRES POINTS" holding questions 20 to 23, then a last
 * chapter titled by the text of entry "24" holding 24.A to 24.E.
 */
fun chapitresMachines(): List<ChapitreMachines> {
    val resultat = mutableListOf<ChapitreMachines>()
    // titre and items describe the chapter being built; an empty titre means no chapter has been
    // opened yet.
    var titre = ""
    var items = mutableListOf<PrescriptionRef>()

    // Closes the chapter in progress. The empty-title check keeps the first heading from
    // publishing an untitled chapter, which also means any entries met before the first heading
    // are discarded.
    fun publier() {
        if (titre.isNotEmpty()) resultat.add(ChapitreMachines(titre, items))
    }

    // Entries that are neither parent nor enfant fall to the else branch and stay inside the
    // current chapter. These are the "L" lines such as "L8a" or "L19b", which keep their place as
    // sub-headings among the questions, and questions such as "6.1" and "9.1", whose dot keeps
    // them under chapters 6 and 9 instead of "AUTRES POINTS".
    PRESCRIPTIONS_MACHINES.forEach { ref ->
        val parent = !ref.reponse && !ref.code.startsWith("L")
        // Question sans sous-code (ni point ni lettre) : regroupée sous « AUTRES POINTS »
        val enfant = ref.reponse && !ref.code.contains('.') && ref.code.none { it.isLetter() }
        when {
            // A heading closes the current chapter and opens a new one titled by its text; the
            // heading entry itself is not added to any items list. Entry "24" is a heading, so it
            // closes "AUTRES POINTS" and opens the last chapter.
            parent -> {
                publier()
                titre = ref.texte
                // A new list is needed so that the following entries are not added to the list
                // already passed to the chapter just published.
                items = mutableListOf()
            }

            enfant -> {
                // Only the first of consecutive bare questions opens "AUTRES POINTS"; 21, 22 and
                // 23 find the title already set and are appended to the same list. A bare question
                // placed after some other heading would open a second "AUTRES POINTS" chapter.
                if (titre != "AUTRES POINTS") {
                    publier()
                    titre = "AUTRES POINTS"
                    items = mutableListOf()
                }
                items.add(ref)
            }

            else -> items.add(ref)
        }
    }
    // Publishes the last open chapter, the one opened by entry "24", because no later heading
    // closes it.
    publier()
    return resultat
}

/**
 * Gives the label shown beside an entry: empty for "L" lines, the full code for lettered
 * questions, and the numero for everything else.
 */
fun libelleNumeroPrescription(item: PrescriptionRef): String =
    when {
        // This test has to come first: "L4a" contains the capital letter L and would otherwise
        // match the next branch and show "L4a" as its label.
        item.code.startsWith("L") -> ""
        // Codes with a capital letter such as "1.A" or "19.K" are shown as they are. Only capitals
        // count, so a lowercase-only code would fall through to the numero. Headings like "3",
        // questions like "6.1" and bare questions like "20" show their numero rather than their
        // code.
        item.code.any { it in 'A'..'Z' } -> item.code
        else -> item.numero.toString()
    }
