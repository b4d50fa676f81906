/*
 * Maps SiteLocal objects to rows of the site_locaux table and back, through a RoomDatabase. Three
 * statement adapters are built once in init and hold the INSERT OR REPLACE, INSERT OR ABORT and
 * UPDATE SQL. Each adapter binds an entity's twelve columns in the same positional order, and
 * upsert, inserer and modifier pass an entity to one of them inside a read-write transaction. Each
 * read prepares a SELECT *, finds every column by name, and rebuilds one SiteLocal per row,
 * turning SQL NULL into Kotlin null and the dirty integer into a Boolean. observerParSite wraps
 * its query in a Flow that reruns whenever site_locaux changes, while the other reads and the two
 * deletes run once per call.
 */
package be.dralalin.gears3k.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements SiteLocalDao over the given database; every method gets its connection through
 * performSuspending or createFlow, so callers never hold a connection or statement between calls.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SiteLocalDao_Impl(
  __db: RoomDatabase,
) : SiteLocalDao {
  /**
   * Database that every query and write goes through; its change notices on site_locaux also drive
   * the Flow returned by observerParSite.
   */
  private val __db: RoomDatabase

  /**
   * Adapter behind upsert: INSERT OR REPLACE removes a row that clashes on a constraint and writes
   * the new one instead of failing.
   */
  private val __upsertAdapterOfSiteLocal: EntityInsertAdapter<SiteLocal>

  /**
   * Adapter behind inserer: same columns as the upsert adapter, but a constraint clash ends in an
   * error instead of replacing the existing row.
   */
  private val __insertAdapterOfSiteLocal: EntityInsertAdapter<SiteLocal>

  /**
   * Adapter behind modifier: rewrites all twelve columns of the row whose id equals entity.id.
   */
  private val __updateAdapterOfSiteLocal: EntityDeleteOrUpdateAdapter<SiteLocal>
  /**
   * Adapters are created once here and reused for every call; they only supply SQL and bind
   * values, and the connection is passed in each time they run.
   */
  init {
    this.__db = __db
    // Column list, placeholders and binds share one order, positions 1 to 12; adding a field to
    // SiteLocal means extending the SQL and the bind at the matching position in all three
    // adapters, plus every row mapper below.
    this.__upsertAdapterOfSiteLocal = object : EntityInsertAdapter<SiteLocal>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, while any other id, say 5, is written as
      // given.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `site_locaux` (`id`,`siteId`,`pcId`,`parentPcId`,`typePcId`,`nom`,`localisation`,`surface`,`occupationMax`,`dirty`,`parentLocalId`,`typeLocalId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      // Binds by 1-based position; each nullable field has its own null branch so the column
      // receives SQL NULL, e.g. surface = null binds NULL at 8 while surface = 42.5 binds 42.5
      // there.
      protected override fun bind(statement: SQLiteStatement, entity: SiteLocal) {
        // The raw id is bound even when it is 0; the nullif in the SQL handles that case.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        // The three pc-related ids are optional; each null binds NULL at its own slot, 3, 4 or 5.
        val _tmpPcId: Long? = entity.pcId
        if (_tmpPcId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpPcId)
        }
        val _tmpParentPcId: Long? = entity.parentPcId
        if (_tmpParentPcId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpParentPcId)
        }
        val _tmpTypePcId: Long? = entity.typePcId
        if (_tmpTypePcId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpTypePcId)
        }
        // nom and localisation are non-null Strings, so they are bound as text with no null
        // branch.
        statement.bindText(6, entity.nom)
        statement.bindText(7, entity.localisation)
        val _tmpSurface: Double? = entity.surface
        if (_tmpSurface == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpSurface)
        }
        // occupationMax is widened to Long because integers are bound as 64-bit values; 25 becomes
        // 25L and is read back with toInt.
        val _tmpOccupationMax: Int? = entity.occupationMax
        if (_tmpOccupationMax == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpOccupationMax.toLong())
        }
        // The flag is stored as an integer: true becomes 1 and false 0, the encoding that the
        // dirty = 1 filter in dirtyParSite and the != 0 check in the row mappers expect.
        val _tmp: Int = if (entity.dirty) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        // parentLocalId and typeLocalId fill positions 11 and 12, the last two placeholders of the
        // INSERT.
        val _tmpParentLocalId: Long? = entity.parentLocalId
        if (_tmpParentLocalId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpParentLocalId)
        }
        val _tmpTypeLocalId: Long? = entity.typeLocalId
        if (_tmpTypeLocalId == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpTypeLocalId)
        }
      }
    }
    // Same SQL and bind order as the upsert adapter apart from the conflict clause, so a column
    // change must be made to both.
    this.__insertAdapterOfSiteLocal = object : EntityInsertAdapter<SiteLocal>() {
      // With OR ABORT a violated constraint stops this statement with an error, which surfaces
      // from inserer and rolls back its transaction.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `site_locaux` (`id`,`siteId`,`pcId`,`parentPcId`,`typePcId`,`nom`,`localisation`,`surface`,`occupationMax`,`dirty`,`parentLocalId`,`typeLocalId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      // Bind sequence is identical to the upsert adapter's; positions 1 to 12 must keep matching
      // the column list above.
      protected override fun bind(statement: SQLiteStatement, entity: SiteLocal) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        val _tmpPcId: Long? = entity.pcId
        if (_tmpPcId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpPcId)
        }
        val _tmpParentPcId: Long? = entity.parentPcId
        if (_tmpParentPcId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpParentPcId)
        }
        val _tmpTypePcId: Long? = entity.typePcId
        if (_tmpTypePcId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpTypePcId)
        }
        // Text columns at 6 and 7, bound without a null check as in the upsert adapter.
        statement.bindText(6, entity.nom)
        statement.bindText(7, entity.localisation)
        val _tmpSurface: Double? = entity.surface
        if (_tmpSurface == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpSurface)
        }
        val _tmpOccupationMax: Int? = entity.occupationMax
        if (_tmpOccupationMax == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpOccupationMax.toLong())
        }
        // Boolean flag stored as 1 or 0, same as the upsert adapter.
        val _tmp: Int = if (entity.dirty) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmpParentLocalId: Long? = entity.parentLocalId
        if (_tmpParentLocalId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpParentLocalId)
        }
        val _tmpTypeLocalId: Long? = entity.typeLocalId
        if (_tmpTypeLocalId == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpTypeLocalId)
        }
      }
    }
    // The update adapter binds thirteen values: the twelve new column values followed by the key
    // that selects the row.
    this.__updateAdapterOfSiteLocal = object : EntityDeleteOrUpdateAdapter<SiteLocal>() {
      // SET also lists id, bound to the same entity.id as the WHERE clause, so the key is
      // rewritten to its own value. An entity whose id matches no row changes nothing and raises
      // no error.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `site_locaux` SET `id` = ?,`siteId` = ?,`pcId` = ?,`parentPcId` = ?,`typePcId` = ?,`nom` = ?,`localisation` = ?,`surface` = ?,`occupationMax` = ?,`dirty` = ?,`parentLocalId` = ?,`typeLocalId` = ? WHERE `id` = ?"

      // Positions 1 to 12 mirror the insert binds; position 13 is the extra value for the WHERE
      // clause.
      protected override fun bind(statement: SQLiteStatement, entity: SiteLocal) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        val _tmpPcId: Long? = entity.pcId
        if (_tmpPcId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpPcId)
        }
        val _tmpParentPcId: Long? = entity.parentPcId
        if (_tmpParentPcId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpParentPcId)
        }
        val _tmpTypePcId: Long? = entity.typePcId
        if (_tmpTypePcId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpTypePcId)
        }
        statement.bindText(6, entity.nom)
        statement.bindText(7, entity.localisation)
        val _tmpSurface: Double? = entity.surface
        if (_tmpSurface == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpSurface)
        }
        val _tmpOccupationMax: Int? = entity.occupationMax
        if (_tmpOccupationMax == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpOccupationMax.toLong())
        }
        // 1 for dirty and 0 for clean, the same encoding as the inserts.
        val _tmp: Int = if (entity.dirty) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmpParentLocalId: Long? = entity.parentLocalId
        if (_tmpParentLocalId == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpParentLocalId)
        }
        val _tmpTypeLocalId: Long? = entity.typeLocalId
        if (_tmpTypeLocalId == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpTypeLocalId)
        }
        // Parameter 13 is the WHERE id; it equals the value at position 1, which keeps the update
        // on the row being written.
        statement.bindLong(13, entity.id)
      }
    }
  }

  /**
   * Runs in a read-write transaction (not read-only, in a transaction) and returns the rowid
   * reported for the inserted row, also when REPLACE first removed a clashing row.
   */
  public override suspend fun upsert(local: SiteLocal): Long = performSuspending(__db, false, true)
      { _connection ->
    __upsertAdapterOfSiteLocal.insertAndReturnId(_connection, local)
  }

  /**
   * Same transaction setup as upsert; returns the new rowid on success, and on a constraint clash
   * it throws and leaves the table as it was.
   */
  public override suspend fun inserer(local: SiteLocal): Long = performSuspending(__db, false, true)
      { _connection ->
    __insertAdapterOfSiteLocal.insertAndReturnId(_connection, local)
  }

  /**
   * Runs the update adapter in a transaction; the count of changed rows returned by handle is not
   * passed on, so a caller sees the same result whether or not a row matched.
   */
  public override suspend fun modifier(local: SiteLocal): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfSiteLocal.handle(_connection, local)
  }

  /**
   * Returns a cold Flow: each collector runs the query once, then reruns it and receives a fresh
   * list each time site_locaux is reported changed, so writes made through this class reach
   * observers without polling.
   */
  public override fun observerParSite(siteId: Long): Flow<List<SiteLocal>> {
    // NOCASE folds only ASCII letters: localisation "bureau" sorts before "Couloir", and rows with
    // equal localisation are then ordered by nom.
    val _sql: String =
        "SELECT * FROM site_locaux WHERE siteId = ? ORDER BY localisation COLLATE NOCASE, nom COLLATE NOCASE"
    // false runs the query outside a transaction; the array names the only table watched, so
    // changes to other tables such as site_local_photos do not trigger a rerun.
    return createFlow(__db, false, arrayOf("site_locaux")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // try/finally closes the statement whether mapping ends normally or throws, for example on a
      // missing column.
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        // Columns are found by name, not by position, so the mapping does not depend on the
        // table's column order; a missing column makes getColumnIndexOrThrow throw before any row
        // is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfParentPcId: Int = getColumnIndexOrThrow(_stmt, "parentPcId")
        val _columnIndexOfTypePcId: Int = getColumnIndexOrThrow(_stmt, "typePcId")
        val _columnIndexOfNom: Int = getColumnIndexOrThrow(_stmt, "nom")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfSurface: Int = getColumnIndexOrThrow(_stmt, "surface")
        val _columnIndexOfOccupationMax: Int = getColumnIndexOrThrow(_stmt, "occupationMax")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfParentLocalId: Int = getColumnIndexOrThrow(_stmt, "parentLocalId")
        val _columnIndexOfTypeLocalId: Int = getColumnIndexOrThrow(_stmt, "typeLocalId")
        // A siteId with no rows yields an empty list rather than null.
        val _result: MutableList<SiteLocal> = mutableListOf()
        // step() moves to the next row on each call and returns false once the rows run out.
        while (_stmt.step()) {
          val _item: SiteLocal
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          // Each nullable column is tested with isNull first because SQLite's integer read returns
          // 0 for NULL, which would make an absent id look like 0.
          val _tmpPcId: Long?
          if (_stmt.isNull(_columnIndexOfPcId)) {
            _tmpPcId = null
          } else {
            _tmpPcId = _stmt.getLong(_columnIndexOfPcId)
          }
          val _tmpParentPcId: Long?
          if (_stmt.isNull(_columnIndexOfParentPcId)) {
            _tmpParentPcId = null
          } else {
            _tmpParentPcId = _stmt.getLong(_columnIndexOfParentPcId)
          }
          val _tmpTypePcId: Long?
          if (_stmt.isNull(_columnIndexOfTypePcId)) {
            _tmpTypePcId = null
          } else {
            _tmpTypePcId = _stmt.getLong(_columnIndexOfTypePcId)
          }
          val _tmpNom: String
          // nom and localisation are read straight into non-null Strings, the counterpart of the
          // non-null text binds on write.
          _tmpNom = _stmt.getText(_columnIndexOfNom)
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpSurface: Double?
          if (_stmt.isNull(_columnIndexOfSurface)) {
            _tmpSurface = null
          } else {
            _tmpSurface = _stmt.getDouble(_columnIndexOfSurface)
          }
          val _tmpOccupationMax: Int?
          if (_stmt.isNull(_columnIndexOfOccupationMax)) {
            _tmpOccupationMax = null
          } else {
            // Read as a 64-bit integer and narrowed back to Int, the reverse of the toLong on
            // write; 25L reads as 25.
            _tmpOccupationMax = _stmt.getLong(_columnIndexOfOccupationMax).toInt()
          }
          val _tmpDirty: Boolean
          // Any nonzero value reads as true, so the 1 written by the adapters becomes true and 0
          // becomes false.
          _tmpDirty = _stmt.getLong(_columnIndexOfDirty) != 0L
          val _tmpParentLocalId: Long?
          if (_stmt.isNull(_columnIndexOfParentLocalId)) {
            _tmpParentLocalId = null
          } else {
            _tmpParentLocalId = _stmt.getLong(_columnIndexOfParentLocalId)
          }
          val _tmpTypeLocalId: Long?
          if (_stmt.isNull(_columnIndexOfTypeLocalId)) {
            _tmpTypeLocalId = null
          } else {
            _tmpTypeLocalId = _stmt.getLong(_columnIndexOfTypeLocalId)
          }
          // Arguments are positional in SiteLocal's constructor order, which every mapper in this
          // class repeats.
          _item =
              SiteLocal(_tmpId,_tmpSiteId,_tmpPcId,_tmpParentPcId,_tmpTypePcId,_tmpNom,_tmpLocalisation,_tmpSurface,_tmpOccupationMax,_tmpDirty,_tmpParentLocalId,_tmpTypeLocalId)
          _result.add(_item)
        }
        // As the last expression of the lambda, this list is the Flow's next emission.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read with the same SQL and ordering as observerParSite; runs read-only without a
   * transaction and returns the rows as they are at call time.
   */
  public override suspend fun parSite(siteId: Long): List<SiteLocal> {
    val _sql: String =
        "SELECT * FROM site_locaux WHERE siteId = ? ORDER BY localisation COLLATE NOCASE, nom COLLATE NOCASE"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        // Same name lookup as in observerParSite; the two mappers have to be edited together when
        // a column changes.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfParentPcId: Int = getColumnIndexOrThrow(_stmt, "parentPcId")
        val _columnIndexOfTypePcId: Int = getColumnIndexOrThrow(_stmt, "typePcId")
        val _columnIndexOfNom: Int = getColumnIndexOrThrow(_stmt, "nom")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfSurface: Int = getColumnIndexOrThrow(_stmt, "surface")
        val _columnIndexOfOccupationMax: Int = getColumnIndexOrThrow(_stmt, "occupationMax")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfParentLocalId: Int = getColumnIndexOrThrow(_stmt, "parentLocalId")
        val _columnIndexOfTypeLocalId: Int = getColumnIndexOrThrow(_stmt, "typeLocalId")
        // Empty list, not null, when the site has no rows.
        val _result: MutableList<SiteLocal> = mutableListOf()
        while (_stmt.step()) {
          val _item: SiteLocal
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
          val _tmpParentPcId: Long?
          if (_stmt.isNull(_columnIndexOfParentPcId)) {
            _tmpParentPcId = null
          } else {
            _tmpParentPcId = _stmt.getLong(_columnIndexOfParentPcId)
          }
          val _tmpTypePcId: Long?
          if (_stmt.isNull(_columnIndexOfTypePcId)) {
            _tmpTypePcId = null
          } else {
            _tmpTypePcId = _stmt.getLong(_columnIndexOfTypePcId)
          }
          val _tmpNom: String
          _tmpNom = _stmt.getText(_columnIndexOfNom)
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpSurface: Double?
          if (_stmt.isNull(_columnIndexOfSurface)) {
            _tmpSurface = null
          } else {
            _tmpSurface = _stmt.getDouble(_columnIndexOfSurface)
          }
          val _tmpOccupationMax: Int?
          if (_stmt.isNull(_columnIndexOfOccupationMax)) {
            _tmpOccupationMax = null
          } else {
            _tmpOccupationMax = _stmt.getLong(_columnIndexOfOccupationMax).toInt()
          }
          val _tmpDirty: Boolean
          _tmpDirty = _stmt.getLong(_columnIndexOfDirty) != 0L
          val _tmpParentLocalId: Long?
          if (_stmt.isNull(_columnIndexOfParentLocalId)) {
            _tmpParentLocalId = null
          } else {
            _tmpParentLocalId = _stmt.getLong(_columnIndexOfParentLocalId)
          }
          val _tmpTypeLocalId: Long?
          if (_stmt.isNull(_columnIndexOfTypeLocalId)) {
            _tmpTypeLocalId = null
          } else {
            _tmpTypeLocalId = _stmt.getLong(_columnIndexOfTypeLocalId)
          }
          _item =
              SiteLocal(_tmpId,_tmpSiteId,_tmpPcId,_tmpParentPcId,_tmpTypePcId,_tmpNom,_tmpLocalisation,_tmpSurface,_tmpOccupationMax,_tmpDirty,_tmpParentLocalId,_tmpTypeLocalId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds the row of one site that carries a given pcId, or null if there is none; because pcId =
   * ? is never true for NULL, rows without a pcId are never returned.
   */
  public override suspend fun parPcId(siteId: Long, pcId: Long): SiteLocal? {
    // LIMIT 1 without ORDER BY: if several rows share siteId and pcId, which of them comes back is
    // not fixed.
    val _sql: String = "SELECT * FROM site_locaux WHERE siteId = ? AND pcId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        // The second placeholder takes pcId, after siteId at position 1.
        _argIndex = 2
        _stmt.bindLong(_argIndex, pcId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfParentPcId: Int = getColumnIndexOrThrow(_stmt, "parentPcId")
        val _columnIndexOfTypePcId: Int = getColumnIndexOrThrow(_stmt, "typePcId")
        val _columnIndexOfNom: Int = getColumnIndexOrThrow(_stmt, "nom")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfSurface: Int = getColumnIndexOrThrow(_stmt, "surface")
        val _columnIndexOfOccupationMax: Int = getColumnIndexOrThrow(_stmt, "occupationMax")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfParentLocalId: Int = getColumnIndexOrThrow(_stmt, "parentLocalId")
        val _columnIndexOfTypeLocalId: Int = getColumnIndexOrThrow(_stmt, "typeLocalId")
        val _result: SiteLocal?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpPcId_1: Long?
          if (_stmt.isNull(_columnIndexOfPcId)) {
            _tmpPcId_1 = null
          } else {
            _tmpPcId_1 = _stmt.getLong(_columnIndexOfPcId)
          }
          val _tmpParentPcId: Long?
          if (_stmt.isNull(_columnIndexOfParentPcId)) {
            _tmpParentPcId = null
          } else {
            _tmpParentPcId = _stmt.getLong(_columnIndexOfParentPcId)
          }
          val _tmpTypePcId: Long?
          if (_stmt.isNull(_columnIndexOfTypePcId)) {
            _tmpTypePcId = null
          } else {
            _tmpTypePcId = _stmt.getLong(_columnIndexOfTypePcId)
          }
          val _tmpNom: String
          _tmpNom = _stmt.getText(_columnIndexOfNom)
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpSurface: Double?
          if (_stmt.isNull(_columnIndexOfSurface)) {
            _tmpSurface = null
          } else {
            _tmpSurface = _stmt.getDouble(_columnIndexOfSurface)
          }
          val _tmpOccupationMax: Int?
          if (_stmt.isNull(_columnIndexOfOccupationMax)) {
            _tmpOccupationMax = null
          } else {
            _tmpOccupationMax = _stmt.getLong(_columnIndexOfOccupationMax).toInt()
          }
          val _tmpDirty: Boolean
          _tmpDirty = _stmt.getLong(_columnIndexOfDirty) != 0L
          val _tmpParentLocalId: Long?
          if (_stmt.isNull(_columnIndexOfParentLocalId)) {
            _tmpParentLocalId = null
          } else {
            _tmpParentLocalId = _stmt.getLong(_columnIndexOfParentLocalId)
          }
          val _tmpTypeLocalId: Long?
          if (_stmt.isNull(_columnIndexOfTypeLocalId)) {
            _tmpTypeLocalId = null
          } else {
            _tmpTypeLocalId = _stmt.getLong(_columnIndexOfTypeLocalId)
          }
          _result =
              SiteLocal(_tmpId,_tmpSiteId,_tmpPcId_1,_tmpParentPcId,_tmpTypePcId,_tmpNom,_tmpLocalisation,_tmpSurface,_tmpOccupationMax,_tmpDirty,_tmpParentLocalId,_tmpTypeLocalId)
        } else {
          // No matching row: null is the normal outcome here, not an error.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches one row by id in a read-only call, or null when no row has that id.
   */
  public override suspend fun parId(id: Long): SiteLocal? {
    val _sql: String = "SELECT * FROM site_locaux WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfParentPcId: Int = getColumnIndexOrThrow(_stmt, "parentPcId")
        val _columnIndexOfTypePcId: Int = getColumnIndexOrThrow(_stmt, "typePcId")
        val _columnIndexOfNom: Int = getColumnIndexOrThrow(_stmt, "nom")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfSurface: Int = getColumnIndexOrThrow(_stmt, "surface")
        val _columnIndexOfOccupationMax: Int = getColumnIndexOrThrow(_stmt, "occupationMax")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfParentLocalId: Int = getColumnIndexOrThrow(_stmt, "parentLocalId")
        val _columnIndexOfTypeLocalId: Int = getColumnIndexOrThrow(_stmt, "typeLocalId")
        val _result: SiteLocal?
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
          val _tmpParentPcId: Long?
          if (_stmt.isNull(_columnIndexOfParentPcId)) {
            _tmpParentPcId = null
          } else {
            _tmpParentPcId = _stmt.getLong(_columnIndexOfParentPcId)
          }
          val _tmpTypePcId: Long?
          if (_stmt.isNull(_columnIndexOfTypePcId)) {
            _tmpTypePcId = null
          } else {
            _tmpTypePcId = _stmt.getLong(_columnIndexOfTypePcId)
          }
          val _tmpNom: String
          _tmpNom = _stmt.getText(_columnIndexOfNom)
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpSurface: Double?
          if (_stmt.isNull(_columnIndexOfSurface)) {
            _tmpSurface = null
          } else {
            _tmpSurface = _stmt.getDouble(_columnIndexOfSurface)
          }
          val _tmpOccupationMax: Int?
          if (_stmt.isNull(_columnIndexOfOccupationMax)) {
            _tmpOccupationMax = null
          } else {
            _tmpOccupationMax = _stmt.getLong(_columnIndexOfOccupationMax).toInt()
          }
          val _tmpDirty: Boolean
          _tmpDirty = _stmt.getLong(_columnIndexOfDirty) != 0L
          val _tmpParentLocalId: Long?
          if (_stmt.isNull(_columnIndexOfParentLocalId)) {
            _tmpParentLocalId = null
          } else {
            _tmpParentLocalId = _stmt.getLong(_columnIndexOfParentLocalId)
          }
          val _tmpTypeLocalId: Long?
          if (_stmt.isNull(_columnIndexOfTypeLocalId)) {
            _tmpTypeLocalId = null
          } else {
            _tmpTypeLocalId = _stmt.getLong(_columnIndexOfTypeLocalId)
          }
          _result =
              SiteLocal(_tmpId,_tmpSiteId,_tmpPcId,_tmpParentPcId,_tmpTypePcId,_tmpNom,_tmpLocalisation,_tmpSurface,_tmpOccupationMax,_tmpDirty,_tmpParentLocalId,_tmpTypeLocalId)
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
   * Rows of one site still flagged dirty, in no fixed order because the SQL has no ORDER BY; the
   * filter relies on the adapters writing exactly 1 for true.
   */
  public override suspend fun dirtyParSite(siteId: Long): List<SiteLocal> {
    val _sql: String = "SELECT * FROM site_locaux WHERE siteId = ? AND dirty = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfParentPcId: Int = getColumnIndexOrThrow(_stmt, "parentPcId")
        val _columnIndexOfTypePcId: Int = getColumnIndexOrThrow(_stmt, "typePcId")
        val _columnIndexOfNom: Int = getColumnIndexOrThrow(_stmt, "nom")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfSurface: Int = getColumnIndexOrThrow(_stmt, "surface")
        val _columnIndexOfOccupationMax: Int = getColumnIndexOrThrow(_stmt, "occupationMax")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfParentLocalId: Int = getColumnIndexOrThrow(_stmt, "parentLocalId")
        val _columnIndexOfTypeLocalId: Int = getColumnIndexOrThrow(_stmt, "typeLocalId")
        // Empty list when no row of the site is dirty.
        val _result: MutableList<SiteLocal> = mutableListOf()
        while (_stmt.step()) {
          val _item: SiteLocal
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
          val _tmpParentPcId: Long?
          if (_stmt.isNull(_columnIndexOfParentPcId)) {
            _tmpParentPcId = null
          } else {
            _tmpParentPcId = _stmt.getLong(_columnIndexOfParentPcId)
          }
          val _tmpTypePcId: Long?
          if (_stmt.isNull(_columnIndexOfTypePcId)) {
            _tmpTypePcId = null
          } else {
            _tmpTypePcId = _stmt.getLong(_columnIndexOfTypePcId)
          }
          val _tmpNom: String
          _tmpNom = _stmt.getText(_columnIndexOfNom)
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpSurface: Double?
          if (_stmt.isNull(_columnIndexOfSurface)) {
            _tmpSurface = null
          } else {
            _tmpSurface = _stmt.getDouble(_columnIndexOfSurface)
          }
          val _tmpOccupationMax: Int?
          if (_stmt.isNull(_columnIndexOfOccupationMax)) {
            _tmpOccupationMax = null
          } else {
            _tmpOccupationMax = _stmt.getLong(_columnIndexOfOccupationMax).toInt()
          }
          val _tmpDirty: Boolean
          // Always true for the rows selected here, given the dirty = 1 filter.
          _tmpDirty = _stmt.getLong(_columnIndexOfDirty) != 0L
          val _tmpParentLocalId: Long?
          if (_stmt.isNull(_columnIndexOfParentLocalId)) {
            _tmpParentLocalId = null
          } else {
            _tmpParentLocalId = _stmt.getLong(_columnIndexOfParentLocalId)
          }
          val _tmpTypeLocalId: Long?
          if (_stmt.isNull(_columnIndexOfTypeLocalId)) {
            _tmpTypeLocalId = null
          } else {
            _tmpTypeLocalId = _stmt.getLong(_columnIndexOfTypeLocalId)
          }
          _item =
              SiteLocal(_tmpId,_tmpSiteId,_tmpPcId,_tmpParentPcId,_tmpTypePcId,_tmpNom,_tmpLocalisation,_tmpSurface,_tmpOccupationMax,_tmpDirty,_tmpParentLocalId,_tmpTypeLocalId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rows of one site whose id appears at least once as localId in site_local_photos; a row with
   * several photos still appears once, because IN tests membership instead of joining.
   */
  public override suspend fun avecPhotosParSite(siteId: Long): List<SiteLocal> {
    // No ORDER BY, so the order of the result is not fixed; the read is a one-off snapshot, and
    // nothing here watches site_local_photos.
    val _sql: String =
        "SELECT * FROM site_locaux WHERE siteId = ? AND id IN (SELECT localId FROM site_local_photos)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfParentPcId: Int = getColumnIndexOrThrow(_stmt, "parentPcId")
        val _columnIndexOfTypePcId: Int = getColumnIndexOrThrow(_stmt, "typePcId")
        val _columnIndexOfNom: Int = getColumnIndexOrThrow(_stmt, "nom")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfSurface: Int = getColumnIndexOrThrow(_stmt, "surface")
        val _columnIndexOfOccupationMax: Int = getColumnIndexOrThrow(_stmt, "occupationMax")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfParentLocalId: Int = getColumnIndexOrThrow(_stmt, "parentLocalId")
        val _columnIndexOfTypeLocalId: Int = getColumnIndexOrThrow(_stmt, "typeLocalId")
        val _result: MutableList<SiteLocal> = mutableListOf()
        // Each row is mapped exactly as in parSite.
        while (_stmt.step()) {
          val _item: SiteLocal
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
          val _tmpParentPcId: Long?
          if (_stmt.isNull(_columnIndexOfParentPcId)) {
            _tmpParentPcId = null
          } else {
            _tmpParentPcId = _stmt.getLong(_columnIndexOfParentPcId)
          }
          val _tmpTypePcId: Long?
          if (_stmt.isNull(_columnIndexOfTypePcId)) {
            _tmpTypePcId = null
          } else {
            _tmpTypePcId = _stmt.getLong(_columnIndexOfTypePcId)
          }
          val _tmpNom: String
          _tmpNom = _stmt.getText(_columnIndexOfNom)
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpSurface: Double?
          if (_stmt.isNull(_columnIndexOfSurface)) {
            _tmpSurface = null
          } else {
            _tmpSurface = _stmt.getDouble(_columnIndexOfSurface)
          }
          val _tmpOccupationMax: Int?
          if (_stmt.isNull(_columnIndexOfOccupationMax)) {
            _tmpOccupationMax = null
          } else {
            _tmpOccupationMax = _stmt.getLong(_columnIndexOfOccupationMax).toInt()
          }
          val _tmpDirty: Boolean
          _tmpDirty = _stmt.getLong(_columnIndexOfDirty) != 0L
          val _tmpParentLocalId: Long?
          if (_stmt.isNull(_columnIndexOfParentLocalId)) {
            _tmpParentLocalId = null
          } else {
            _tmpParentLocalId = _stmt.getLong(_columnIndexOfParentLocalId)
          }
          val _tmpTypeLocalId: Long?
          if (_stmt.isNull(_columnIndexOfTypeLocalId)) {
            _tmpTypeLocalId = null
          } else {
            _tmpTypeLocalId = _stmt.getLong(_columnIndexOfTypeLocalId)
          }
          _item =
              SiteLocal(_tmpId,_tmpSiteId,_tmpPcId,_tmpParentPcId,_tmpTypePcId,_tmpNom,_tmpLocalisation,_tmpSurface,_tmpOccupationMax,_tmpDirty,_tmpParentLocalId,_tmpTypeLocalId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with this id in a read-write transaction; an unknown id deletes nothing and
   * does not throw.
   */
  public override suspend fun supprimer(id: Long): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM site_locaux WHERE id = ?"
    // use closes the statement after the step, also when step throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // One step is enough: a DELETE returns no rows, so a single step runs it to completion.
      _stmt.step()
    }
  }

  /**
   * Removes every row of the site with one statement in one transaction, so on failure none of
   * them is removed.
   */
  public override suspend fun supprimerParSite(siteId: Long): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM site_locaux WHERE siteId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, siteId)
      // After this commits, a Flow from observerParSite on the same site reruns its query and
      // emits the now empty list.
      _stmt.step()
    }
  }

  /**
   * The empty list tells Room that no type converter classes are needed, since every SiteLocal
   * field is bound and read directly as an integer, real or text value.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
