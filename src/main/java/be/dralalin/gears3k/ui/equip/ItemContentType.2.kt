package be.dralalin.gears3k.ui.equip

private class ItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must be valid for items; contentType receives the element, not its index.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
