/*
 * Returns, for a list position, the response type of that item's criterion.
 */
package be.dralalin.gears3k.ui.equip

class EquipControleContentType(
        private val items: List<ReponseCritereUi>,
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = items[i].critere.typeReponse
}
