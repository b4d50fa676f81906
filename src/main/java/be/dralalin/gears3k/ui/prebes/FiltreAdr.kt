/*
 * Three filter states for a list: all, to do, and done.
 */
package be.dralalin.gears3k.ui.prebes

internal enum class FiltreAdr { TOUS, A_FAIRE, FAITS }
