/*
 * Exposes the view model's libelleModele as a plain String-to-String function.
 */
package be.dralalin.gears3k.ui.equip

internal class LibelleModeleRef(
    private val receiver: EquipListViewModel
) : (String) -> String {
    override fun invoke(modele: String): String {
        return receiver.libelleModele(modele)
    }
}
