/*
 * Room access to the sites table: it looks sites up by id or by name ignoring case, inserts them
 * and returns the new row id, and updates or deletes them.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface SiteDao {
    /**
     * Re-emits the name-sorted list whenever the sites table changes.
     */
    @Query("SELECT * FROM sites ORDER BY nom")
    fun observerTous(): Flow<List<Site>>

    @Query("SELECT * FROM sites WHERE id = :id")
    suspend fun parId(id: Long): Site?

    @Query("SELECT * FROM sites WHERE nom = :nom COLLATE NOCASE LIMIT 1")
    suspend fun parNomIgnoreCasse(nom: String): Site?

    @Insert
    suspend fun inserer(site: Site): Long

    /**
     * Update finds the row by primary key, so the site passed in must carry its stored id.
     */
    @Update
    suspend fun modifier(site: Site)

    @Query("DELETE FROM sites WHERE id = :id")
    suspend fun supprimer(id: Long)
}
