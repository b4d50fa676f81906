/*
 * Wraps EquipListViewModel.calculerEtapeSessionManquante in a callable object, passing the stats,
 * type, model, session model and search text through unchanged and returning its nullable result.
 */
package be.dralalin.gears3k.ui.equip

import be.dralalin.gears3k.data.EquipTypeResume

private class EtapeSessionManquanteEtat {
    operator fun invoke(
        stats: List<EquipTypeResume>,
        typeCode: String,
        modeleCode: String,
        modeleSession: String,
        recherche: String,
    ): String? = EquipListViewModel.calculerEtapeSessionManquante(
        stats = stats,
        typeCode = typeCode,
        modeleCode = modeleCode,
        modeleSession = modeleSession,
        recherche = recherche,
    )
}
