package be.dralalin.gears3k.ui.equip

/**
 * Combine les options de session (masquer les contrôlés, recherche libre,
 * tri, reprise, identifiant du contrôle de départ) en un unique
 * [EquipListViewModel.SessionExtras].
 */
private class SessionExtrasCombiner {
    /**
     * The values pass through unchanged. apres becomes apresControleId, and recherche is not
     * trimmed here.
     */
    operator fun invoke(
        masquer: Boolean,
        recherche: String,
        tri: TriSession,
        reprise: Boolean,
        apres: Long,
    ): EquipListViewModel.SessionExtras =
        EquipListViewModel.SessionExtras(
            masquer = masquer,
            recherche = recherche,
            tri = tri,
            reprise = reprise,
            apresControleId = apres,
        )
}
