/*
 * Maps a list index to the key computed for the item at that position.
 */
package be.dralalin.gears3k.ui.equip

class ItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
