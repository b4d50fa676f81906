package be.dralalin.gears3k.ui.equip

/** Étapes de l'assistant d'ajout d'un équipement. */
enum class EtapeAjoutEquip { TYPE, IDENTIFICATION, LOCAL, COMPLEMENTS, RECAP, TERMINE }
