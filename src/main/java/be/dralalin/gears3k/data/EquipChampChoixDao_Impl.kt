/*
 * Implements the field-choice DAO for equip_champ_choix with Room's connection helpers. The insert
 * adapter is prepared once in init and reused by upsert. parChamp and parType each prepare their
 * own statement, bind the codes, resolve column positions by name and build one EquipChampChoix
 * per row, closing the statement on every path. Reads run read-only outside a transaction, while
 * upsert and toutSupprimer run as writes in a transaction. Both lists come back ordered by ordre,
 * then libelle.
 */
package be.dralalin.gears3k.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class EquipChampChoixDao_Impl(
  __db: RoomDatabase,
) : EquipChampChoixDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfEquipChampChoix: EntityInsertAdapter<EquipChampChoix>
  init {
    this.__db = __db
    this.__insertAdapterOfEquipChampChoix = object : EntityInsertAdapter<EquipChampChoix>() {
      // With OR REPLACE, a row that collides on a key is deleted and the new one inserted. With id
      // 0, nullif hands NULL to SQLite, so a fresh id is allocated.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `equip_champ_choix` (`id`,`typeCode`,`champCode`,`code`,`libelle`,`ordre`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EquipChampChoix) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.typeCode)
        statement.bindText(3, entity.champCode)
        statement.bindText(4, entity.code)
        statement.bindText(5, entity.libelle)
        // ordre is an Int held in an integer column, so it is widened to Long for binding.
        statement.bindLong(6, entity.ordre.toLong())
      }
    }
  }

  public override suspend fun parChamp(typeCode: String, champCode: String): List<EquipChampChoix> {
    // ordre decides the order and libelle only breaks ties. For example, choices with ordre 1, 1,
    // 2 and labels B, A, C come out A, B, C.
    val _sql: String = "SELECT * FROM equip_champ_choix WHERE typeCode = ? AND champCode = ? ORDER BY ordre, libelle"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are 1-based: typeCode fills the first ?, champCode the second.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, typeCode)
        _argIndex = 2
        _stmt.bindText(_argIndex, champCode)
        // Columns are looked up by name, so a missing column throws instead of reading the wrong
        // position.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfChampCode: Int = getColumnIndexOrThrow(_stmt, "champCode")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _result: MutableList<EquipChampChoix> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipChampChoix
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpChampCode: String
          _tmpChampCode = _stmt.getText(_columnIndexOfChampCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpOrdre: Int
          // The value is read as Long and narrowed back to Int, the reverse of the bind in the
          // adapter.
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          _item = EquipChampChoix(_tmpId,_tmpTypeCode,_tmpChampCode,_tmpCode,_tmpLibelle,_tmpOrdre)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parType(typeCode: String): List<EquipChampChoix> {
    // Same mapping as parChamp, but over every field of the type. Rows with different champCode
    // values are mixed into the one ordre, libelle sequence.
    val _sql: String = "SELECT * FROM equip_champ_choix WHERE typeCode = ? ORDER BY ordre, libelle"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, typeCode)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfChampCode: Int = getColumnIndexOrThrow(_stmt, "champCode")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _result: MutableList<EquipChampChoix> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipChampChoix
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpChampCode: String
          _tmpChampCode = _stmt.getText(_columnIndexOfChampCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          _item = EquipChampChoix(_tmpId,_tmpTypeCode,_tmpChampCode,_tmpCode,_tmpLibelle,_tmpOrdre)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row id SQLite assigned or kept for the written row.
   */
  public override suspend fun upsert(choix: EquipChampChoix): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfEquipChampChoix.insertAndReturnId(_connection, choix)
    _result
  }

  public override suspend fun toutSupprimer(): Unit {
    val _sql: String = "DELETE FROM equip_champ_choix"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the DELETE. There is no result row to read, and an empty table is not
        // an error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, since every column maps to Long, Int or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
