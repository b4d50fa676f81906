/*
 * Room row of the sites table; an id of 0 lets Room generate the key on insert.
 */
package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sites")
data class Site(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val nom: String,
    val createdAt: String,
)
