/*
 * Implements EquipChampDefDao on the RoomDatabase passed to the constructor. upsert goes through
 * one insert adapter built in init, which binds the nine fields in column order. Both reads bind
 * the type code, find each column by name and map every row to an EquipChampDef. parType runs its
 * query once inside performSuspending, while observerParType wraps the same query in a Flow that
 * createFlow runs again when equip_champ_defs changes.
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

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
    "REMOVAL")
public class EquipChampDefDao_Impl(
  __db: RoomDatabase,
) : EquipChampDefDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every upsert; it holds the INSERT OR REPLACE text and the
   * binding of an entity to its nine placeholders.
   */
  private val __insertAdapterOfEquipChampDef: EntityInsertAdapter<EquipChampDef>
  init {
    this.__db = __db
    this.__insertAdapterOfEquipChampDef = object : EntityInsertAdapter<EquipChampDef>() {
      // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid: EquipChampDef(id =
      // 0, ...) gets a fresh id, while id = 5 overwrites row 5 through OR REPLACE.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `equip_champ_defs` (`id`,`typeCode`,`code`,`libelle`,`description`,`typeDonnee`,`obligatoire`,`unite`,`ordre`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EquipChampDef) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.typeCode)
        statement.bindText(3, entity.code)
        statement.bindText(4, entity.libelle)
        statement.bindText(5, entity.description)
        statement.bindText(6, entity.typeDonnee)
        // SQLite has no boolean type, so obligatoire is stored as 1 or 0; the readers below map
        // any nonzero value back to true.
        val _tmp: Int = if (entity.obligatoire) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindText(8, entity.unite)
        statement.bindLong(9, entity.ordre.toLong())
      }
    }
  }

  /**
   * Runs as a write inside a transaction and returns the row id of the inserted or replacing row,
   * which is how a new definition learns its generated id.
   */
  public override suspend fun upsert(def: EquipChampDef): Long = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfEquipChampDef.insertAndReturnId(_connection, def)
  }

  public override suspend fun parType(typeCode: String): List<EquipChampDef> {
    val _sql: String = "SELECT * FROM equip_champ_defs WHERE typeCode = ? COLLATE NOCASE ORDER BY ordre, id"
    // Read-only and outside a transaction; an empty list comes back when no row matches.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // COLLATE NOCASE applies to this comparison, so "ABC" also matches rows stored as "abc";
        // SQLite folds ASCII letters only.
        _stmt.bindText(_argIndex, typeCode)
        // Each lookup throws if the column is absent from the result, so a schema missing any of
        // the nine columns fails before a row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfTypeDonnee: Int = getColumnIndexOrThrow(_stmt, "typeDonnee")
        val _columnIndexOfObligatoire: Int = getColumnIndexOrThrow(_stmt, "obligatoire")
        val _columnIndexOfUnite: Int = getColumnIndexOrThrow(_stmt, "unite")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _result: MutableList<EquipChampDef> = mutableListOf()
        // step() returns false after the last row; rows arrive by ordre with id breaking ties, so
        // two fields with ordre 0 and ids 3 and 7 come out 3 then 7.
        while (_stmt.step()) {
          val _item: EquipChampDef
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
          val _tmpTypeDonnee: String
          _tmpTypeDonnee = _stmt.getText(_columnIndexOfTypeDonnee)
          val _tmpObligatoire: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfObligatoire).toInt()
          _tmpObligatoire = _tmp != 0
          val _tmpUnite: String
          _tmpUnite = _stmt.getText(_columnIndexOfUnite)
          val _tmpOrdre: Int
          // ordre is read as a 64-bit integer and narrowed to Int with toInt().
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          _item = EquipChampDef(_tmpId,_tmpTypeCode,_tmpCode,_tmpLibelle,_tmpDescription,_tmpTypeDonnee,_tmpObligatoire,_tmpUnite,_tmpOrdre)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed in finally so the statement is released even when a column lookup or read throws.
        _stmt.close()
      }
    }
  }

  /**
   * No query runs until the Flow is collected; createFlow then runs the block and repeats it after
   * writes to equip_champ_defs, such as upsert or toutSupprimer, each time emitting a new list.
   */
  public override fun observerParType(typeCode: String): Flow<List<EquipChampDef>> {
    val _sql: String = "SELECT * FROM equip_champ_defs WHERE typeCode = ? COLLATE NOCASE ORDER BY ordre, id"
    return createFlow(__db, false, arrayOf("equip_champ_defs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, typeCode)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfTypeDonnee: Int = getColumnIndexOrThrow(_stmt, "typeDonnee")
        val _columnIndexOfObligatoire: Int = getColumnIndexOrThrow(_stmt, "obligatoire")
        val _columnIndexOfUnite: Int = getColumnIndexOrThrow(_stmt, "unite")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _result: MutableList<EquipChampDef> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipChampDef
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
          val _tmpTypeDonnee: String
          _tmpTypeDonnee = _stmt.getText(_columnIndexOfTypeDonnee)
          val _tmpObligatoire: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfObligatoire).toInt()
          _tmpObligatoire = _tmp != 0
          val _tmpUnite: String
          _tmpUnite = _stmt.getText(_columnIndexOfUnite)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          _item = EquipChampDef(_tmpId,_tmpTypeCode,_tmpCode,_tmpLibelle,_tmpDescription,_tmpTypeDonnee,_tmpObligatoire,_tmpUnite,_tmpOrdre)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A write inside a transaction that removes definitions of every type code.
   */
  public override suspend fun toutSupprimer(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM equip_champ_defs"
    // use closes the statement after the single step that executes the DELETE.
    _connection.prepare(_sql).use {
      _stmt ->
      _stmt.step()
    }
  }

  /**
   * The list is empty because every column maps directly to Long, Int, Boolean or String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
