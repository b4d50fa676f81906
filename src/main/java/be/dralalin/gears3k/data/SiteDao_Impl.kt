package be.dralalin.gears3k.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SiteDao_Impl(
  __db: RoomDatabase,
) : SiteDao {
  private val __db: RoomDatabase
  init {
    this.__db = __db
  }

  private val __insertAdapterOfSite: EntityInsertAdapter<Site> = object : EntityInsertAdapter<Site>() {
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `sites` (`id`,`nom`,`createdAt`) VALUES (nullif(?, 0),?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: Site) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.nom)
      statement.bindText(3, entity.createdAt)
    }
  }

  private val __updateAdapterOfSite: EntityDeleteOrUpdateAdapter<Site> = object : EntityDeleteOrUpdateAdapter<Site>() {
    protected override fun createQuery(): String = "UPDATE OR ABORT `sites` SET `id` = ?,`nom` = ?,`createdAt` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: Site) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.nom)
      statement.bindText(3, entity.createdAt)
      statement.bindLong(4, entity.id)
    }
  }

  public override suspend fun inserer(site: Site): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSite.insertAndReturnId(_connection, site)
  }

  public override suspend fun modifier(site: Site): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSite.handle(_connection, site)
  }

  public override fun observerTous(): Flow<List<Site>> {
    val _sql: String = "SELECT * FROM sites ORDER BY nom COLLATE NOCASE"
    return createFlow(__db, false, arrayOf("sites")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNom: Int = getColumnIndexOrThrow(_stmt, "nom")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<Site> = mutableListOf()
        while (_stmt.step()) {
          val _item: Site
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNom: String
          _tmpNom = _stmt.getText(_columnIndexOfNom)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = Site(_tmpId,_tmpNom,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parId(id: Long): Site? {
    val _sql: String = "SELECT * FROM sites WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNom: Int = getColumnIndexOrThrow(_stmt, "nom")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: Site?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNom: String
          _tmpNom = _stmt.getText(_columnIndexOfNom)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _result = Site(_tmpId,_tmpNom,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parNomIgnoreCasse(nom: String): Site? {
    val _sql: String = "SELECT * FROM sites WHERE LOWER(TRIM(nom)) = LOWER(TRIM(?)) LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, nom)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNom: Int = getColumnIndexOrThrow(_stmt, "nom")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: Site?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpNom: String
          _tmpNom = _stmt.getText(_columnIndexOfNom)
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _result = Site(_tmpId,_tmpNom,_tmpCreatedAt)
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
    val _sql: String = "DELETE FROM sites WHERE id = ?"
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
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
