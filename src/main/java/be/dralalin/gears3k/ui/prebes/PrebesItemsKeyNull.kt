/*
 * Item-to-value function that ignores its argument and always returns null.
 */
package be.dralalin.gears3k.ui.prebes

object PrebesItemsKeyNull : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Any? = null
}
