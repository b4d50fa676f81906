/*
 * Maps an index to the key computed for the item at that position.
 */
package be.dralalin.gears3k.ui.site

internal class SiteListItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        val item = items[i]
        return key.invoke(item)
    }
}
