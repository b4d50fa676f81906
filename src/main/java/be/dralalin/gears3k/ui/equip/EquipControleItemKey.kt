/*
 * Adapts a key function over (index, item) into one that takes only the index.
 */
package be.dralalin.gears3k.ui.equip

class EquipControleItemKey(
        private val key: (Int, ReponseCritereUi) -> Any,
        private val items: List<ReponseCritereUi>,
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(i, items[i])
}
