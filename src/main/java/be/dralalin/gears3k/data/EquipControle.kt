package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Un contrôle effectué sur un équipement.
 *
 * Le type et le modèle de l'équipement sont recopiés au moment du contrôle.
 * `exportedAt` reste `null` tant que le contrôle n'a pas été exporté.
 */
@Entity(
    tableName = "equip_controles",
    foreignKeys = [ForeignKey(
        entity = Equipement::class,
        parentColumns = ["id"],
        childColumns = ["equipementId"],
        onDelete = ForeignKey.CASCADE,
    )],
    indices = [Index("equipementId"), Index("dateControle")],
)
/**
 * Deleting the parent Equipement also deletes its controls through the cascade. Leaving id at 0
 * lets Room assign one on insert. Dates are plain strings, so ordering and equality by date
 * compare text, not calendar values.
 */
data class EquipControle(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val equipementId: Long,

    /** Type de l'équipement au moment du contrôle. */
    val typeCode: String,
    /** Modèle de l'équipement au moment du contrôle. */
    val modeleCode: String,

    /** Date du contrôle. */
    val dateControle: String,
    val controleur: String = "",

    /** Résultat global du contrôle. */
    val resultatGlobal: String = "",
    val remarques: String = "",

    /** Date d'export, `null` tant que le contrôle n'a pas été exporté. */
    val exportedAt: String? = null,

    val createdAt: String,
    val updatedAt: String,
)
