/*
 * Room row in site_local_tombes that links a site to an idTablette, with an optional pcId.
 */
package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "site_local_tombes")
data class SiteLocalTombe(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val siteId: Long,
    val pcId: Long?,
    val idTablette: Long,
)
