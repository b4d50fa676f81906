package be.dralalin.gears3k.ui.equip

/** Métadonnées d'un type d'équipement. */
internal data class TypeMeta(val libelle: String, val aSvg: Boolean)
