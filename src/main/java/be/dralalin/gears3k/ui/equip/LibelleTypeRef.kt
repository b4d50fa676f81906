/*
 * Exposes the view model's libelleType as a plain String-to-String function.
 */
package be.dralalin.gears3k.ui.equip

internal class LibelleTypeRef(
    private val receiver: EquipListViewModel
) : (String) -> String {
    override fun invoke(type: String): String {
        return receiver.libelleType(type)
    }
}
