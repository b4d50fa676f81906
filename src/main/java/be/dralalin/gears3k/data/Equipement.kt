package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Matériel déclaré d'un site.
 *
 * Clé métier d'upsert = (site + cléScan).
 */
@Entity(
    tableName = "equipements",
    foreignKeys = [
        ForeignKey(
            entity = Site::class,
            parentColumns = ["id"],
            childColumns = ["siteId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [
        Index("siteId"),
        Index("siteId", "reference"),
        Index("siteId", "codeBarre"),
        Index("siteId", "pcId"),
    ],
)
/**
 * Deleting a Site deletes its equipment. pcId and localPcId are plain ids on the PC side and may
 * be null. New rows default to dirty = true and wait for reconciliation. cleScan trims both fields,
 * so codeBarre "  " with reference " A12 " gives "A12".
 */
data class Equipement(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val siteId: Long,
    val pcId: Long? = null,
    val typeCode: String,
    val reference: String,             // clé de scan à défaut de code-barres
    val codeBarre: String = "",        // Code-barres : clé de scan s'il existe
    val libelle: String = "",
    val situation: String = "",
    val localPcId: Long? = null,
    val localisation: String = "",
    val localNom: String = "",
    val marque: String = "",
    val modele: String = "",
    val numeroSerie: String = "",
    val dateFabrication: String = "",
    val dateInstallation: String = "",
    val dateMiseEnService: String = "",
    val dateFinService: String = "",
    val remarques: String = "",
    val declasse: Boolean = false,
    val nfcProgramme: Boolean = false,
    val nfcProgrammeLe: String? = null,
    val dirty: Boolean = true,
    val createdAt: String,
    val updatedAt: String,
) {
    /** Clé de scan : le code-barres s'il est renseigné, sinon la référence. */
    fun cleScan(): String = codeBarre.trim().ifBlank { reference.trim() }
}
