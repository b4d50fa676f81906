/*
 * Implements the removed-analysis trace DAO on Room's statement API. One insert adapter is built
 * in init and reused by each inserer call. parSite prepares, binds and steps a fresh statement per
 * call and maps each row back to an AdrTombe.
 */
package be.dralalin.gears3k.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class AdrTombeDao_Impl(
  __db: RoomDatabase,
) : AdrTombeDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAdrTombe: EntityInsertAdapter<AdrTombe>
  init {
    this.__db = __db
    this.__insertAdapterOfAdrTombe = object : EntityInsertAdapter<AdrTombe>() {
      // nullif turns an id of 0 into NULL so SQLite allocates the key. OR ABORT makes a constraint
      // failure throw instead of replacing a row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `adr_tombes` (`id`,`siteId`,`localPcId`,`idTabletteLocal`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AdrTombe) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        val _tmpLocalPcId: Long? = entity.localPcId
        // localPcId may be null, so it is bound as SQL NULL rather than as a number.
        if (_tmpLocalPcId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpLocalPcId)
        }
        statement.bindLong(4, entity.idTabletteLocal)
      }
    }
  }

  /**
   * This is the write path: not read-only, and run inside a transaction.
   */
  public override suspend fun inserer(tombe: AdrTombe): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfAdrTombe.insertAndReturnId(_connection, tombe)
    _result
  }

  public override suspend fun parSite(siteId: Long): List<AdrTombe> {
    val _sql: String = "SELECT * FROM adr_tombes WHERE siteId = ?"
    // Read-only and outside a transaction. The statement is closed in finally even if mapping
    // throws.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfLocalPcId: Int = getColumnIndexOrThrow(_stmt, "localPcId")
        val _columnIndexOfIdTabletteLocal: Int = getColumnIndexOrThrow(_stmt, "idTabletteLocal")
        val _result: MutableList<AdrTombe> = mutableListOf()
        while (_stmt.step()) {
          // NULL is checked first, so a local without a PC id comes back as null and not as 0.
          val _tmpLocalPcId: Long? = if (_stmt.isNull(_columnIndexOfLocalPcId)) null else _stmt.getLong(_columnIndexOfLocalPcId)
          _result.add(AdrTombe(_stmt.getLong(_columnIndexOfId), _stmt.getLong(_columnIndexOfSiteId), _tmpLocalPcId, _stmt.getLong(_columnIndexOfIdTabletteLocal)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
