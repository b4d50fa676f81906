package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Définition d'un champ personnalisé pour un type d'équipement.
 */
@Entity(tableName = "equip_champ_defs")
data class EquipChampDef(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val typeCode: String,
    val code: String,
    val libelle: String,
    val description: String = "",
    val typeDonnee: String,
    val obligatoire: Boolean = false,
    val unite: String = "",
    val ordre: Int = 0
)
