package be.dralalin.gears3k.ui.equip

private class ItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must be valid for items; key receives the element, not the index.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
