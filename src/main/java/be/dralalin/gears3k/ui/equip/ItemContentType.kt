/*
 * Maps a list index to the content type computed for the item at that position.
 */
package be.dralalin.gears3k.ui.equip

class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
