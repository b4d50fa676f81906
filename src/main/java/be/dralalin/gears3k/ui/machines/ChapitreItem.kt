package be.dralalin.gears3k.ui.machines

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import be.dralalin.gears3k.data.ChapitreMachines
import be.dralalin.gears3k.data.MachineReponse
import be.dralalin.gears3k.data.PrescriptionRef

/**
 * Item de la liste lazy : un carré de chapitre, déplié ou replié.
 */
internal class ChapitreItem(
    private val items: List<Pair<ChapitreMachines, List<PrescriptionRef>>>,
    private val viewModel: MachineFicheViewModel,
    private val ouverts: MutableState<Set<String>>,
    private val reponses: State<Map<String, MachineReponse>>,
    private val commentairesOuverts: MutableState<Set<String>>,
) {
    // A class cannot implement a @Composable function type (the Compose compiler gives its invoke
    // other parameters than the interface's), so the item list calls this operator from its lambda.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be a position in items, or the lookup throws.
        val (chapitre, lignes) = items[index]
        // Open state is keyed by title, so chapters sharing a title open and close together.
        val ouvert = chapitre.titre in ouverts.value
        // Reading .value here makes this item recompose when the answers or the open sets change.
        val reponsesMap = reponses.value
        val commentaires = commentairesOuverts.value
        ChapitreCarte(
            chapitre = chapitre,
            visibles = lignes,
            ouvert = ouvert,
            // L'état est relu au clic : le chapitre a pu être basculé depuis la composition.
            onBasculer = {
                ouverts.value = if (chapitre.titre in ouverts.value) ouverts.value - chapitre.titre else ouverts.value + chapitre.titre
            },
            reponses = reponsesMap,
            commentairesOuverts = commentaires,
            onCommentaireOuvert = { code -> commentairesOuverts.value = commentairesOuverts.value + code },
            onConformite = viewModel::choisirConformite,
            onCommentaire = viewModel::changerCommentaire,
        )
    }
}
