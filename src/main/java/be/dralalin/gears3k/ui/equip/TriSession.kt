package be.dralalin.gears3k.ui.equip

/** Ordre de tri de la session. */
enum class TriSession { NUMERO, INFRASTRUCTURE }
