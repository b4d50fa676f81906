/*
 * Implements the control-model DAO over equip_modeles. observerParType returns a Room flow that
 * reruns its query whenever equip_modeles changes, while parType runs the same query once. Both
 * bind typeCode, find columns by name and map rows to EquipModele, keeping periodiciteMois null
 * when the column is NULL. upsert reuses the insert adapter built in init. upsert and
 * toutSupprimer run as transactional writes, so their changes also reach the observed flow.
 */
package be.dralalin.gears3k.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class EquipModeleDao_Impl(
  __db: RoomDatabase,
) : EquipModeleDao {
  private val __db: RoomDatabase
  private val __insertAdapterOfEquipModele: EntityInsertAdapter<EquipModele>
  init {
    this.__db = __db
    this.__insertAdapterOfEquipModele = object : EntityInsertAdapter<EquipModele>() {
      // The unique index on typeCode and code makes OR REPLACE swap out a model with the same
      // pair. With id 0, the replacement gets a new id through nullif, so the replaced model does
      // not keep its old id.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `equip_modeles` (`id`,`typeCode`,`code`,`libelle`,`description`,`periodiciteMois`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EquipModele) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.typeCode)
        statement.bindText(3, entity.code)
        statement.bindText(4, entity.libelle)
        statement.bindText(5, entity.description)
        // periodiciteMois is optional, so null is bound as SQL NULL. Otherwise the month count is
        // widened to Long, so 12 is stored as the integer 12.
        val _tmpperiodiciteMois: Int? = entity.periodiciteMois
        if (_tmpperiodiciteMois == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpperiodiciteMois.toLong())
        }
      }
    }
  }

  public override fun observerParType(typeCode: String): Flow<List<EquipModele>> {
    // COLLATE NOCASE sorts libelle ignoring ASCII case, so Extincteur, abri and Bac come out abri,
    // Bac, Extincteur. Equal labels fall back to id.
    val _sql: String = "SELECT * FROM equip_modeles WHERE typeCode = ? ORDER BY libelle COLLATE NOCASE, id"
    // Not in a transaction. The table array tells Room which table's changes make the flow query
    // again and emit a new list.
    return createFlow(__db, false, arrayOf("equip_modeles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, typeCode)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPeriodiciteMois: Int = getColumnIndexOrThrow(_stmt, "periodiciteMois")
        val _result: MutableList<EquipModele> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipModele
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPeriodiciteMois: Int?
          if (_stmt.isNull(_columnIndexOfPeriodiciteMois)) {
            _tmpPeriodiciteMois = null
          } else {
            _tmpPeriodiciteMois = _stmt.getLong(_columnIndexOfPeriodiciteMois).toInt()
          }
          _item = EquipModele(_tmpId,_tmpTypeCode,_tmpCode,_tmpLibelle,_tmpDescription,_tmpPeriodiciteMois)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parType(typeCode: String): List<EquipModele> {
    val _sql: String = "SELECT * FROM equip_modeles WHERE typeCode = ? ORDER BY libelle COLLATE NOCASE, id"
    // Read-only and outside a transaction, this is the one-shot twin of observerParType with the
    // same ordering.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // typeCode fills the single placeholder.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, typeCode)
        // Column positions are resolved by name, and a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPeriodiciteMois: Int = getColumnIndexOrThrow(_stmt, "periodiciteMois")
        val _result: MutableList<EquipModele> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipModele
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpPeriodiciteMois: Int?
          if (_stmt.isNull(_columnIndexOfPeriodiciteMois)) {
            _tmpPeriodiciteMois = null
          } else {
            _tmpPeriodiciteMois = _stmt.getLong(_columnIndexOfPeriodiciteMois).toInt()
          }
          _item = EquipModele(_tmpId,_tmpTypeCode,_tmpCode,_tmpLibelle,_tmpDescription,_tmpPeriodiciteMois)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally, also when mapping fails.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row id of the inserted or replacing row.
   */
  public override suspend fun upsert(modele: EquipModele): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfEquipModele.insertAndReturnId(_connection, modele)
    _result
  }

  public override suspend fun toutSupprimer(): Unit {
    val _sql: String = "DELETE FROM equip_modeles"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE. Being a transactional write, it also makes any open
        // observerParType flow emit an empty list.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty, because columns map to Long, Int, Int? or String without converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
