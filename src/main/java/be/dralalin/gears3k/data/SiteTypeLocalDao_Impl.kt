/*
 * Maps rows of table site_types_locaux to and from SiteTypeLocal for Room. Two insert adapters and
 * one update adapter are built once in init and reused by the write methods. Each adapter binds
 * the five entity fields in column order. Writes and reads run through performSuspending on __db,
 * writes in a writable transaction and reads read-only. Each read prepares its SELECT, binds the
 * ids, finds column indexes by name and rebuilds one SiteTypeLocal per row. observerParSite runs
 * the same per-site query inside a Flow that runs again when the table changes, and every prepared
 * statement is closed in a finally block.
 */
package be.dralalin.gears3k.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "all", "warnings")
public class SiteTypeLocalDao_Impl(
  __db: RoomDatabase,
) : SiteTypeLocalDao {
  /**
   * Database shared by all adapters and queries, and the source of connections for
   * performSuspending and createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Backs upsert: on a key conflict the existing row is removed and the new one is inserted in its
   * place.
   */
  private val __insertAdapterOfSiteTypeLocal: EntityInsertAdapter<SiteTypeLocal>

  /**
   * Backs inserer: on a key conflict the statement aborts and throws, and the stored row is left
   * as it was.
   */
  private val __insertAdapterOfSiteTypeLocal_1: EntityInsertAdapter<SiteTypeLocal>

  /**
   * Backs modifier; it matches the stored row by id only.
   */
  private val __updateAdapterOfSiteTypeLocal: EntityDeleteOrUpdateAdapter<SiteTypeLocal>
  init {
    this.__db = __db
    this.__insertAdapterOfSiteTypeLocal = object : EntityInsertAdapter<SiteTypeLocal>() {
      // nullif(?, 0) sends an id of 0 as NULL so that SQLite generates the key. For example, an
      // entity with id 0 gets a new id, while one with id 7 targets row 7.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `site_types_locaux` (`id`,`siteId`,`pcId`,`libelle`,`dirty`) VALUES (nullif(?, 0),?,?,?,?)"

      // Parameter positions 1 to 5 must follow the column order in the INSERT text above; a shift
      // would write values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: SiteTypeLocal) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        val _tmpPcId: Long? = entity.pcId
        // A null pcId is bound as SQL NULL rather than 0, so the read paths can tell a missing
        // value apart from 0.
        if (_tmpPcId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpPcId)
        }
        statement.bindText(4, entity.libelle)
        // SQLite has no boolean type, so dirty is stored as 1 or 0.
        val _tmp: Int = if (entity.dirty) 1 else 0
        statement.bindLong(5, _tmp.toLong())
      }
    }
    // Same query and binding as the REPLACE adapter except for the conflict clause, so both must
    // be kept in step when columns change.
    this.__insertAdapterOfSiteTypeLocal_1 = object : EntityInsertAdapter<SiteTypeLocal>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `site_types_locaux` (`id`,`siteId`,`pcId`,`libelle`,`dirty`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SiteTypeLocal) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        val _tmpPcId: Long? = entity.pcId
        if (_tmpPcId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpPcId)
        }
        statement.bindText(4, entity.libelle)
        val _tmp: Int = if (entity.dirty) 1 else 0
        statement.bindLong(5, _tmp.toLong())
      }
    }
    this.__updateAdapterOfSiteTypeLocal = object : EntityDeleteOrUpdateAdapter<SiteTypeLocal>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `site_types_locaux` SET `id` = ?,`siteId` = ?,`pcId` = ?,`libelle` = ?,`dirty` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SiteTypeLocal) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        val _tmpPcId: Long? = entity.pcId
        if (_tmpPcId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpPcId)
        }
        statement.bindText(4, entity.libelle)
        val _tmp: Int = if (entity.dirty) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        // The sixth parameter is the WHERE id. If no row has that id, nothing changes and no error
        // is raised.
        statement.bindLong(6, entity.id)
      }
    }
  }

  public override suspend fun upsert(type: SiteTypeLocal): Long {
    // insertAndReturnId returns the rowid of the written row, which is the generated id when the
    // entity's id was 0.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfSiteTypeLocal.insertAndReturnId(_connection, type)
    }
  }

  public override suspend fun inserer(type: SiteTypeLocal): Long {
    // If the id is already taken, this throws instead of returning an id.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfSiteTypeLocal_1.insertAndReturnId(_connection, type)
    }
  }

  /**
   * handle runs the UPDATE for the single entity inside a writable transaction.
   */
  public override suspend fun modifier(type: SiteTypeLocal): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfSiteTypeLocal.handle(_connection, type)
  }

  /**
   * Emits a fresh list whenever site_types_locaux is invalidated, sorted by libelle without regard
   * to case; NOCASE folds ASCII letters only.
   */
  public override fun observerParSite(siteId: Long): Flow<List<SiteTypeLocal>> {
    val _sql: String = "SELECT * FROM site_types_locaux WHERE siteId = ? ORDER BY libelle COLLATE NOCASE"
    // The table name list is what makes the Flow emit again. Any write to this table triggers a
    // re-query, even for other sites.
    return createFlow(__db, false, arrayOf("site_types_locaux")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        // Column indexes are looked up once before the row loop. The lookup throws if the result
        // lacks a column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<SiteTypeLocal> = mutableListOf()
        while (_stmt.step()) {
          val _item: SiteTypeLocal
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          // The NULL check must come before getLong, because getLong on a NULL column yields 0 and
          // would turn a missing pcId into 0.
          val _tmpPcId: Long?
          if (_stmt.isNull(_columnIndexOfPcId)) {
            _tmpPcId = null
          } else {
            _tmpPcId = _stmt.getLong(_columnIndexOfPcId)
          }
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpDirty: Boolean
          val _tmp: Int
          // Any non-zero value reads as dirty. For example, 1 and 2 both give true, and only 0
          // gives false.
          _tmp = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp != 0
          _item = SiteTypeLocal(
            id = _tmpId,
            siteId = _tmpSiteId,
            pcId = _tmpPcId,
            libelle = _tmpLibelle,
            dirty = _tmpDirty,
          )
          _result.add(_item)
        }
        // A site with no rows yields an empty list, not null.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read-only variant of observerParSite with the same SQL and the same ordering.
   */
  public override suspend fun parSite(siteId: Long): List<SiteTypeLocal> {
    val _sql: String = "SELECT * FROM site_types_locaux WHERE siteId = ? ORDER BY libelle COLLATE NOCASE"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<SiteTypeLocal> = mutableListOf()
        while (_stmt.step()) {
          val _item: SiteTypeLocal
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpPcId: Long?
          if (_stmt.isNull(_columnIndexOfPcId)) {
            _tmpPcId = null
          } else {
            _tmpPcId = _stmt.getLong(_columnIndexOfPcId)
          }
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpDirty: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp != 0
          _item = SiteTypeLocal(
            id = _tmpId,
            siteId = _tmpSiteId,
            pcId = _tmpPcId,
            libelle = _tmpLibelle,
            dirty = _tmpDirty,
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parPcId(siteId: Long, pcId: Long): SiteTypeLocal? {
    // LIMIT 1 returns at most one row. If several rows share siteId and pcId, the query does not
    // fix which one is returned.
    val _sql: String = "SELECT * FROM site_types_locaux WHERE siteId = ? AND pcId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        // Parameter 2 is pcId. A row whose pcId is NULL never matches, because NULL = ? is not
        // true in SQL.
        _argIndex = 2
        _stmt.bindLong(_argIndex, pcId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: SiteTypeLocal?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpPcId: Long?
          if (_stmt.isNull(_columnIndexOfPcId)) {
            _tmpPcId = null
          } else {
            _tmpPcId = _stmt.getLong(_columnIndexOfPcId)
          }
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpDirty: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp != 0
          _result = SiteTypeLocal(
            id = _tmpId,
            siteId = _tmpSiteId,
            pcId = _tmpPcId,
            libelle = _tmpLibelle,
            dirty = _tmpDirty,
          )
        } else {
          // null means no row for that site and pcId pair.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun dirtyParSite(siteId: Long): List<SiteTypeLocal> {
    // Only rows whose dirty is exactly 1 are returned. With no ORDER BY, the order of the list is
    // not defined.
    val _sql: String = "SELECT * FROM site_types_locaux WHERE siteId = ? AND dirty = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: MutableList<SiteTypeLocal> = mutableListOf()
        while (_stmt.step()) {
          val _item: SiteTypeLocal
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpPcId: Long?
          if (_stmt.isNull(_columnIndexOfPcId)) {
            _tmpPcId = null
          } else {
            _tmpPcId = _stmt.getLong(_columnIndexOfPcId)
          }
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpDirty: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp != 0
          _item = SiteTypeLocal(
            id = _tmpId,
            siteId = _tmpSiteId,
            pcId = _tmpPcId,
            libelle = _tmpLibelle,
            dirty = _tmpDirty,
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parId(id: Long): SiteTypeLocal? {
    // Returns null when no row has this id.
    val _sql: String = "SELECT * FROM site_types_locaux WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _result: SiteTypeLocal?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpPcId: Long?
          if (_stmt.isNull(_columnIndexOfPcId)) {
            _tmpPcId = null
          } else {
            _tmpPcId = _stmt.getLong(_columnIndexOfPcId)
          }
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpDirty: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp != 0
          _result = SiteTypeLocal(
            id = _tmpId,
            siteId = _tmpSiteId,
            pcId = _tmpPcId,
            libelle = _tmpLibelle,
            dirty = _tmpDirty,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun supprimerParSite(siteId: Long) {
    // Removes every row of the site in one writable transaction. The number of deleted rows is not
    // reported.
    val _sql: String = "DELETE FROM site_types_locaux WHERE siteId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        // A single step runs the DELETE, because the statement produces no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * This DAO uses no type converters; it maps only Long, String and boolean columns.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
