package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Cahier machines — une ligne par machine analysée sur un site.
 * Champs : Type de machine / Marque / Type/Désignation / Numéro de série /
 *          Date de fabrication / Numéro interne / Autres infos / Local / Date / Analyse.
 */
@Entity(
    tableName = "machines",
    foreignKeys = [ForeignKey(Site::class, ["id"], ["siteId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("siteId")]
)
/**
 * Deleting the parent Site cascades to its machines. Dates are stored as plain strings. exportedAt
 * stays null until marquerExportees stamps it for the whole site.
 */
data class Machine(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val siteId: Long,
    val typeMachine: String,
    val marque: String,
    val typeDesignation: String,
    val numeroSerie: String,
    val dateFabrication: String,
    val numeroInterne: String,
    val autresInfos: String,
    val localNom: String,
    val dateAnalyse: String,
    val createdAt: String,
    val updatedAt: String,
    val exportedAt: String? = null,
)
