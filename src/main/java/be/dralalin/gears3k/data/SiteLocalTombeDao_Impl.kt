package be.dralalin.gears3k.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SiteLocalTombeDao_Impl(
  __db: RoomDatabase,
) : SiteLocalTombeDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSiteLocalTombe: EntityInsertAdapter<SiteLocalTombe>
  init {
    this.__db = __db
    this.__insertAdapterOfSiteLocalTombe = object : EntityInsertAdapter<SiteLocalTombe>() {
      override fun createQuery(): String = "INSERT OR ABORT INTO `site_local_tombes` (`id`,`siteId`,`pcId`,`idTablette`) VALUES (nullif(?, 0),?,?,?)"

      override fun bind(statement: SQLiteStatement, entity: SiteLocalTombe) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        val _tmpPcId: Long? = entity.pcId
        if (_tmpPcId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpPcId)
        }
        statement.bindLong(4, entity.idTablette)
      }
    }
  }

  public override suspend fun inserer(tombe: SiteLocalTombe): Long = performSuspending(__db, false,
      true) { _connection ->
    return@performSuspending __insertAdapterOfSiteLocalTombe.insertAndReturnId(_connection, tombe)
  }

  public override suspend fun parSite(siteId: Long): List<SiteLocalTombe> {
    val _sql: String = "SELECT * FROM site_local_tombes WHERE siteId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfIdTablette: Int = getColumnIndexOrThrow(_stmt, "idTablette")
        val _result: MutableList<SiteLocalTombe> = mutableListOf()
        while (_stmt.step()) {
          val _item: SiteLocalTombe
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
          val _tmpIdTablette: Long
          _tmpIdTablette = _stmt.getLong(_columnIndexOfIdTablette)
          _item = SiteLocalTombe(_tmpId, _tmpSiteId, _tmpPcId, _tmpIdTablette)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun supprimerParSite(siteId: Long) {
    val _sql: String = "DELETE FROM site_local_tombes WHERE siteId = ?"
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

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
