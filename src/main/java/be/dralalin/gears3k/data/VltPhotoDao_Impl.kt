/*
 * Room DAO implementation for the vlt_photos table. Each query prepares an SQLite statement on a
 * connection supplied by Room, binds its arguments by position, maps each row to VltPhoto by
 * column name and closes the statement in finally. Reads run through performSuspending as
 * read-only, writes run in a transaction, and observerParFiche wraps the same query in a Flow that
 * Room re-runs when vlt_photos changes. Inserts go through one EntityInsertAdapter built in init.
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

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class VltPhotoDao_Impl(
  __db: RoomDatabase,
) : VltPhotoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfVltPhoto: EntityInsertAdapter<VltPhoto>
  init {
    this.__db = __db
    this.__insertAdapterOfVltPhoto = object : EntityInsertAdapter<VltPhoto>() {
      // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid; any other id is
      // inserted as given, and OR ABORT makes an insert that breaks a table constraint fail.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `vlt_photos` (`id`,`ficheId`,`fichier`,`ordre`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: VltPhoto) {
        // Bind positions 1 to 5 follow the column list of the INSERT above.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.ficheId)
        statement.bindText(3, entity.fichier)
        // ordre is stored as a 64-bit integer and read back with toInt.
        statement.bindLong(4, entity.ordre.toLong())
        statement.bindText(5, entity.createdAt)
      }
    }
  }

  public override suspend fun parFiche(ficheId: Long): List<VltPhoto> {
    val _sql: String = "SELECT * FROM vlt_photos WHERE ficheId = ? ORDER BY ordre"
    // The flags are isReadOnly = true and inTransaction = false.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ficheId)
        // Indices are looked up by name because SELECT * returns columns in the table's order; a
        // missing column throws instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFicheId: Int = getColumnIndexOrThrow(_stmt, "ficheId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<VltPhoto> = mutableListOf()
        // Each step moves to the next row; a fiche with no photos yields an empty list, never
        // null.
        while (_stmt.step()) {
          val _item: VltPhoto
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFicheId: Long
          _tmpFicheId = _stmt.getLong(_columnIndexOfFicheId)
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = VltPhoto(_tmpId,_tmpFicheId,_tmpFichier,_tmpOrdre,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observerParFiche(ficheId: Long): Flow<List<VltPhoto>> {
    val _sql: String = "SELECT * FROM vlt_photos WHERE ficheId = ? ORDER BY ordre"
    // false means no transaction; the Flow emits a fresh list whenever Room reports a change to
    // vlt_photos, whichever fiche the change touched.
    return createFlow(__db, false, arrayOf("vlt_photos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ficheId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFicheId: Int = getColumnIndexOrThrow(_stmt, "ficheId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<VltPhoto> = mutableListOf()
        while (_stmt.step()) {
          val _item: VltPhoto
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFicheId: Long
          _tmpFicheId = _stmt.getLong(_columnIndexOfFicheId)
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = VltPhoto(_tmpId,_tmpFicheId,_tmpFichier,_tmpOrdre,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun maxOrdre(ficheId: Long): Int {
    // COALESCE gives -1 for a fiche with no photos, so MAX + 1 is 0 in that case and 3 after
    // photos with ordre 0, 1 and 2.
    val _sql: String = "SELECT COALESCE(MAX(ordre), -1) FROM vlt_photos WHERE ficheId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, ficheId)
        val _result: Int
        // An aggregate without GROUP BY always returns one row, so the else branch is only a
        // fallback.
        if (_stmt.step()) {
          val _tmp: Int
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
   * Runs as a write in a transaction (isReadOnly = false, inTransaction = true) and returns the
   * rowid SQLite assigned, which covers an id of 0 that the INSERT turned into NULL.
   */
  public override suspend fun inserer(photo: VltPhoto): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfVltPhoto.insertAndReturnId(_connection, photo)
    _result
  }

  public override suspend fun supprimer(id: Long): Unit {
    val _sql: String = "DELETE FROM vlt_photos WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // One step runs the DELETE; an id that matches no row deletes nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parId(id: Long): VltPhoto? {
    val _sql: String = "SELECT * FROM vlt_photos WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFicheId: Int = getColumnIndexOrThrow(_stmt, "ficheId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // Only the first row, if any, is read; the result is null when no row has this id.
        val _result: VltPhoto?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFicheId: Long
          _tmpFicheId = _stmt.getLong(_columnIndexOfFicheId)
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _result = VltPhoto(_tmpId,_tmpFicheId,_tmpFichier,_tmpOrdre,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No TypeConverter classes are needed, since every column maps directly to a Long, Int or
     * String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
