/*
 * Implements the control-criterion DAO over equip_criteres. upsert goes through an insert adapter
 * built once in init, parModele reads one model's grid and turns each row into an EquipCritere,
 * and toutSupprimer empties the table. Reads run read-only without a transaction, while both
 * writes run inside one.
 */
package be.dralalin.gears3k.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class EquipCritereDao_Impl(
  __db: RoomDatabase,
) : EquipCritereDao {
  private val __db: RoomDatabase
  private val __insertAdapterOfEquipCritere: EntityInsertAdapter<EquipCritere>
  init {
    this.__db = __db
    this.__insertAdapterOfEquipCritere = object : EntityInsertAdapter<EquipCritere>() {
      // nullif(?, 0) lets SQLite allocate the id for new criteria. OR REPLACE overwrites an
      // existing row that clashes on a key instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `equip_criteres` (`id`,`typeCode`,`modeleCode`,`code`,`libelle`,`description`,`typeReponse`,`obligatoire`,`ordre`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EquipCritere) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.typeCode)
        statement.bindText(3, entity.modeleCode)
        statement.bindText(4, entity.code)
        statement.bindText(5, entity.libelle)
        // description and typeReponse are bound as text with no null branch, so both must be
        // non-null strings.
        statement.bindText(6, entity.description)
        statement.bindText(7, entity.typeReponse)
        // Booleans are stored as integers: true as 1, false as 0.
        statement.bindLong(8, if (entity.obligatoire) 1L else 0L)
        statement.bindLong(9, entity.ordre.toLong())
      }
    }
  }

  public override suspend fun parModele(typeCode: String, modeleCode: String): List<EquipCritere> {
    // Display order is ordre, with ties broken by id. For example, criteria at ordre 2, 1, 1 with
    // ids 3, 9, 5 come out as ids 5, 9, 3.
    val _sql: String = "SELECT * FROM equip_criteres WHERE typeCode = ? AND modeleCode = ? ORDER BY ordre, id"
    // Read-only and outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // typeCode fills placeholder 1 and modeleCode fills placeholder 2.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, typeCode)
        _argIndex = 2
        _stmt.bindText(_argIndex, modeleCode)
        // Columns are found by name, and a missing one throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfModeleCode: Int = getColumnIndexOrThrow(_stmt, "modeleCode")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfTypeReponse: Int = getColumnIndexOrThrow(_stmt, "typeReponse")
        val _columnIndexOfObligatoire: Int = getColumnIndexOrThrow(_stmt, "obligatoire")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _result: MutableList<EquipCritere> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipCritere
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpModeleCode: String
          _tmpModeleCode = _stmt.getText(_columnIndexOfModeleCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpTypeReponse: String
          _tmpTypeReponse = _stmt.getText(_columnIndexOfTypeReponse)
          val _tmpObligatoire: Boolean
          // Any non-zero value reads as true, so a stored 1 gives true and 0 gives false.
          _tmpObligatoire = _stmt.getLong(_columnIndexOfObligatoire).toInt() != 0
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          _item = EquipCritere(_tmpId,_tmpTypeCode,_tmpModeleCode,_tmpCode,_tmpLibelle,_tmpDescription,_tmpTypeReponse,_tmpObligatoire,_tmpOrdre)
          _result.add(_item)
        }
        _result
      } finally {
        // Released in finally so a failing read does not leak the statement.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the id of the written row.
   */
  public override suspend fun upsert(critere: EquipCritere): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfEquipCritere.insertAndReturnId(_connection, critere)
    _result
  }

  public override suspend fun toutSupprimer(): Unit {
    val _sql: String = "DELETE FROM equip_criteres"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE, removing all criteria of all models.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No converters are needed, since columns map to Long, Int, Boolean or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
