package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Query

/**
 * Critères de la grille de contrôle d'un modèle, voir [EquipCritere].
 */
@Dao
interface EquipCritereDao {

    /** Dans l'ordre d'affichage ; à ordre égal, par id. */
    @Query("SELECT * FROM equip_criteres WHERE typeCode = :typeCode AND modeleCode = :modeleCode ORDER BY ordre, id")
    suspend fun parModele(typeCode: String, modeleCode: String): List<EquipCritere>
}
