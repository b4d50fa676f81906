package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * clotureeAt is compared as text, so both list orders rely on its ISO form.
 */
@Dao
interface EquipCampagneDao {

    // Historique des campagnes sur un site, de la plus récente à la plus ancienne.
    // FLOW → la liste se met à jour seule.
    @Query("SELECT * FROM equip_campagnes WHERE siteId = :siteId ORDER BY clotureeAt DESC")
    fun observerParSite(siteId: Long): Flow<List<EquipCampagne>>

    // Un appel direct (pas de flux), dans l'ordre chronologique croissant.
    @Query("SELECT * FROM equip_campagnes WHERE siteId = :siteId ORDER BY clotureeAt ASC")
    suspend fun parSite(siteId: Long): List<EquipCampagne>

    @Query("SELECT * FROM equip_campagnes WHERE id = :id")
    suspend fun parId(id: Long): EquipCampagne?

    // Renvoie l'id de la campagne créée.
    @Insert
    suspend fun inserer(campagne: EquipCampagne): Long

    /**
     * Rows are matched by primary key; a campaign whose id is 0 updates nothing.
     */
    @Update
    suspend fun modifier(campagne: EquipCampagne)

    /**
     * An unknown id deletes nothing and raises no error.
     */
    @Query("DELETE FROM equip_campagnes WHERE id = :id")
    suspend fun supprimer(id: Long)
}
