package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Choix proposés pour les critères de contrôle, voir [EquipCritereChoix].
 */
@Dao
interface EquipCritereChoixDao {

    @Query("SELECT * FROM equip_critere_choix WHERE typeCode = :typeCode AND modeleCode = :modeleCode AND critereCode = :critereCode ORDER BY ordre, id")
    suspend fun parCritere(typeCode: String, modeleCode: String, critereCode: String): List<EquipCritereChoix>

    /** Tous les choix des critères d'un modèle. */
    @Query("SELECT * FROM equip_critere_choix WHERE typeCode = :typeCode AND modeleCode = :modeleCode ORDER BY critereCode, ordre, id")
    suspend fun parModele(typeCode: String, modeleCode: String): List<EquipCritereChoix>

    /** Import du pack PC : insère ou remplace une ligne du catalogue. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(choix: EquipCritereChoix): Long

    /** Import du pack PC : vide la table avant de réécrire le catalogue. */
    @Query("DELETE FROM equip_critere_choix")
    suspend fun toutSupprimer()
}
