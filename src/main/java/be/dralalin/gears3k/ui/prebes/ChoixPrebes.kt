package be.dralalin.gears3k.ui.prebes

import be.dralalin.gears3k.data.PrebesItem

/** Paramètres d’un sélecteur de liste (écran Préalables). */
internal data class ChoixPrebes(
    val titre: String,
    val items: List<PrebesItem>,
    val onChoisir: (PrebesItem) -> Unit,
)
