/*
 * Wraps the view model's modifier call as a function object that takes an AdrIncendie transform
 * and forwards it unchanged.
 */
package be.dralalin.gears3k.ui.prebes

import be.dralalin.gears3k.data.AdrIncendie

internal class PrebesFicheModifierRef(
    private val viewModel: PrebesFicheViewModel,
) : ((AdrIncendie) -> AdrIncendie) -> Unit {
    override operator fun invoke(bloc: (AdrIncendie) -> AdrIncendie) = viewModel.modifier(bloc)
}
