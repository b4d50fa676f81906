package be.dralalin.gears3k.data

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
class EquipTypeDao_Impl(
  __db: RoomDatabase,
) : EquipTypeDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfEquipType: EntityInsertAdapter<EquipType>
  init {
    this.__db = __db
    this.__insertAdapterOfEquipType = object : EntityInsertAdapter<EquipType>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `equip_types` (`id`,`code`,`libelle`,`categorieCode`,`iconeSource`,`iconeRef`,`iconeSvg`,`codeIsoEvac`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EquipType) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.code)
        statement.bindText(3, entity.libelle)
        statement.bindText(4, entity.categorieCode)
        statement.bindText(5, entity.iconeSource)
        statement.bindText(6, entity.iconeRef)
        statement.bindText(7, entity.iconeSvg)
        statement.bindText(8, entity.codeIsoEvac)
      }
    }
  }

  public override suspend fun upsert(type: EquipType): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfEquipType.insertAndReturnId(_connection, type)
    _result
  }

  public override fun observerTous(): Flow<List<EquipType>> {
    val _sql: String = "SELECT * FROM equip_types ORDER BY libelle COLLATE NOCASE"
    return createFlow(__db, false, arrayOf("equip_types")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfCategorieCode: Int = getColumnIndexOrThrow(_stmt, "categorieCode")
        val _columnIndexOfIconeSource: Int = getColumnIndexOrThrow(_stmt, "iconeSource")
        val _columnIndexOfIconeRef: Int = getColumnIndexOrThrow(_stmt, "iconeRef")
        val _columnIndexOfIconeSvg: Int = getColumnIndexOrThrow(_stmt, "iconeSvg")
        val _columnIndexOfCodeIsoEvac: Int = getColumnIndexOrThrow(_stmt, "codeIsoEvac")
        val _result: MutableList<EquipType> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipType
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpCategorieCode: String
          _tmpCategorieCode = _stmt.getText(_columnIndexOfCategorieCode)
          val _tmpIconeSource: String
          _tmpIconeSource = _stmt.getText(_columnIndexOfIconeSource)
          val _tmpIconeRef: String
          _tmpIconeRef = _stmt.getText(_columnIndexOfIconeRef)
          val _tmpIconeSvg: String
          _tmpIconeSvg = _stmt.getText(_columnIndexOfIconeSvg)
          val _tmpCodeIsoEvac: String
          _tmpCodeIsoEvac = _stmt.getText(_columnIndexOfCodeIsoEvac)
          _item = EquipType(_tmpId,_tmpCode,_tmpLibelle,_tmpCategorieCode,_tmpIconeSource,_tmpIconeRef,_tmpIconeSvg,_tmpCodeIsoEvac)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun tous(): List<EquipType> {
    val _sql: String = "SELECT * FROM equip_types ORDER BY libelle COLLATE NOCASE"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfCategorieCode: Int = getColumnIndexOrThrow(_stmt, "categorieCode")
        val _columnIndexOfIconeSource: Int = getColumnIndexOrThrow(_stmt, "iconeSource")
        val _columnIndexOfIconeRef: Int = getColumnIndexOrThrow(_stmt, "iconeRef")
        val _columnIndexOfIconeSvg: Int = getColumnIndexOrThrow(_stmt, "iconeSvg")
        val _columnIndexOfCodeIsoEvac: Int = getColumnIndexOrThrow(_stmt, "codeIsoEvac")
        val _result: MutableList<EquipType> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipType
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpCategorieCode: String
          _tmpCategorieCode = _stmt.getText(_columnIndexOfCategorieCode)
          val _tmpIconeSource: String
          _tmpIconeSource = _stmt.getText(_columnIndexOfIconeSource)
          val _tmpIconeRef: String
          _tmpIconeRef = _stmt.getText(_columnIndexOfIconeRef)
          val _tmpIconeSvg: String
          _tmpIconeSvg = _stmt.getText(_columnIndexOfIconeSvg)
          val _tmpCodeIsoEvac: String
          _tmpCodeIsoEvac = _stmt.getText(_columnIndexOfCodeIsoEvac)
          _item = EquipType(_tmpId,_tmpCode,_tmpLibelle,_tmpCategorieCode,_tmpIconeSource,_tmpIconeRef,_tmpIconeSvg,_tmpCodeIsoEvac)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observerResumes(): Flow<List<EquipTypeResume>> {
    val _sql: String = """
        |
        |        SELECT code, libelle,
        |               CASE WHEN length(iconeSvg) > 0 THEN 1 ELSE 0 END AS aSvgFlag
        |        FROM equip_types
        |        ORDER BY libelle COLLATE NOCASE
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("equip_types")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<EquipTypeResume> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipTypeResume
          val _tmpCode: String
          _tmpCode = _stmt.getText(0)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(1)
          val _tmpAsvgFlag: Int
          _tmpAsvgFlag = _stmt.getLong(2).toInt()
          _item = EquipTypeResume(_tmpCode,_tmpLibelle,_tmpAsvgFlag)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parCode(code: String): EquipType? {
    val _sql: String = "SELECT * FROM equip_types WHERE code = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, code)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfCategorieCode: Int = getColumnIndexOrThrow(_stmt, "categorieCode")
        val _columnIndexOfIconeSource: Int = getColumnIndexOrThrow(_stmt, "iconeSource")
        val _columnIndexOfIconeRef: Int = getColumnIndexOrThrow(_stmt, "iconeRef")
        val _columnIndexOfIconeSvg: Int = getColumnIndexOrThrow(_stmt, "iconeSvg")
        val _columnIndexOfCodeIsoEvac: Int = getColumnIndexOrThrow(_stmt, "codeIsoEvac")
        val _result: EquipType?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpCategorieCode: String
          _tmpCategorieCode = _stmt.getText(_columnIndexOfCategorieCode)
          val _tmpIconeSource: String
          _tmpIconeSource = _stmt.getText(_columnIndexOfIconeSource)
          val _tmpIconeRef: String
          _tmpIconeRef = _stmt.getText(_columnIndexOfIconeRef)
          val _tmpIconeSvg: String
          _tmpIconeSvg = _stmt.getText(_columnIndexOfIconeSvg)
          val _tmpCodeIsoEvac: String
          _tmpCodeIsoEvac = _stmt.getText(_columnIndexOfCodeIsoEvac)
          _result = EquipType(_tmpId,_tmpCode,_tmpLibelle,_tmpCategorieCode,_tmpIconeSource,_tmpIconeRef,_tmpIconeSvg,_tmpCodeIsoEvac)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun toutSupprimer() {
    val _sql: String = "DELETE FROM equip_types"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
