package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Référentiel des types internes. Le code est la clé stable.
 *
 * Les icônes sont stockées inline : SVG brut dans [iconeSvg] (vide si absent).
 */
@Entity(
    tableName = "equip_types",
    indices = [Index(value = ["code"], unique = true)]
)
/**
 * id 0 lets the database assign one. code is unique, so saving another row with an existing code
 * replaces that row.
 */
data class EquipType(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val code: String,
    val libelle: String,
    val categorieCode: String = "",
    val iconeSource: String = "",
    val iconeRef: String = "",
    /** SVG brut (vide si absent). */
    val iconeSvg: String = "",
    val codeIsoEvac: String = ""
)
