/*
 * Turns a per-item content-type function into an index-based function over the list.
 */
package be.dralalin.gears3k.ui.prebes

private class PrebesListItemContentType(
    private val contentType: (LignePrebes) -> Any?,
    private val items: List<LignePrebes>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
