package be.dralalin.gears3k.data

/** Projection légère du référentiel (sans le SVG lourd) — drapeau « a un SVG ». */
data class EquipTypeResume(
    val code: String,
    val libelle: String,
    val aSvgFlag: Int = 0
) {
    /**
     * True only when the stored iconeSvg was non-empty, per the query's flag.
     */
    val aSvg: Boolean get() = aSvgFlag != 0
}
