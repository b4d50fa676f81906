/*
 * Five enum levels with ordinals 0 for VIDE through 4 for ROUGE.
 */
package be.dralalin.gears3k.data

enum class NiveauPrebes { VIDE, VERT, JAUNE, ORANGE, ROUGE }
