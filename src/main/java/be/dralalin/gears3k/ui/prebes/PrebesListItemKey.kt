/*
 * Turns a per-item key function into an index-based one by looking up items[index].
 */
package be.dralalin.gears3k.ui.prebes

private class PrebesListItemKey(
    private val key: (LignePrebes) -> Any,
    private val items: List<LignePrebes>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
