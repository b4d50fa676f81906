package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Catalogue des critères d'une grille de contrôle, par `(typeCode, modeleCode)`.
 */
@Entity(
    tableName = "equip_modele_criteres",
    indices = [Index("typeCode"), Index("modeleCode"), Index("typeCode", "modeleCode")],
)
/**
 * No unique index covers code, so the same code can be stored twice for one type and model pair.
 * The composite index serves lookups on both codes together.
 */
data class EquipCritere(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,

    /** Type d'équipement concerné. */
    val typeCode: String,

    /** Modèle d'équipement concerné. */
    val modeleCode: String,

    /** Code court du critère. */
    val code: String,

    /** Libellé du critère. */
    val libelle: String,

    /** Description longue. */
    val description: String = "",

    /** Type de réponse attendu. */
    val typeReponse: String,

    /** Critère obligatoire ou optionnel. */
    val obligatoire: Boolean = true,

    /** Ordre d'affichage au sein du modèle. */
    val ordre: Int = 0,
)
