package be.dralalin.gears3k.ui.equip

/** Lignes de la session, avec le nombre restant et le nombre contrôlé. */
data class SessionListeUi(val lignes: List<EquipLigneUi>, val nbRestants: Int, val nbControles: Int)
