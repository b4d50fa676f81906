package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Critères de la grille de contrôle d'un modèle, voir [EquipCritere].
 */
@Dao
interface EquipCritereDao {

    /** Dans l'ordre d'affichage ; à ordre égal, par id. */
    @Query("SELECT * FROM equip_criteres WHERE typeCode = :typeCode AND modeleCode = :modeleCode ORDER BY ordre, id")
    suspend fun parModele(typeCode: String, modeleCode: String): List<EquipCritere>

    /** Import du pack PC : insère ou remplace une ligne du catalogue. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(critere: EquipCritere): Long

    /** Import du pack PC : vide la table avant de réécrire le catalogue. */
    @Query("DELETE FROM equip_criteres")
    suspend fun toutSupprimer()
}
