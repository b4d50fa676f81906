/*
 * Turns a per-item key function into one taking a list index.
 */
package be.dralalin.gears3k.ui.prebes

class PrebesItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
