package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Modèle de contrôle d'un type d'équipement, par `(typeCode, code)`.
 *
 * [periodiciteMois] : périodicité du contrôle en mois ; null si non renseignée.
 */
@Entity(
    tableName = "equip_modeles",
    indices = [Index(value = ["typeCode", "code"], unique = true)],
)
data class EquipModele(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val typeCode: String,
    val code: String,
    val libelle: String,
    val description: String = "",
    val periodiciteMois: Int? = null,
)
