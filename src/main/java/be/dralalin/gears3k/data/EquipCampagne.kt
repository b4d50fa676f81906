package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.PrimaryKey

// === Équipements — couche DONNÉES (CAMPAGNE de contrôle) ============================
//
// Une CAMPAGNE = un contrôle collectif d'une série (type + modèle) sur un SITE :
//  - combien d'équipements étaient prévus et combien ont été faits
//  - une trace datée (date du contrôle, clôture)
//  - `partielle` signale un tour de contrôle non terminé.

// Une campagne de contrôle de série.
@Entity(tableName = "equip_campagnes")
data class EquipCampagne(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val siteId: Long,
    val typeCode: String,
    val modeleCode: String,
    // Date du contrôle, format ISO (aaaa-mm-jj).
    val dateControle: String,
    // Items prévus dans la série et faits au moment de la clôture.
    val nbPrevus: Int,
    val nbFaits: Int,
    // Tour de contrôle non terminé.
    val partielle: Boolean,
    val clotureeAt: String,
    val remarques: String = "",
    // Horodatage de l'export ; null = jamais exportée.
    val exportedAt: String? = null,
)
