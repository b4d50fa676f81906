package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface AdrTombeDao {
    /**
     * Returns the new row id. An id of 0 lets Room generate it.
     */
    @Insert
    suspend fun inserer(tombe: AdrTombe): Long

    /** Pack du site : les analyses supprimées que le PC doit encore retirer. */
    @Query("SELECT * FROM adr_tombes WHERE siteId = :siteId")
    suspend fun parSite(siteId: Long): List<AdrTombe>
}
