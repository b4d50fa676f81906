package be.dralalin.gears3k.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class AdrTombeDao_Impl(
  __db: RoomDatabase,
) : AdrTombeDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAdrTombe: EntityInsertAdapter<AdrTombe>
  init {
    this.__db = __db
    this.__insertAdapterOfAdrTombe = object : EntityInsertAdapter<AdrTombe>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `adr_tombes` (`id`,`siteId`,`localPcId`,`idTabletteLocal`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AdrTombe) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        val _tmpLocalPcId: Long? = entity.localPcId
        if (_tmpLocalPcId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpLocalPcId)
        }
        statement.bindLong(4, entity.idTabletteLocal)
      }
    }
  }

  public override suspend fun inserer(tombe: AdrTombe): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfAdrTombe.insertAndReturnId(_connection, tombe)
    _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
