/*
 * Implements SiteLocalPhotoDao over the site_local_photos table. It reads a room's photos as a
 * Flow and as a one-shot list, reads a whole site's photos through a join on site_locaux, looks up
 * by id, and returns the highest ordre; it also inserts and deletes by id or by room. Each read
 * prepares a statement on the supplied connection, binds one id, maps the five columns by name
 * into SiteLocalPhoto, and closes the statement in finally. There is no update method, and inserts
 * replace any existing row with the same id.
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
public class SiteLocalPhotoDao_Impl(
  __db: RoomDatabase,
) : SiteLocalPhotoDao {
  private val __db: RoomDatabase

  /**
   * INSERT OR REPLACE with nullif(?, 0): id 0 creates a row with a fresh id, while a nonzero id
   * that already exists makes SQLite delete the old row and insert this one in its place.
   */
  private val __insertAdapterOfSiteLocalPhoto: EntityInsertAdapter<SiteLocalPhoto>
  init {
    this.__db = __db
    this.__insertAdapterOfSiteLocalPhoto = object : EntityInsertAdapter<SiteLocalPhoto>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `site_local_photos` (`id`,`localId`,`fichier`,`ordre`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SiteLocalPhoto) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.localId)
        statement.bindText(3, entity.fichier)
        statement.bindLong(4, entity.ordre.toLong())
        // ordre is bound as a long, and createdAt is stored as text exactly as given.
        statement.bindText(5, entity.createdAt)
      }
    }
  }

  public override fun observerParLocal(localId: Long): Flow<List<SiteLocalPhoto>> {
    // Sorting is by ordre only, so photos sharing an ordre come back in no defined relative order.
    val _sql: String = "SELECT * FROM site_local_photos WHERE localId = ? ORDER BY ordre"
    // Only site_local_photos is watched, so changes to site_locaux alone do not re-emit this Flow.
    return createFlow(__db, false, arrayOf("site_local_photos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        // Column indexes are resolved by name on every emission; a missing column throws instead
        // of reading the wrong column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<SiteLocalPhoto> = mutableListOf()
        while (_stmt.step()) {
          val _item: SiteLocalPhoto
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = SiteLocalPhoto(_tmpId,_tmpLocalId,_tmpFichier,_tmpOrdre,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query as observerParLocal, run once as a read-only access without a transaction.
   */
  public override suspend fun parLocal(localId: Long): List<SiteLocalPhoto> {
    val _sql: String = "SELECT * FROM site_local_photos WHERE localId = ? ORDER BY ordre"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<SiteLocalPhoto> = mutableListOf()
        while (_stmt.step()) {
          val _item: SiteLocalPhoto
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = SiteLocalPhoto(_tmpId,_tmpLocalId,_tmpFichier,_tmpOrdre,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parSite(siteId: Long): List<SiteLocalPhoto> {
    // The INNER JOIN keeps only photos whose room exists and belongs to the site. Results are
    // grouped by room id, then ordered by ordre. Example: for rooms 4 and 9 of a site, all of room
    // 4's photos come first, then room 9's.
    val _sql: String = "SELECT p.* FROM site_local_photos p INNER JOIN site_locaux l ON p.localId = l.id WHERE l.siteId = ? ORDER BY p.localId, p.ordre"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        // p.* exposes the photo columns under their plain names, so the by-name lookups work as in
        // the single-table queries.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<SiteLocalPhoto> = mutableListOf()
        // Each step yields one photo; an empty site returns an empty list, not null.
        while (_stmt.step()) {
          val _item: SiteLocalPhoto
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = SiteLocalPhoto(_tmpId,_tmpLocalId,_tmpFichier,_tmpOrdre,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parId(id: Long): SiteLocalPhoto? {
    val _sql: String = "SELECT * FROM site_local_photos WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: SiteLocalPhoto?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _result = SiteLocalPhoto(_tmpId,_tmpLocalId,_tmpFichier,_tmpOrdre,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun maxOrdre(localId: Long): Int {
    // A room without photos gives -1, so max + 1 yields ordre 0 for its first photo.
    val _sql: String = "SELECT COALESCE(MAX(ordre), -1) FROM site_local_photos WHERE localId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // MAX(ordre) is read as a long and narrowed to Int, the same type as the ordre field.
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

  public override suspend fun inserer(photo: SiteLocalPhoto): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfSiteLocalPhoto.insertAndReturnId(_connection, photo)
    _result
  }

  public override suspend fun supprimer(id: Long): Unit {
    // Deletes one photo row by id; the file named in fichier is not removed here.
    val _sql: String = "DELETE FROM site_local_photos WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun supprimerParLocal(localId: Long): Unit {
    // Removes every photo row of one room in a single statement; the files named in fichier are
    // not deleted here.
    val _sql: String = "DELETE FROM site_local_photos WHERE localId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        // A DELETE returns no rows, so one step runs it to completion.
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
