/*
 * Implements the criterion-choice DAO over equip_critere_choix. upsert reuses the insert adapter
 * built once in init. parCritere and parModele each prepare a statement and bind the type and
 * model codes, plus the criterion code for parCritere. They then find columns by name and map
 * every row into an EquipCritereChoix before closing the statement in finally. Reads run read-only
 * without a transaction, while upsert and toutSupprimer run as transactional writes.
 */
package be.dralalin.gears3k.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class EquipCritereChoixDao_Impl(
  __db: RoomDatabase,
) : EquipCritereChoixDao {
  private val __db: RoomDatabase
  private val __insertAdapterOfEquipCritereChoix: EntityInsertAdapter<EquipCritereChoix>
  init {
    this.__db = __db
    this.__insertAdapterOfEquipCritereChoix = object : EntityInsertAdapter<EquipCritereChoix>() {
      // The table has a unique index on typeCode, modeleCode, critereCode and code. So OR REPLACE
      // on a second row with the same four codes deletes the first one. With id 0 the new row gets
      // a fresh id through nullif, so the old id is not kept.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `equip_critere_choix` (`id`,`typeCode`,`modeleCode`,`critereCode`,`code`,`libelle`,`ordre`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EquipCritereChoix) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.typeCode)
        statement.bindText(3, entity.modeleCode)
        statement.bindText(4, entity.critereCode)
        statement.bindText(5, entity.code)
        statement.bindText(6, entity.libelle)
        // ordre is widened to Long here, and reads narrow it back with toInt.
        statement.bindLong(7, entity.ordre.toLong())
      }
    }
  }

  public override suspend fun parCritere(typeCode: String, modeleCode: String, critereCode: String): List<EquipCritereChoix> {
    // Rows are sorted by ordre, then by id, so ties at the same ordre follow ascending id. For
    // example, ids 7 and 4 at ordre 0 come out 4, 7.
    val _sql: String = "SELECT * FROM equip_critere_choix WHERE typeCode = ? AND modeleCode = ? AND critereCode = ? ORDER BY ordre, id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Values are bound in placeholder order: typeCode to 1, modeleCode to 2, critereCode to 3.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, typeCode)
        _argIndex = 2
        _stmt.bindText(_argIndex, modeleCode)
        _argIndex = 3
        _stmt.bindText(_argIndex, critereCode)
        // Column positions come from names, so the SELECT * column order does not matter and a
        // missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfModeleCode: Int = getColumnIndexOrThrow(_stmt, "modeleCode")
        val _columnIndexOfCritereCode: Int = getColumnIndexOrThrow(_stmt, "critereCode")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _result: MutableList<EquipCritereChoix> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipCritereChoix
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpModeleCode: String
          _tmpModeleCode = _stmt.getText(_columnIndexOfModeleCode)
          val _tmpCritereCode: String
          _tmpCritereCode = _stmt.getText(_columnIndexOfCritereCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          _item = EquipCritereChoix(_tmpId,_tmpTypeCode,_tmpModeleCode,_tmpCritereCode,_tmpCode,_tmpLibelle,_tmpOrdre)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally so the statement is released even when a read throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun parModele(typeCode: String, modeleCode: String): List<EquipCritereChoix> {
    // Groups by critereCode first, so a caller can split the list into runs per criterion. Within
    // a run, ordre and then id decide the order.
    val _sql: String = "SELECT * FROM equip_critere_choix WHERE typeCode = ? AND modeleCode = ? ORDER BY critereCode, ordre, id"
    // Read-only and outside a transaction, like parCritere.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, typeCode)
        _argIndex = 2
        _stmt.bindText(_argIndex, modeleCode)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfModeleCode: Int = getColumnIndexOrThrow(_stmt, "modeleCode")
        val _columnIndexOfCritereCode: Int = getColumnIndexOrThrow(_stmt, "critereCode")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _result: MutableList<EquipCritereChoix> = mutableListOf()
        // Each row builds one choice, and no matching row gives an empty list, not null.
        while (_stmt.step()) {
          val _item: EquipCritereChoix
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpModeleCode: String
          _tmpModeleCode = _stmt.getText(_columnIndexOfModeleCode)
          val _tmpCritereCode: String
          _tmpCritereCode = _stmt.getText(_columnIndexOfCritereCode)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          _item = EquipCritereChoix(_tmpId,_tmpTypeCode,_tmpModeleCode,_tmpCritereCode,_tmpCode,_tmpLibelle,_tmpOrdre)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a transactional write and returns the inserted row id.
   */
  public override suspend fun upsert(choix: EquipCritereChoix): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfEquipCritereChoix.insertAndReturnId(_connection, choix)
    _result
  }

  public override suspend fun toutSupprimer(): Unit {
    val _sql: String = "DELETE FROM equip_critere_choix"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step executes the DELETE and removes every choice of every model.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty, because all columns are Long, Int or String and need no converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
