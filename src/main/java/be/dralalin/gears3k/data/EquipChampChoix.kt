package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Both DAO queries filter on typeCode, so this index serves them; champCode is not indexed.
 */
@Entity(
    tableName = "equip_champ_choix",
    indices = [Index("typeCode")],
)
data class EquipChampChoix(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    /** Type d'équipement concerné. */
    val typeCode: String,
    /** Code du champ liste concerné. */
    val champCode: String,
    /** Valeur stockée dans le champ. */
    val code: String,
    /** Libellé affiché dans le sélecteur. */
    val libelle: String,
    val ordre: Int = 0,
)
