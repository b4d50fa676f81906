package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipControle

/**
 * Construit la liste de travail du bilan à partir des equipements,
 * de tous les contrôles et du filtre de session.
 *
 * Règles :
 *  - session inactive ou pas de type précis choisi → liste vide ;
 *  - on ne garde que le type précis sélectionné, non mis hors service ;
 *  - si un modèle est fixé, les déjà contrôlés sont décomptés du reste
 *    à faire (compteurs `aFaire`/`dejaControles`) ;
 *  - l'option `masquer` retire les déjà contrôlés de la liste ;
 *  - la saisie ajoute un filtre de recherche libre ;
 *  - l'ordre suit le tri choisi (numéro ou infrastructure) ;
 *  - chaque ligne porte le résultat de son dernier contrôle, ou null
 *    à défaut de contrôle.
 */
private class SessionListeBuilder {
    operator fun invoke(
        lignes: List<EquipLigneUi>,
        tousControles: List<EquipControle>,
        filtre: EquipListViewModel.SessionFiltre,
    ): SessionListeUi {
        // An inactive session or a blank type gives an empty list with both counters at zero.
        if (!filtre.active || filtre.typeCode.isBlank()) return SessionListeUi(emptyList(), 0, 0)

        // Only controls of the session's model made after its starting id count. The highest id
        // counts as the latest control per equipment. maxByOrNull never returns null here,
        // because groupBy creates no empty groups.
        val controleActif = tousControles
            .filter { it.modeleCode.equals(filtre.modeleCode, ignoreCase = true) && it.id > filtre.apresControleId }
            .groupBy { it.equipementId }
            .mapValues { (_, liste) -> liste.maxByOrNull { it.id } }

        val parType = lignes.filter {
            !it.equipement.declasse &&
                it.equipement.typeCode.equals(filtre.typeCode, ignoreCase = true)
        }
        // Counters are taken before the masquer and search filters, so they describe the whole
        // type, not the visible rows. Without a model, nothing counts as done.
        val dejaControles = if (filtre.modeleCode.isBlank()) 0
        else parType.count { controleActif.containsKey(it.equipement.id) }
        val aFaire = if (filtre.modeleCode.isBlank()) parType.size else parType.size - dejaControles

        val recherche = filtre.recherche.trim().lowercase()
        val filtree = parType.filter { ligne ->
            val dejaControle = controleActif.containsKey(ligne.equipement.id)
            !(filtre.masquer && dejaControle) && (recherche.isEmpty() || ligne.haystack.contains(recherche))
        }.let { liste ->
            when (filtre.tri) {
                // NUMERO keeps the incoming order of lignes.
                TriSession.NUMERO -> liste
                TriSession.INFRASTRUCTURE -> liste.sortedWith { a, b -> comparerLocalisation(a, b) }
            }
        }.map { ligne ->
            // Marque les lignes déjà contrôlées et reporte le résultat du dernier contrôle.
            ligne.copy(
                masque = controleActif.containsKey(ligne.equipement.id),
                resultatGlobal = controleActif[ligne.equipement.id]?.resultatGlobal,
            )
        }

        return SessionListeUi(lignes = filtree, aFaire = aFaire, dejaControles = dejaControles)
    }

    /**
     * A blank localisation falls back to situation. Ties are broken by reference, both compared
     * ignoring case.
     */
    private fun comparerLocalisation(a: EquipLigneUi, b: EquipLigneUi): Int {
        val ea = a.equipement
        val eb = b.equipement
        val la = ea.localisation.ifBlank { ea.situation }
        val lb = eb.localisation.ifBlank { eb.situation }
        val cmp = la.compareTo(lb, ignoreCase = true)
        return if (cmp != 0) cmp else ea.reference.compareTo(eb.reference, ignoreCase = true)
    }

}
