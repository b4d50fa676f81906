package be.dralalin.gears3k.ui.equip

/** Maps a lazy list index to the key of the item at that index. */
class InventaireOngletItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * The index must be within items; the key function receives the element itself.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
