package be.dralalin.gears3k.ui.prebes

import be.dralalin.gears3k.data.AdrIncendie
import be.dralalin.gears3k.data.SiteLocal

/** Ligne de l’arborescence aplatie. */
data class LignePrebes(
    val local: SiteLocal,
    val profondeur: Int,
    /** ADR correspondante, le cas échéant. */
    val adr: AdrIncendie?,
)
