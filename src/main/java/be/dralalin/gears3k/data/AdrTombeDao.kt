package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert

@Dao
interface AdrTombeDao {
    /**
     * Returns the new row id. An id of 0 lets Room generate it.
     */
    @Insert
    suspend fun inserer(tombe: AdrTombe): Long
}
