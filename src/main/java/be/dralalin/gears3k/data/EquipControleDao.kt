/*
 * Reads and writes the `equip_controles` rows defined by `EquipControle` through Room, which
 * generates the implementation from the SQL in each annotation. Lookups work per equipment, per
 * id, or per site through a join on the `equipement` table's `siteId`. The `Flow` variants re-emit
 * whenever the tables they read change, while the suspend variants return a single snapshot.
 * Site-level lists sort by `dateControle` descending and then by `id` descending.
 */
package be.dralalin.gears3k.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface EquipControleDao {

    /**
     * `dateControle` is a String, so the descending sort is by text, and controls on the same date
     * come out newest `id` first.
     */
    @Query("SELECT * FROM equip_controles WHERE equipementId = :equipementId ORDER BY dateControle DESC, id DESC")
    suspend fun parEquipement(equipementId: Long): List<EquipControle>

    /**
     * Same query as `parEquipement`, but as a `Flow` that emits a fresh list after each change to
     * `equip_controles`.
     */
    @Query("SELECT * FROM equip_controles WHERE equipementId = :equipementId ORDER BY dateControle DESC, id DESC")
    fun observerParEquipement(equipementId: Long): Flow<List<EquipControle>>

    /** Contrôles d'un site (jointure EQUIPEMENT). */
    @Query(
        "SELECT EC.* FROM equip_controles EC " +
        "JOIN equipement E ON E.id = EC.equipementId " +
        "WHERE E.siteId = :siteId ORDER BY EC.dateControle DESC, EC.id DESC",
    )
    fun observerParSite(siteId: Long): Flow<List<EquipControle>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM equip_controles WHERE id = :id")
    suspend fun parId(id: Long): EquipControle?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun inserer(controle: EquipControle): Long

    @Update
    suspend fun modifier(controle: EquipControle)

    @Query("DELETE FROM equip_controles WHERE id = :id")
    suspend fun supprimer(id: Long)

    /**
     * Counts only exact matches on all three values and returns 0 when there are none.
     */
    @Query("SELECT COUNT(*) FROM equip_controles WHERE equipementId = :equipementId AND modeleCode = :modeleCode AND dateControle = :dateControle")
    suspend fun compterPourDate(equipementId: Long, modeleCode: String, dateControle: String): Int

    /** Plus grand identifiant de contrôle, 0 si la table est vide. */
    @Query("SELECT COALESCE(MAX(id), 0) FROM equip_controles")
    suspend fun maxId(): Long

    /** Contrôles d'un site (jointure EQUIPEMENT). */
    @Query(
        "SELECT EC.* FROM equip_controles EC " +
        "JOIN equipement E ON E.id = EC.equipementId " +
        "WHERE E.siteId = :siteId ORDER BY EC.dateControle DESC, EC.id DESC",
    )
    suspend fun parSite(siteId: Long): List<EquipControle>

    /** Marque `exportedAt` sur tous les contrôles d'un site. */
    @Query(
        "UPDATE equip_controles SET exportedAt = :exportedAt " +
        "WHERE equipementId IN (SELECT id FROM equipement WHERE siteId = :siteId)",
    )
    /**
     * The subquery covers every equipment of the site, so rows that already have an `exportedAt`
     * are overwritten too.
     */
    suspend fun marquerExportes(siteId: Long, exportedAt: String)

    /** Contrôles d'un site pour un modèle et une date, créés après l'identifiant `apresId`. */
    @Query(
        "SELECT EC.* FROM equip_controles EC " +
        "JOIN equipement E ON E.id = EC.equipementId " +
        "WHERE E.siteId = :siteId " +
        "AND EC.modeleCode = :modeleCode " +
        "AND EC.dateControle = :dateControle " +
        "AND EC.id > :apresId " +
        "ORDER BY EC.id"
    )
    /**
     * `apresId` is an exclusive bound: with `apresId = 41`, only rows with `id` 42 and above are
     * returned, in ascending id order.
     */
    fun observerSession(siteId: Long, modeleCode: String, dateControle: String, apresId: Long): Flow<List<EquipControle>>
}
