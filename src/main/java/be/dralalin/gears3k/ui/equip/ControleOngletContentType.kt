package be.dralalin.gears3k.ui.equip

/** Maps a lazy list index to the content type of the item at that index. */
class ControleOngletContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * The index must be within items; contentType receives the element itself.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
