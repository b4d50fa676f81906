package be.dralalin.gears3k.ui.machines

/**
 * Clé de l'item à la position [index] : la clé calculée pour l'élément correspondant de la liste.
 */
internal class IndexedKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * index must be a valid position in items, or indexing throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
