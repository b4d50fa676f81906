package be.dralalin.gears3k.data

/**
 * Item du récapitulatif PREBES : libellé, valeur et description.
 */
data class PrebesItem(
    val libelle: String,
    val valeur: Double,
    val description: String
)
