package be.dralalin.gears3k.ui.machines

/**
 * Type de contenu de l'item à la position [index], calculé pour l'élément correspondant de la liste.
 */
internal class IndexedContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must be a valid position in items, or indexing throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
