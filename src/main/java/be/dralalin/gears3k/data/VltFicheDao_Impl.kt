/*
 * Stores, updates, deletes and reads VltFiche rows in the vlt_fiches table through Room's
 * connection API. Two statement adapters are built once in init and handle writes of a whole
 * entity. The query methods prepare their SQL on each call, bind arguments by position, and
 * rebuild each result row into a VltFiche by looking up column indexes by name. Writes run through
 * performSuspending as write transactions, and the one-shot reads run read-only. observerParSite
 * wraps the same site query in createFlow, so it runs again whenever vlt_fiches changes.
 */
package be.dralalin.gears3k.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Holds no connection of its own: every method borrows one from the RoomDatabase passed in, and
 * that database plus the two adapters are its only state.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class VltFicheDao_Impl(
  __db: RoomDatabase,
) : VltFicheDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfVltFiche: EntityInsertAdapter<VltFiche>

  private val __updateAdapterOfVltFiche: EntityDeleteOrUpdateAdapter<VltFiche>
  init {
    this.__db = __db
    this.__insertAdapterOfVltFiche = object : EntityInsertAdapter<VltFiche>() {
      // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid. Any other id is
      // inserted as given, and REPLACE overwrites the row if that id already exists.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `vlt_fiches` (`id`,`siteId`,`date`,`titre`,`description`,`createdAt`,`updatedAt`,`exportedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Parameters are bound in the same order as the column list in createQuery. exportedAt is
      // the only nullable value, so it alone has a NULL branch.
      protected override fun bind(statement: SQLiteStatement, entity: VltFiche) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        statement.bindText(3, entity.date)
        statement.bindText(4, entity.titre)
        statement.bindText(5, entity.description)
        statement.bindText(6, entity.createdAt)
        statement.bindText(7, entity.updatedAt)
        // The value is read once into a local, so the null check and the bind see the same value.
        val _tmpExportedAt: String? = entity.exportedAt
        if (_tmpExportedAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpExportedAt)
        }
      }
    }
    this.__updateAdapterOfVltFiche = object : EntityDeleteOrUpdateAdapter<VltFiche>() {
      // Rows are matched by id, so a fiche whose id has no row changes nothing. OR ABORT makes a
      // constraint violation cancel the statement and raise an error instead of skipping the row.
      protected override fun createQuery(): String = "UPDATE OR ABORT `vlt_fiches` SET `id` = ?,`siteId` = ?,`date` = ?,`titre` = ?,`description` = ?,`createdAt` = ?,`updatedAt` = ?,`exportedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: VltFiche) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        statement.bindText(3, entity.date)
        statement.bindText(4, entity.titre)
        statement.bindText(5, entity.description)
        statement.bindText(6, entity.createdAt)
        statement.bindText(7, entity.updatedAt)
        val _tmpExportedAt: String? = entity.exportedAt
        if (_tmpExportedAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpExportedAt)
        }
        // Parameter 9 feeds the WHERE clause with the same id as parameter 1, so this update never
        // moves a row to another key.
        statement.bindLong(9, entity.id)
      }
    }
  }

  /**
   * Returns the new rowid. A fiche with id 0 gets the next rowid, while a fiche with id 5 is
   * stored as 5. A duplicate id replaces the existing row.
   */
  public override suspend fun inserer(fiche: VltFiche): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfVltFiche.insertAndReturnId(_connection, fiche)
    _result
  }

  /**
   * The affected-row count from handle is dropped, so a caller cannot tell an update of 0 rows
   * from one that changed a row.
   */
  public override suspend fun modifier(fiche: VltFiche): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfVltFiche.handle(_connection, fiche)
  }

  /**
   * createFlow watches the vlt_fiches table and runs the query again after each change to it,
   * emitting a new list each time. A change to any site triggers a run, not only a change to this
   * siteId.
   */
  public override fun observerParSite(siteId: Long): Flow<List<VltFiche>> {
    // Dates are bound with bindText and compared as text. Fiches with the same date come out
    // higher id first: ids 7 and 4 on one date give 7, then 4.
    val _sql: String = "SELECT * FROM vlt_fiches WHERE siteId = ? ORDER BY date DESC, id DESC"
    return createFlow(__db, false, arrayOf("vlt_fiches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even if a column lookup or a row mapping throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        // Indexes are resolved once per run, before stepping. getColumnIndexOrThrow fails at once
        // if a column name is missing from the result.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTitre: Int = getColumnIndexOrThrow(_stmt, "titre")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfExportedAt: Int = getColumnIndexOrThrow(_stmt, "exportedAt")
        val _result: MutableList<VltFiche> = mutableListOf()
        // step returns false after the last row, so a site with no fiches yields an empty list,
        // not null.
        while (_stmt.step()) {
          val _item: VltFiche
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpTitre: String
          _tmpTitre = _stmt.getText(_columnIndexOfTitre)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          // The isNull check keeps a stored NULL from being read as text, since exportedAt is the
          // only column that may be NULL.
          val _tmpExportedAt: String?
          if (_stmt.isNull(_columnIndexOfExportedAt)) {
            _tmpExportedAt = null
          } else {
            _tmpExportedAt = _stmt.getText(_columnIndexOfExportedAt)
          }
          // Arguments are positional, so their order must follow VltFiche's constructor parameters
          // exactly.
          _item = VltFiche(_tmpId,_tmpSiteId,_tmpDate,_tmpTitre,_tmpDescription,_tmpCreatedAt,_tmpUpdatedAt,_tmpExportedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query and mapping as observerParSite, but once and read-only, returning a
   * snapshot.
   */
  public override suspend fun parSite(siteId: Long): List<VltFiche> {
    val _sql: String = "SELECT * FROM vlt_fiches WHERE siteId = ? ORDER BY date DESC, id DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTitre: Int = getColumnIndexOrThrow(_stmt, "titre")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfExportedAt: Int = getColumnIndexOrThrow(_stmt, "exportedAt")
        val _result: MutableList<VltFiche> = mutableListOf()
        while (_stmt.step()) {
          val _item: VltFiche
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpTitre: String
          _tmpTitre = _stmt.getText(_columnIndexOfTitre)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpExportedAt: String?
          if (_stmt.isNull(_columnIndexOfExportedAt)) {
            _tmpExportedAt = null
          } else {
            _tmpExportedAt = _stmt.getText(_columnIndexOfExportedAt)
          }
          _item = VltFiche(_tmpId,_tmpSiteId,_tmpDate,_tmpTitre,_tmpDescription,_tmpCreatedAt,_tmpUpdatedAt,_tmpExportedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns at most one fiche, matched on id, and null when no row has that id.
   */
  public override suspend fun parId(id: Long): VltFiche? {
    val _sql: String = "SELECT * FROM vlt_fiches WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTitre: Int = getColumnIndexOrThrow(_stmt, "titre")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfExportedAt: Int = getColumnIndexOrThrow(_stmt, "exportedAt")
        val _result: VltFiche?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpTitre: String
          _tmpTitre = _stmt.getText(_columnIndexOfTitre)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpExportedAt: String?
          if (_stmt.isNull(_columnIndexOfExportedAt)) {
            _tmpExportedAt = null
          } else {
            _tmpExportedAt = _stmt.getText(_columnIndexOfExportedAt)
          }
          _result = VltFiche(_tmpId,_tmpSiteId,_tmpDate,_tmpTitre,_tmpDescription,_tmpCreatedAt,_tmpUpdatedAt,_tmpExportedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that does not exist affects no rows and raises no error.
   */
  public override suspend fun supprimer(id: Long): Unit {
    val _sql: String = "DELETE FROM vlt_fiches WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A single step runs the whole DELETE, and its return value is not checked.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every fiche of the site in one statement. With the CASCADE foreign key that VltPhoto
   * declares on ficheId, the photos of those fiches go with them.
   */
  public override suspend fun supprimerParSite(siteId: Long): Unit {
    val _sql: String = "DELETE FROM vlt_fiches WHERE siteId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Stamps the same exportedAt on every fiche of the site, including fiches that already had one,
   * so an earlier export time is overwritten.
   */
  public override suspend fun marquerExportees(siteId: Long, exportedAt: String): Unit {
    val _sql: String = "UPDATE vlt_fiches SET exportedAt = ? WHERE siteId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, exportedAt)
        // Placeholder 1 is the SET value and placeholder 2 is the WHERE siteId, so the binding
        // order is the reverse of the method's parameter order.
        _argIndex = 2
        _stmt.bindLong(_argIndex, siteId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The list of required type converters is empty because every column maps to a Long or a String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
