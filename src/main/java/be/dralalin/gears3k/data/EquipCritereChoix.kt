package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Choix proposé pour un critère d'une grille de contrôle, par
 * `(typeCode, modeleCode, critereCode)`.
 */
@Entity(
    tableName = "equip_critere_choix",
    indices = [Index(value = ["typeCode", "modeleCode", "critereCode", "code"], unique = true)],
)
data class EquipCritereChoix(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val typeCode: String,
    val modeleCode: String,
    /** Code du critère concerné. */
    val critereCode: String,
    /** Valeur stockée dans la réponse. */
    val code: String,
    /** Libellé affiché. */
    val libelle: String,
    val ordre: Int = 0,
)
