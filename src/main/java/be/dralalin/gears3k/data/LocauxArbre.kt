package be.dralalin.gears3k.data

/** Le parent d'un local : cherché par son id de local, sinon par son id de PC. */
fun parentDe(
    local: SiteLocal,
    parId: Map<Long, SiteLocal>,
    parPc: Map<Long, SiteLocal>,
): SiteLocal? {
    val parentLocal = local.parentLocalId?.let { parId[it] }
    // The local-id link wins. The PC-id link is used only when parentLocalId is null or names no
    // known local.
    return parentLocal ?: local.parentPcId?.let { parPc[it] }
}

/**
 * Ordonne les locaux en arbre (parcours en profondeur), chacun accompagné
 * de sa profondeur pour l'indentation. Les frères sont triés par nom.
 * Les locaux pris dans un cycle ne sont pas perdus : ils sont ajoutés
 * à la racine en fin de liste.
 */
fun ordonnerLocaux(locaux: List<SiteLocal>): List<Pair<SiteLocal, Int>> {
    if (locaux.isEmpty()) return emptyList()
    val parId = locaux.associateBy { it.id }
    // If two locals share a pcId, toMap keeps the last one.
    val parPc = locaux.mapNotNull { l -> l.pcId?.let { it to l } }.toMap()
    // A local whose parent is unknown lands under the null key, so the walk treats it as a root.
    val enfants = locaux.groupBy { parentDe(it, parId, parPc)?.id }

    val visites = HashSet<Long>()
    val resultat = ArrayList<Pair<SiteLocal, Int>>(locaux.size)

    fun marcher(parentId: Long?, profondeur: Int) {
        val frereOrdonnes = enfants[parentId]
            ?.sortedBy { it.nom.lowercase() }
            ?: return
        for (local in frereOrdonnes) {
            // add returns false for an id already placed, so a cycle cannot recurse forever and
            // each local appears only once.
            if (visites.add(local.id)) {
                resultat += local to profondeur
                marcher(local.id, profondeur + 1)
            }
        }
    }

    marcher(null, 0)
    // Orphelins : ni vraies racines, ni joignables depuis la racine (cycle).
    locaux.filter { it.id !in visites }
        .sortedBy { it.nom.lowercase() }
        .forEach { resultat += it to 0 }
    return resultat
}

/**
 * Chemin complet d'un local, de la racine au local, séparé par " / ".
 * Ex. « Zone A / Atelier / CNC 04 ». Calculé à la lecture, donc toujours à jour
 * quand un parent est déplacé ou renommé.
 */
fun localisationCalculee(
    local: SiteLocal,
    parId: Map<Long, SiteLocal>,
    parPc: Map<Long, SiteLocal>,
): String {
    val chemin = ArrayList<String>()
    var courant: SiteLocal? = local
    val vus = HashSet<Long>()
    while (courant != null && vus.add(courant.id)) {   // vus protège des cycles
        chemin += courant.nom
        courant = parentDe(courant, parId, parPc)
    }
    // Names were gathered from the local up to the root, e.g. CNC 04, Atelier, Zone A, hence the
    // reversal.
    return chemin.asReversed().joinToString(" / ")
}

/** Le local correspond-il à une recherche (nom ou localisation, sans casse) ? */
fun SiteLocal.correspondRecherche(requete: String): Boolean {
    val q = requete.trim()
    // A blank query matches every local.
    if (q.isEmpty()) return true
    return nom.contains(q, ignoreCase = true) ||
        localisation.contains(q, ignoreCase = true)
}

/**
 * Choisir `candidatParentId` comme parent de `localId` créerait-il un cycle ?
 * True si le candidat EST le local, ou s'y relie par descendance (on remonte
 * la chaîne des parents du candidat ; si on tombe sur `localId`, cycle).
 * Un local à créer (localId == 0) ne peut pas former de cycle.
 */
fun parentInterdit(
    localId: Long,
    candidatParentId: Long,
    locaux: List<SiteLocal>,
): Boolean {
    if (localId == 0L) return false
    if (candidatParentId == localId) return true
    val parId = locaux.associateBy { it.id }
    val parPc = locaux.mapNotNull { l -> l.pcId?.let { it to l } }.toMap()
    val vus = HashSet<Long>()
    // An unknown candidate id gives null, so no cycle is reported.
    var courant: SiteLocal? = parId[candidatParentId]
    while (courant != null && vus.add(courant.id)) {
        if (courant.id == localId) return true
        courant = parentDe(courant, parId, parPc)
    }
    return false
}
