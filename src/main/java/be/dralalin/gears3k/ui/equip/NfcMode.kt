/*
 * Selects one of two NFC modes, LIRE or ECRIRE.
 */
package be.dralalin.gears3k.ui.equip

enum class NfcMode { LIRE, ECRIRE }
