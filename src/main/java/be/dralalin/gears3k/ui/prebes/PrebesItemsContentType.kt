/*
 * Adapts a per-item content-type function to index lookups into a list.
 */
package be.dralalin.gears3k.ui.prebes

class PrebesItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
