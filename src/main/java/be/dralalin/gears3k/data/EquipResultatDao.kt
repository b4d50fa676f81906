/*
 * Room access to the criterion results of an equipment check: one insert, plus two reads and a
 * bulk delete keyed by controleId.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface EquipResultatDao {
    @Insert
    suspend fun inserer(resultat: EquipResultat): Long

    /**
     * The Flow re-emits the whole list whenever equip_resultats changes, not only when rows of
     * this check change.
     */
    @Query("SELECT * FROM equip_resultats WHERE controleId = :controleId ORDER BY id")
    fun observerParControle(controleId: Long): Flow<List<EquipResultat>>

    @Query("SELECT * FROM equip_resultats WHERE controleId = :controleId ORDER BY id")
    suspend fun parControle(controleId: Long): List<EquipResultat>

    @Query("DELETE FROM equip_resultats WHERE controleId = :controleId")
    suspend fun supprimerParControle(controleId: Long)
}
