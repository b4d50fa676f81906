package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Modèles de contrôle d'un type d'équipement, voir [EquipModele].
 */
@Dao
interface EquipModeleDao {

    @Query("SELECT * FROM equip_modeles WHERE typeCode = :typeCode ORDER BY libelle COLLATE NOCASE, id")
    fun observerParType(typeCode: String): Flow<List<EquipModele>>

    /** Instantané one-shot. */
    @Query("SELECT * FROM equip_modeles WHERE typeCode = :typeCode ORDER BY libelle COLLATE NOCASE, id")
    suspend fun parType(typeCode: String): List<EquipModele>

    /** Import du pack PC : insère ou remplace une ligne du catalogue. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(modele: EquipModele): Long

    /** Import du pack PC : vide la table avant de réécrire le catalogue. */
    @Query("DELETE FROM equip_modeles")
    suspend fun toutSupprimer()
}
