package be.dralalin.gears3k.ui.equip

/**
 * Combinator combinant les flux de sélection
 * (drapeau `sessionActive`, `typeCode`, `modeleCode`, `modeleSession`) et les `SessionExtras`
 * en un [EquipListViewModel.SessionFiltre].
 */
private class SessionFiltreCombiner {
    /**
     * Parameters are positional: a feeds active, t typeCode, m modeleCode, ms modeleSession.
     * Swapping two String flows would silently mix the filters.
     */
    operator fun invoke(
        a: Boolean,
        t: String,
        m: String,
        ms: String,
        extras: EquipListViewModel.SessionExtras,
    ): EquipListViewModel.SessionFiltre = EquipListViewModel.SessionFiltre(
        active = a,
        typeCode = t,
        modeleCode = m,
        modeleSession = ms,
        masquer = extras.masquer,
        recherche = extras.recherche,
        tri = extras.tri,
        reprise = extras.reprise,
        apresControleId = extras.apresControleId,
    )

}
