/*
 * Content-type function that gives every item null, so all items share one type.
 */
package be.dralalin.gears3k.ui.machines

internal object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
