package be.dralalin.gears3k.data

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Photo attachée à un local d'un site (entité Room).
 *
 * Seul le nom de fichier de l'image est stocké ici.
 */
@Entity(
    tableName = "site_local_photos",
    foreignKeys = [ForeignKey(
        entity = SiteLocal::class,
        parentColumns = ["id"],
        childColumns = ["localId"],
        onDelete = ForeignKey.CASCADE,
    )],
    indices = [Index("localId")],
)
/**
 * The cascade from SiteLocal removes only this row, never the image file named by fichier. No
 * constraint keeps ordre unique within a local.
 */
@Stable
data class SiteLocalPhoto(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val localId: Long,
    /** Nom du fichier image. */
    val fichier: String,
    /** Ordre d'affichage dans la grille (0 = première). */
    val ordre: Int,
    val createdAt: String,
)
