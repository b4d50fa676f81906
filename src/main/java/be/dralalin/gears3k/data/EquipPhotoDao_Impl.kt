/*
 * Runs each EquipPhotoDao query against the RoomDatabase passed in. Each query prepares a
 * SQLiteStatement, binds its arguments, maps the result rows into EquipPhoto values and closes the
 * statement in a finally block. Writes run through performSuspending in a transaction, and
 * one-time reads run read-only without one. The observed list runs through createFlow, which
 * reruns the query when equip_photos changes. The three row readers repeat the same column
 * mapping, so a new EquipPhoto column must be handled in the insert adapter and in each of them.
 */
package be.dralalin.gears3k.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "ConvertToStringTemplate", "REDUNDANT_LABEL_WARNING")
internal class EquipPhotoDao_Impl(
  __db: RoomDatabase,
) : EquipPhotoDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert, it maps an EquipPhoto onto the seven
   * placeholders of the INSERT below.
   */
  private val __insertAdapterOfEquipPhoto: EntityInsertAdapter<EquipPhoto>
  init {
    this.__db = __db
    this.__insertAdapterOfEquipPhoto = object : EntityInsertAdapter<EquipPhoto>() {
      // nullif(?, 0) turns the default id 0 into NULL so SQLite assigns a new rowid; any other id
      // is inserted as given, and OR ABORT makes a duplicate id fail the statement instead of
      // replacing the existing row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `equip_photos` (`id`,`equipementId`,`controleId`,`fichier`,`libelle`,`ordre`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EquipPhoto) {
        // Placeholders are bound from index 1 in the column order of the INSERT, so the order here
        // must follow that list.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.equipementId)
        val _tmpControleId: Long? = entity.controleId
        // A photo not tied to a control is stored as SQL NULL rather than as a number.
        if (_tmpControleId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpControleId)
        }
        statement.bindText(4, entity.fichier)
        statement.bindText(5, entity.libelle)
        // ordre is widened to Long for binding and narrowed back with toInt() when read.
        statement.bindLong(6, entity.ordre.toLong())
        statement.bindText(7, entity.createdAt)
      }
    }
  }

  /**
   * Runs as a write inside a transaction and returns the row id, which is the newly generated id
   * when photo.id is 0.
   */
  public override suspend fun inserer(photo: EquipPhoto): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfEquipPhoto.insertAndReturnId(_connection, photo)
    _result
  }

  public override fun observerParEquipement(equipementId: Long): Flow<List<EquipPhoto>> {
    val _sql: String = "SELECT * FROM equip_photos WHERE equipementId = ? ORDER BY ordre, id"
    // The block runs on collection and again whenever Room reports a change to equip_photos,
    // emitting a fresh full list each time, outside any transaction.
    return createFlow(__db, false, arrayOf("equip_photos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, equipementId)
        // Columns are found by name, so the mapping does not depend on the SELECT * column order;
        // a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipementId: Int = getColumnIndexOrThrow(_stmt, "equipementId")
        val _columnIndexOfControleId: Int = getColumnIndexOrThrow(_stmt, "controleId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<EquipPhoto> = mutableListOf()
        // Rows arrive sorted by ordre then id: ordres 0, 0, 1 with ids 7, 3, 2 come out as ids 3,
        // 7, 2. An equipment with no photo gives an empty list, not null.
        while (_stmt.step()) {
          val _item: EquipPhoto
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEquipementId: Long
          _tmpEquipementId = _stmt.getLong(_columnIndexOfEquipementId)
          val _tmpControleId: Long?
          if (_stmt.isNull(_columnIndexOfControleId)) {
            _tmpControleId = null
          } else {
            _tmpControleId = _stmt.getLong(_columnIndexOfControleId)
          }
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = EquipPhoto(_tmpId,_tmpEquipementId,_tmpControleId,_tmpFichier,_tmpLibelle,_tmpOrdre,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closed even when a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun parEquipement(equipementId: Long): List<EquipPhoto> {
    val _sql: String = "SELECT * FROM equip_photos WHERE equipementId = ? ORDER BY ordre, id"
    // Same query and mapping as observerParEquipement, but run once, read-only and outside a
    // transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, equipementId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipementId: Int = getColumnIndexOrThrow(_stmt, "equipementId")
        val _columnIndexOfControleId: Int = getColumnIndexOrThrow(_stmt, "controleId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<EquipPhoto> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipPhoto
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEquipementId: Long
          _tmpEquipementId = _stmt.getLong(_columnIndexOfEquipementId)
          val _tmpControleId: Long?
          if (_stmt.isNull(_columnIndexOfControleId)) {
            _tmpControleId = null
          } else {
            _tmpControleId = _stmt.getLong(_columnIndexOfControleId)
          }
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = EquipPhoto(_tmpId,_tmpEquipementId,_tmpControleId,_tmpFichier,_tmpLibelle,_tmpOrdre,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun maxOrdre(equipementId: Long): Int? {
    val _sql: String = "SELECT MAX(ordre) FROM equip_photos WHERE equipementId = ?"
    // Read-only, one-time query whose single aggregate column is read at index 0.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, equipementId)
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parId(id: Long): EquipPhoto? {
    val _sql: String = "SELECT * FROM equip_photos WHERE id = ?"
    // Only the first row is read; id is the primary key, so at most one row matches.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipementId: Int = getColumnIndexOrThrow(_stmt, "equipementId")
        val _columnIndexOfControleId: Int = getColumnIndexOrThrow(_stmt, "controleId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: EquipPhoto?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEquipementId: Long
          _tmpEquipementId = _stmt.getLong(_columnIndexOfEquipementId)
          val _tmpControleId: Long?
          if (_stmt.isNull(_columnIndexOfControleId)) {
            _tmpControleId = null
          } else {
            _tmpControleId = _stmt.getLong(_columnIndexOfControleId)
          }
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _result = EquipPhoto(_tmpId,_tmpEquipementId,_tmpControleId,_tmpFichier,_tmpLibelle,_tmpOrdre,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun supprimer(id: Long) {
    val _sql: String = "DELETE FROM equip_photos WHERE id = ?"
    // Runs as a write inside a transaction; an id with no row deletes nothing and raises no error.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // The step result is ignored, since a DELETE returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to a Long, Int or String, with no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
