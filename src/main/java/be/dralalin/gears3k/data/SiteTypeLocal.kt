/*
 * Room row in site_types_locaux that holds a site's libelle. Rows with dirty set are the ones
 * SiteTypeLocalDao.dirtyParSite returns.
 */
package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "site_types_locaux")
data class SiteTypeLocal(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val siteId: Long,
    val pcId: Long? = null,
    val libelle: String,
    val dirty: Boolean = false,
)
