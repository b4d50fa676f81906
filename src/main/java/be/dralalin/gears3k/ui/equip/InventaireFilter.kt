package be.dralalin.gears3k.ui.equip

/**
 * Filtre la liste de base selon type + saisie.
 *
 * @return Liste filtrée conservant l'ordre initial.
 */
private class InventaireFilter {
    operator fun invoke(
        equipements: List<EquipLigneUi>,
        typeCode: String,
        recherche: String,
    ): List<EquipLigneUi> {
        val typeFiltre = typeCode.trim()
        val filtreParType = if (typeFiltre.isEmpty()) equipements else equipements.filter {
            it.equipement.typeCode.equals(typeFiltre, ignoreCase = true)
        }
        // Only the query is lowercased and haystack is matched as is, so uppercase text in
        // haystack never matches.
        val texte = recherche.trim().lowercase()
        return if (texte.isEmpty()) filtreParType else filtreParType.filter { it.haystack.contains(texte) }
    }
}
