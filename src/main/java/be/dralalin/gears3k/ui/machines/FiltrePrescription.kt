/*
 * Three prescription filter choices; their ordinals follow this declaration order.
 */
package be.dralalin.gears3k.ui.machines

enum class FiltrePrescription { Toutes, AFaire, Non }
