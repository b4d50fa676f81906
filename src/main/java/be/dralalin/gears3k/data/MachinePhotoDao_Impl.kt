/*
 * Implements MachinePhotoDao on a RoomDatabase, using explicitly bound SQLite statements against
 * the machine_photos table. It offers a per-machine list in two forms, a Flow that re-runs on
 * table changes and a one-shot suspend read, plus the highest ordre, a lookup by id, and insert,
 * update and delete. Each read prepares a statement on the connection it is given, binds one id,
 * maps the six columns by name into MachinePhoto, and closes the statement in finally. Writes go
 * through two adapters that are built once in init and reused for every call.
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

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class MachinePhotoDao_Impl(
  __db: RoomDatabase,
) : MachinePhotoDao {
  private val __db: RoomDatabase

  /**
   * The insert binds id through nullif(?, 0): id 0 lets SQLite assign a new id, while a nonzero id
   * is inserted as given. Under OR ABORT, a clash on an existing id fails the insert.
   */
  private val __insertAdapterOfMachinePhoto: EntityInsertAdapter<MachinePhoto>

  /**
   * The update rewrites all six columns of the row whose id equals the entity's id; if no row
   * matches, nothing changes.
   */
  private val __updateAdapterOfMachinePhoto: EntityDeleteOrUpdateAdapter<MachinePhoto>
  init {
    this.__db = __db
    this.__insertAdapterOfMachinePhoto = object : EntityInsertAdapter<MachinePhoto>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `machine_photos` (`id`,`machineId`,`fichier`,`description`,`ordre`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MachinePhoto) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.machineId)
        statement.bindText(3, entity.fichier)
        statement.bindText(4, entity.description)
        // ordre is bound as a long and read back with toInt.
        statement.bindLong(5, entity.ordre.toLong())
        statement.bindText(6, entity.createdAt)
      }
    }
    this.__updateAdapterOfMachinePhoto = object : EntityDeleteOrUpdateAdapter<MachinePhoto>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `machine_photos` SET `id` = ?,`machineId` = ?,`fichier` = ?,`description` = ?,`ordre` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MachinePhoto) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.machineId)
        statement.bindText(3, entity.fichier)
        statement.bindText(4, entity.description)
        statement.bindLong(5, entity.ordre.toLong())
        statement.bindText(6, entity.createdAt)
        // The seventh parameter is the WHERE id, bound to the same entity id as the SET clause.
        statement.bindLong(7, entity.id)
      }
    }
  }

  public override fun observer(machineId: Long): Flow<List<MachinePhoto>> {
    val _sql: String = "SELECT * FROM machine_photos WHERE machineId = ? ORDER BY ordre ASC, id ASC"
    // The Flow watches the whole machine_photos table, so a change to any machine's photos re-runs
    // this query.
    return createFlow(__db, false, arrayOf("machine_photos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, machineId)
        // Column indexes are looked up by name on each run, so SELECT * does not depend on column
        // order; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMachineId: Int = getColumnIndexOrThrow(_stmt, "machineId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<MachinePhoto> = mutableListOf()
        // Rows arrive sorted by ordre, then by id, so photos with equal ordre keep their id order.
        while (_stmt.step()) {
          val _item: MachinePhoto
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMachineId: Long
          _tmpMachineId = _stmt.getLong(_columnIndexOfMachineId)
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = MachinePhoto(_tmpId,_tmpMachineId,_tmpFichier,_tmpDescription,_tmpOrdre,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parMachine(machineId: Long): List<MachinePhoto> {
    val _sql: String = "SELECT * FROM machine_photos WHERE machineId = ? ORDER BY ordre ASC, id ASC"
    // The boolean arguments mark this as a read-only access outside a transaction, while writes
    // below pass false and true.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, machineId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMachineId: Int = getColumnIndexOrThrow(_stmt, "machineId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<MachinePhoto> = mutableListOf()
        while (_stmt.step()) {
          val _item: MachinePhoto
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMachineId: Long
          _tmpMachineId = _stmt.getLong(_columnIndexOfMachineId)
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = MachinePhoto(_tmpId,_tmpMachineId,_tmpFichier,_tmpDescription,_tmpOrdre,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun maxOrdre(machineId: Long): Int {
    // COALESCE turns a machine without photos into -1, so max + 1 gives 0 for its first photo.
    val _sql: String = "SELECT COALESCE(MAX(ordre), -1) FROM machine_photos WHERE machineId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, machineId)
        val _result: Int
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

  public override suspend fun parId(id: Long): MachinePhoto? {
    val _sql: String = "SELECT * FROM machine_photos WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMachineId: Int = getColumnIndexOrThrow(_stmt, "machineId")
        val _columnIndexOfFichier: Int = getColumnIndexOrThrow(_stmt, "fichier")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfOrdre: Int = getColumnIndexOrThrow(_stmt, "ordre")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MachinePhoto?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpMachineId: Long
          _tmpMachineId = _stmt.getLong(_columnIndexOfMachineId)
          val _tmpFichier: String
          _tmpFichier = _stmt.getText(_columnIndexOfFichier)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpOrdre: Int
          _tmpOrdre = _stmt.getLong(_columnIndexOfOrdre).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _result = MachinePhoto(_tmpId,_tmpMachineId,_tmpFichier,_tmpDescription,_tmpOrdre,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun inserer(photo: MachinePhoto): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfMachinePhoto.insertAndReturnId(_connection, photo)
    _result
  }

  /**
   * The update runs inside a write transaction, and the number of changed rows is not returned.
   */
  public override suspend fun modifier(photo: MachinePhoto): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfMachinePhoto.handle(_connection, photo)
  }

  /**
   * Deletes only the row; the file named in fichier is not removed here.
   */
  public override suspend fun supprimer(id: Long): Unit {
    val _sql: String = "DELETE FROM machine_photos WHERE id = ?"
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

  public companion object {
    /**
     * No type converters are needed, since every column maps to Long, Int or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
