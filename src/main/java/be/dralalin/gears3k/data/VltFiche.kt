package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Fiche VLT rattachée à un site.
 *
 * @param date        Date de la visite
 * @param exportedAt  Date du dernier export (null = jamais exporté)
 */
@Entity(
    tableName = "vlt_fiches",
    foreignKeys = [
        ForeignKey(
            entity = SiteLocal::class,
            parentColumns = ["id"],
            childColumns = ["siteId"],
            onDelete = ForeignKey.CASCADE,
        )
    ],
    indices = [Index("siteId")],
)
/**
 * Deleting the parent SiteLocal removes its fiches through the cascade. The siteId index serves
 * that lookup. An id of 0 lets Room generate the key.
 */
data class VltFiche(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val siteId: Long,
    val date: String,
    val titre: String,
    val description: String,
    val createdAt: String,
    val updatedAt: String,
    val exportedAt: String? = null,
)
