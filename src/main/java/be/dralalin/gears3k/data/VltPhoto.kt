package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Une photo au sein d'une fiche VLT. [ordre] conserve la liste ordonnée.
 */
@Entity(
    tableName = "vlt_photos",
    foreignKeys = [ForeignKey(entity = VltFiche::class, parentColumns = ["id"],
        childColumns = ["ficheId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("ficheId")]
)
/**
 * Nothing forbids two photos of one fiche sharing an ordre. ficheId must name an existing fiche.
 */
data class VltPhoto(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val ficheId: Long,
    val fichier: String,
    val ordre: Int,
    val createdAt: String
)
