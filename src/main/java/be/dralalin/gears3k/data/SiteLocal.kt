package be.dralalin.gears3k.data

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Local d'un site (entité Room).
 *
 * [pcId] / [parentPcId] / [typePcId] : identifiants côté PC du local, de
 * son parent et de son type (null tant qu'ils ne sont pas connus).
 *
 * [parentLocalId] / [typeLocalId] : liaisons internes vers un autre
 * [SiteLocal] / vers un type de local.
 */
@Entity(
    tableName = "site_locaux",
    foreignKeys = [ForeignKey(
        entity = Site::class,
        parentColumns = ["id"],
        childColumns = ["siteId"],
        onDelete = ForeignKey.CASCADE,
    )],
    indices = [Index("siteId"), Index("pcId")],
)
/**
 * Deleting a Site cascades to its locaux, and an insert with a siteId of no existing site fails
 * the foreign key. An id of 0 lets Room generate one. The siteId and pcId indexes back parSite and
 * parPcId.
 */
@Stable
data class SiteLocal(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val siteId: Long,
    val pcId: Long? = null,
    val parentPcId: Long? = null,
    val typePcId: Long? = null,
    val nom: String,
    /** Localisation (adresse) du local. */
    val localisation: String = "",
    /** Surface ; null si non renseignée. */
    val surface: Double? = null,
    /** Occupation maximum ; null si non renseignée. */
    val occupationMax: Int? = null,
    /** Vrai tant que ce local n'a pas été envoyé côté PC. */
    val dirty: Boolean = false,
    val parentLocalId: Long? = null,
    val typeLocalId: Long? = null,
)
