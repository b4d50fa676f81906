/*
 * Implements the EquipControle data access interface on top of a Room database for the
 * equip_controles table. Inserts and updates go through two statement adapters that the init block
 * builds once. Every other query prepares its own statement and maps each result row into an
 * EquipControle, closing the statement in a finally block. Methods that write run inside a write
 * transaction through performSuspending. The observe methods wrap the same kind of query in
 * createFlow, which runs it again whenever a table it lists changes and emits a fresh list each
 * time.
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
 * The suppressions only silence compiler warnings and have no effect at run time.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class EquipControleDao_Impl(
  __db: RoomDatabase,
) : EquipControleDao {
  /**
   * Every query and write in this class runs through this database instance, which the constructor
   * supplies.
   */
  private val __db: RoomDatabase

  /**
   * The init block creates this adapter once; inserer reuses it for every insert.
   */
  private val __insertAdapterOfEquipControle: EntityInsertAdapter<EquipControle>

  /**
   * The init block creates this adapter once; modifier reuses it for every update.
   */
  private val __updateAdapterOfEquipControle: EntityDeleteOrUpdateAdapter<EquipControle>
  init {
    this.__db = __db
    this.__insertAdapterOfEquipControle = object : EntityInsertAdapter<EquipControle>() {
      // The nullif on the first placeholder turns a bound id of 0 into NULL, so a new entity with
      // id 0 leaves the key for SQLite to assign, while any other id is stored as given. With OR
      // ABORT, a constraint violation stops the statement and surfaces as an exception instead of
      // replacing or skipping the row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `equip_controles` (`id`,`equipementId`,`typeCode`,`modeleCode`,`dateControle`,`controleur`,`resultatGlobal`,`remarques`,`exportedAt`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions are 1-based and follow the column list of the INSERT exactly, so
      // adding or reordering a column means renumbering every bind call after it.
      protected override fun bind(statement: SQLiteStatement, entity: EquipControle) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.equipementId)
        statement.bindText(3, entity.typeCode)
        statement.bindText(4, entity.modeleCode)
        statement.bindText(5, entity.dateControle)
        statement.bindText(6, entity.controleur)
        statement.bindText(7, entity.resultatGlobal)
        statement.bindText(8, entity.remarques)
        // exportedAt is the only nullable column. It is copied to a local so the null check and
        // the bind read the same value: NULL when absent, text otherwise.
        val _tmpExportedAt: String? = entity.exportedAt
        if (_tmpExportedAt == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpExportedAt)
        }
        statement.bindText(10, entity.createdAt)
        statement.bindText(11, entity.updatedAt)
      }
    }
    this.__updateAdapterOfEquipControle = object : EntityDeleteOrUpdateAdapter<EquipControle>() {
      // id is both set and used in the WHERE clause. The row is found by the entity's current id,
      // and the key keeps the same value.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `equip_controles` SET `id` = ?,`equipementId` = ?,`typeCode` = ?,`modeleCode` = ?,`dateControle` = ?,`controleur` = ?,`resultatGlobal` = ?,`remarques` = ?,`exportedAt` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      // Positions 1 to 11 bind the SET list in the same order as the insert adapter, and position
      // 12 binds the WHERE id.
      protected override fun bind(statement: SQLiteStatement, entity: EquipControle) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.equipementId)
        statement.bindText(3, entity.typeCode)
        statement.bindText(4, entity.modeleCode)
        statement.bindText(5, entity.dateControle)
        statement.bindText(6, entity.controleur)
        statement.bindText(7, entity.resultatGlobal)
        statement.bindText(8, entity.remarques)
        val _tmpExportedAt: String? = entity.exportedAt
        if (_tmpExportedAt == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpExportedAt)
        }
        statement.bindText(10, entity.createdAt)
        statement.bindText(11, entity.updatedAt)
        // The twelfth placeholder picks the row to update. If no row has this id, the UPDATE
        // changes nothing and raises no error.
        statement.bindLong(12, entity.id)
      }
    }
  }

  /**
   * Runs as a writable transaction and returns the rowid that SQLite reports for the new row. An
   * entity passed with id 0 therefore comes back with its generated key, for example 57, and not
   * 0.
   */
  public override suspend fun inserer(controle: EquipControle): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfEquipControle.insertAndReturnId(_connection, controle)
    _result
  }

  /**
   * Runs as a writable transaction. The affected-row count from handle is discarded, so callers
   * cannot tell a missing row from a successful update.
   */
  public override suspend fun modifier(controle: EquipControle): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfEquipControle.handle(_connection, controle)
  }

  /**
   * Emits the checks of one equipment, newest date first, and emits again after any change to
   * equip_controles. It lists only that table because the query touches no other.
   */
  public override fun observerParEquipement(equipementId: Long): Flow<List<EquipControle>> {
    // dateControle is compared as text, so the descending order is chronological only if the dates
    // are stored in a sortable form. The id DESC tiebreak puts the higher id first for two checks
    // on the same date, for example 12 before 9.
    val _sql: String = "SELECT * FROM equip_controles WHERE equipementId = ? ORDER BY dateControle DESC, id DESC"
    // The false argument means the re-run query is not wrapped in a transaction. The block maps
    // the whole result each time it runs, and each run yields a new list.
    return createFlow(__db, false, arrayOf("equip_controles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, equipementId)
        // Column positions are looked up by name once per run, before stepping. A missing column
        // throws here instead of producing a wrongly mapped entity.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipementId: Int = getColumnIndexOrThrow(_stmt, "equipementId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfModeleCode: Int = getColumnIndexOrThrow(_stmt, "modeleCode")
        val _columnIndexOfDateControle: Int = getColumnIndexOrThrow(_stmt, "dateControle")
        val _columnIndexOfControleur: Int = getColumnIndexOrThrow(_stmt, "controleur")
        val _columnIndexOfResultatGlobal: Int = getColumnIndexOrThrow(_stmt, "resultatGlobal")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfExportedAt: Int = getColumnIndexOrThrow(_stmt, "exportedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<EquipControle> = mutableListOf()
        // Each step advances one row. An equipment with no checks skips the loop and yields an
        // empty list, not null.
        while (_stmt.step()) {
          val _item: EquipControle
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEquipementId: Long
          _tmpEquipementId = _stmt.getLong(_columnIndexOfEquipementId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpModeleCode: String
          _tmpModeleCode = _stmt.getText(_columnIndexOfModeleCode)
          val _tmpDateControle: String
          _tmpDateControle = _stmt.getText(_columnIndexOfDateControle)
          val _tmpControleur: String
          _tmpControleur = _stmt.getText(_columnIndexOfControleur)
          val _tmpResultatGlobal: String
          _tmpResultatGlobal = _stmt.getText(_columnIndexOfResultatGlobal)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          // Only exportedAt is null-checked. The other text columns are read directly into
          // non-null fields.
          val _tmpExportedAt: String?
          if (_stmt.isNull(_columnIndexOfExportedAt)) {
            _tmpExportedAt = null
          } else {
            _tmpExportedAt = _stmt.getText(_columnIndexOfExportedAt)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          // The constructor arguments are positional and must match the EquipControle parameter
          // order.
          _item = EquipControle(_tmpId,_tmpEquipementId,_tmpTypeCode,_tmpModeleCode,_tmpDateControle,_tmpControleur,_tmpResultatGlobal,_tmpRemarques,_tmpExportedAt,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when mapping throws, for example
        // from getColumnIndexOrThrow.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot counterpart of observerParEquipement. It uses the same SQL and order, but runs once
   * as a read-only call without a transaction.
   */
  public override suspend fun parEquipement(equipementId: Long): List<EquipControle> {
    val _sql: String = "SELECT * FROM equip_controles WHERE equipementId = ? ORDER BY dateControle DESC, id DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, equipementId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipementId: Int = getColumnIndexOrThrow(_stmt, "equipementId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfModeleCode: Int = getColumnIndexOrThrow(_stmt, "modeleCode")
        val _columnIndexOfDateControle: Int = getColumnIndexOrThrow(_stmt, "dateControle")
        val _columnIndexOfControleur: Int = getColumnIndexOrThrow(_stmt, "controleur")
        val _columnIndexOfResultatGlobal: Int = getColumnIndexOrThrow(_stmt, "resultatGlobal")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfExportedAt: Int = getColumnIndexOrThrow(_stmt, "exportedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<EquipControle> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipControle
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEquipementId: Long
          _tmpEquipementId = _stmt.getLong(_columnIndexOfEquipementId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpModeleCode: String
          _tmpModeleCode = _stmt.getText(_columnIndexOfModeleCode)
          val _tmpDateControle: String
          _tmpDateControle = _stmt.getText(_columnIndexOfDateControle)
          val _tmpControleur: String
          _tmpControleur = _stmt.getText(_columnIndexOfControleur)
          val _tmpResultatGlobal: String
          _tmpResultatGlobal = _stmt.getText(_columnIndexOfResultatGlobal)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpExportedAt: String?
          if (_stmt.isNull(_columnIndexOfExportedAt)) {
            _tmpExportedAt = null
          } else {
            _tmpExportedAt = _stmt.getText(_columnIndexOfExportedAt)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _item = EquipControle(_tmpId,_tmpEquipementId,_tmpTypeCode,_tmpModeleCode,_tmpDateControle,_tmpControleur,_tmpResultatGlobal,_tmpRemarques,_tmpExportedAt,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every check whose equipment belongs to the site. The inner join drops any check whose
   * equipementId has no matching row in equipements.
   */
  public override suspend fun parSite(siteId: Long): List<EquipControle> {
    // Selecting c.* keeps the result columns to those of equip_controles, so the name lookups
    // below cannot hit the equipements columns. This version orders by id ascending, unlike
    // observerParSite.
    val _sql: String =
        """
        |
        |        SELECT c.* FROM equip_controles c
        |        INNER JOIN equipements e ON e.id = c.equipementId
        |        WHERE e.siteId = ?
        |        ORDER BY c.id
        |        
        """.trimMargin()
    // Runs read-only and without a transaction, and returns an empty list for a site with no
    // checks.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipementId: Int = getColumnIndexOrThrow(_stmt, "equipementId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfModeleCode: Int = getColumnIndexOrThrow(_stmt, "modeleCode")
        val _columnIndexOfDateControle: Int = getColumnIndexOrThrow(_stmt, "dateControle")
        val _columnIndexOfControleur: Int = getColumnIndexOrThrow(_stmt, "controleur")
        val _columnIndexOfResultatGlobal: Int = getColumnIndexOrThrow(_stmt, "resultatGlobal")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfExportedAt: Int = getColumnIndexOrThrow(_stmt, "exportedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<EquipControle> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipControle
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEquipementId: Long
          _tmpEquipementId = _stmt.getLong(_columnIndexOfEquipementId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpModeleCode: String
          _tmpModeleCode = _stmt.getText(_columnIndexOfModeleCode)
          val _tmpDateControle: String
          _tmpDateControle = _stmt.getText(_columnIndexOfDateControle)
          val _tmpControleur: String
          _tmpControleur = _stmt.getText(_columnIndexOfControleur)
          val _tmpResultatGlobal: String
          _tmpResultatGlobal = _stmt.getText(_columnIndexOfResultatGlobal)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpExportedAt: String?
          if (_stmt.isNull(_columnIndexOfExportedAt)) {
            _tmpExportedAt = null
          } else {
            _tmpExportedAt = _stmt.getText(_columnIndexOfExportedAt)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _item = EquipControle(_tmpId,_tmpEquipementId,_tmpTypeCode,_tmpModeleCode,_tmpDateControle,_tmpControleur,_tmpResultatGlobal,_tmpRemarques,_tmpExportedAt,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observable per-site list ordered newest date first, with id DESC breaking ties, the same rule
   * as observerParEquipement.
   */
  public override fun observerParSite(siteId: Long): Flow<List<EquipControle>> {
    val _sql: String =
        """
        |
        |        SELECT c.* FROM equip_controles c
        |        INNER JOIN equipements e ON e.id = c.equipementId
        |        WHERE e.siteId = ?
        |        ORDER BY c.dateControle DESC, c.id DESC
        |        
        """.trimMargin()
    // Both joined tables are watched. A change to equipements, such as an equipment moving to
    // another site, also re-runs the query and can add or remove checks from the list.
    return createFlow(__db, false, arrayOf("equip_controles", "equipements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipementId: Int = getColumnIndexOrThrow(_stmt, "equipementId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfModeleCode: Int = getColumnIndexOrThrow(_stmt, "modeleCode")
        val _columnIndexOfDateControle: Int = getColumnIndexOrThrow(_stmt, "dateControle")
        val _columnIndexOfControleur: Int = getColumnIndexOrThrow(_stmt, "controleur")
        val _columnIndexOfResultatGlobal: Int = getColumnIndexOrThrow(_stmt, "resultatGlobal")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfExportedAt: Int = getColumnIndexOrThrow(_stmt, "exportedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<EquipControle> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipControle
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEquipementId: Long
          _tmpEquipementId = _stmt.getLong(_columnIndexOfEquipementId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpModeleCode: String
          _tmpModeleCode = _stmt.getText(_columnIndexOfModeleCode)
          val _tmpDateControle: String
          _tmpDateControle = _stmt.getText(_columnIndexOfDateControle)
          val _tmpControleur: String
          _tmpControleur = _stmt.getText(_columnIndexOfControleur)
          val _tmpResultatGlobal: String
          _tmpResultatGlobal = _stmt.getText(_columnIndexOfResultatGlobal)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpExportedAt: String?
          if (_stmt.isNull(_columnIndexOfExportedAt)) {
            _tmpExportedAt = null
          } else {
            _tmpExportedAt = _stmt.getText(_columnIndexOfExportedAt)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _item = EquipControle(_tmpId,_tmpEquipementId,_tmpTypeCode,_tmpModeleCode,_tmpDateControle,_tmpControleur,_tmpResultatGlobal,_tmpRemarques,_tmpExportedAt,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Watches the checks recorded after a given id for one site, model code and exact date. Results
   * come in ascending id order, so new checks appear at the end of the list.
   */
  public override fun observerSession(
    siteId: Long,
    modeleCode: String,
    dateControle: String,
    apresId: Long,
  ): Flow<List<EquipControle>> {
    // COLLATE NOCASE makes the model comparison ignore ASCII letter case, so "ab1" matches a
    // stored "AB1". The date must match exactly as text. With apresId 40, only ids 41 and above
    // are returned; with apresId 0, every positive id passes.
    val _sql: String =
        """
        |
        |        SELECT c.* FROM equip_controles c
        |        INNER JOIN equipements e ON e.id = c.equipementId
        |        WHERE e.siteId = ?
        |          AND c.modeleCode = ? COLLATE NOCASE
        |          AND c.dateControle = ?
        |          AND c.id > ?
        |        ORDER BY c.id
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("equip_controles", "equipements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The bind positions follow the placeholder order in the SQL: site, model, date, then the
        // lower id bound.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        _argIndex = 2
        _stmt.bindText(_argIndex, modeleCode)
        _argIndex = 3
        _stmt.bindText(_argIndex, dateControle)
        _argIndex = 4
        _stmt.bindLong(_argIndex, apresId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipementId: Int = getColumnIndexOrThrow(_stmt, "equipementId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfModeleCode: Int = getColumnIndexOrThrow(_stmt, "modeleCode")
        val _columnIndexOfDateControle: Int = getColumnIndexOrThrow(_stmt, "dateControle")
        val _columnIndexOfControleur: Int = getColumnIndexOrThrow(_stmt, "controleur")
        val _columnIndexOfResultatGlobal: Int = getColumnIndexOrThrow(_stmt, "resultatGlobal")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfExportedAt: Int = getColumnIndexOrThrow(_stmt, "exportedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<EquipControle> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipControle
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEquipementId: Long
          _tmpEquipementId = _stmt.getLong(_columnIndexOfEquipementId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpModeleCode: String
          _tmpModeleCode = _stmt.getText(_columnIndexOfModeleCode)
          val _tmpDateControle: String
          _tmpDateControle = _stmt.getText(_columnIndexOfDateControle)
          val _tmpControleur: String
          _tmpControleur = _stmt.getText(_columnIndexOfControleur)
          val _tmpResultatGlobal: String
          _tmpResultatGlobal = _stmt.getText(_columnIndexOfResultatGlobal)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpExportedAt: String?
          if (_stmt.isNull(_columnIndexOfExportedAt)) {
            _tmpExportedAt = null
          } else {
            _tmpExportedAt = _stmt.getText(_columnIndexOfExportedAt)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _item = EquipControle(_tmpId,_tmpEquipementId,_tmpTypeCode,_tmpModeleCode,_tmpDateControle,_tmpControleur,_tmpResultatGlobal,_tmpRemarques,_tmpExportedAt,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the checks for one equipment, model and exact date. The model comparison here uses the
   * default collation, so it is case-sensitive, unlike observerSession.
   */
  public override suspend fun compterPourDate(
    equipementId: Long,
    modeleCode: String,
    dateControle: String,
  ): Int {
    // COUNT(*) always yields exactly one row, which is 0 when nothing matches.
    val _sql: String =
        """
        |
        |        SELECT COUNT(*) FROM equip_controles
        |        WHERE equipementId = ? AND modeleCode = ? AND dateControle = ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, equipementId)
        _argIndex = 2
        _stmt.bindText(_argIndex, modeleCode)
        _argIndex = 3
        _stmt.bindText(_argIndex, dateControle)
        val _result: Int
        // The else branch only runs if the aggregate returns no row. The result also defaults to 0
        // in that case.
        if (_stmt.step()) {
          val _tmp: Int
          // SQLite returns the count as a 64-bit integer, which is narrowed here to Int for the
          // return type.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a single check by id and returns null when no row has that id.
   */
  public override suspend fun parId(id: Long): EquipControle? {
    val _sql: String = "SELECT * FROM equip_controles WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipementId: Int = getColumnIndexOrThrow(_stmt, "equipementId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfModeleCode: Int = getColumnIndexOrThrow(_stmt, "modeleCode")
        val _columnIndexOfDateControle: Int = getColumnIndexOrThrow(_stmt, "dateControle")
        val _columnIndexOfControleur: Int = getColumnIndexOrThrow(_stmt, "controleur")
        val _columnIndexOfResultatGlobal: Int = getColumnIndexOrThrow(_stmt, "resultatGlobal")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfExportedAt: Int = getColumnIndexOrThrow(_stmt, "exportedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: EquipControle?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEquipementId: Long
          _tmpEquipementId = _stmt.getLong(_columnIndexOfEquipementId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpModeleCode: String
          _tmpModeleCode = _stmt.getText(_columnIndexOfModeleCode)
          val _tmpDateControle: String
          _tmpDateControle = _stmt.getText(_columnIndexOfDateControle)
          val _tmpControleur: String
          _tmpControleur = _stmt.getText(_columnIndexOfControleur)
          val _tmpResultatGlobal: String
          _tmpResultatGlobal = _stmt.getText(_columnIndexOfResultatGlobal)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpExportedAt: String?
          if (_stmt.isNull(_columnIndexOfExportedAt)) {
            _tmpExportedAt = null
          } else {
            _tmpExportedAt = _stmt.getText(_columnIndexOfExportedAt)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _result = EquipControle(_tmpId,_tmpEquipementId,_tmpTypeCode,_tmpModeleCode,_tmpDateControle,_tmpControleur,_tmpResultatGlobal,_tmpRemarques,_tmpExportedAt,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun maxId(): Long {
    // IFNULL turns the NULL that MAX gives for an empty table into 0, so an empty table returns 0
    // and a table whose highest id is 73 returns 73.
    val _sql: String = "SELECT IFNULL(MAX(id), 0) FROM equip_controles"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long
        // The aggregate query always produces one row, so the 0L fallback is defensive.
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by id inside a writable transaction. An unknown id deletes nothing and raises no
   * error, and the result is not reported to the caller.
   */
  public override suspend fun supprimer(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM equip_controles WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // A single step is enough to execute a DELETE, which returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Stamps exportedAt on the site's checks that have not been exported yet. A row stamped earlier
   * keeps its first value, so calling this twice with different stamps only affects rows added in
   * between. The site filter goes through a subquery on equipements.
   */
  public override suspend fun marquerExportes(siteId: Long, exportedAt: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        """
        |
        |        UPDATE equip_controles SET exportedAt = ?
        |        WHERE exportedAt IS NULL
        |          AND equipementId IN (SELECT id FROM equipements WHERE siteId = ?)
        |        
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The binds follow the SQL, not the method signature: exportedAt fills placeholder 1 and
      // siteId fills placeholder 2.
      _stmt.bindText(_argIndex, exportedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, siteId)
      // A single step runs the UPDATE, and the number of rows changed is not returned.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every mapped column is read and bound directly as Long or String,
     * so no type converters are needed.
     */
    public val requiredConverters: List<KClass<*>> = emptyList()
  }
}
