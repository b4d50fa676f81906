/*
 * Adapts a per-item content-type function to the index-based form lazy lists use.
 */
package be.dralalin.gears3k.ui.site

internal class SiteListItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        val item = items[i]
        return contentType.invoke(item)
    }
}
