package be.dralalin.gears3k.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EquipCampagneDao_Impl(
  __db: RoomDatabase,
) : EquipCampagneDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfEquipCampagne: EntityInsertAdapter<EquipCampagne>

  private val __updateAdapterOfEquipCampagne: EntityDeleteOrUpdateAdapter<EquipCampagne>
  init {
    this.__db = __db
    this.__insertAdapterOfEquipCampagne = object : EntityInsertAdapter<EquipCampagne>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `equip_campagnes` (`id`,`siteId`,`typeCode`,`modeleCode`,`dateControle`,`nbPrevus`,`nbFaits`,`partielle`,`clotureeAt`,`remarques`,`exportedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EquipCampagne) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        statement.bindText(3, entity.typeCode)
        statement.bindText(4, entity.modeleCode)
        statement.bindText(5, entity.dateControle)
        statement.bindLong(6, entity.nbPrevus.toLong())
        statement.bindLong(7, entity.nbFaits.toLong())
        val _tmp: Int = if (entity.partielle) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindText(9, entity.clotureeAt)
        statement.bindText(10, entity.remarques)
        val _tmpExportedAt: String? = entity.exportedAt
        if (_tmpExportedAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpExportedAt)
        }
      }
    }
    this.__updateAdapterOfEquipCampagne = object : EntityDeleteOrUpdateAdapter<EquipCampagne>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `equip_campagnes` SET `id` = ?,`siteId` = ?,`typeCode` = ?,`modeleCode` = ?,`dateControle` = ?,`nbPrevus` = ?,`nbFaits` = ?,`partielle` = ?,`clotureeAt` = ?,`remarques` = ?,`exportedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: EquipCampagne) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        statement.bindText(3, entity.typeCode)
        statement.bindText(4, entity.modeleCode)
        statement.bindText(5, entity.dateControle)
        statement.bindLong(6, entity.nbPrevus.toLong())
        statement.bindLong(7, entity.nbFaits.toLong())
        val _tmp: Int = if (entity.partielle) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindText(9, entity.clotureeAt)
        statement.bindText(10, entity.remarques)
        val _tmpExportedAt: String? = entity.exportedAt
        if (_tmpExportedAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpExportedAt)
        }
        statement.bindLong(12, entity.id)
      }
    }
  }

  public override suspend fun inserer(campagne: EquipCampagne): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfEquipCampagne.insertAndReturnId(_connection, campagne)
    _result
  }

  public override suspend fun modifier(campagne: EquipCampagne): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfEquipCampagne.handle(_connection, campagne)
  }

  public override fun observerParSite(siteId: Long): Flow<List<EquipCampagne>> {
    val _sql: String = "SELECT * FROM equip_campagnes WHERE siteId = ? ORDER BY clotureeAt DESC, id DESC"
    return createFlow(__db, false, arrayOf("equip_campagnes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfModeleCode: Int = getColumnIndexOrThrow(_stmt, "modeleCode")
        val _columnIndexOfDateControle: Int = getColumnIndexOrThrow(_stmt, "dateControle")
        val _columnIndexOfNbPrevus: Int = getColumnIndexOrThrow(_stmt, "nbPrevus")
        val _columnIndexOfNbFaits: Int = getColumnIndexOrThrow(_stmt, "nbFaits")
        val _columnIndexOfPartielle: Int = getColumnIndexOrThrow(_stmt, "partielle")
        val _columnIndexOfClotureeAt: Int = getColumnIndexOrThrow(_stmt, "clotureeAt")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfExportedAt: Int = getColumnIndexOrThrow(_stmt, "exportedAt")
        val _result: MutableList<EquipCampagne> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipCampagne
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpModeleCode: String
          _tmpModeleCode = _stmt.getText(_columnIndexOfModeleCode)
          val _tmpDateControle: String
          _tmpDateControle = _stmt.getText(_columnIndexOfDateControle)
          val _tmpNbPrevus: Int
          _tmpNbPrevus = _stmt.getLong(_columnIndexOfNbPrevus).toInt()
          val _tmpNbFaits: Int
          _tmpNbFaits = _stmt.getLong(_columnIndexOfNbFaits).toInt()
          val _tmpPartielle: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPartielle).toInt()
          _tmpPartielle = _tmp != 0
          val _tmpClotureeAt: String
          _tmpClotureeAt = _stmt.getText(_columnIndexOfClotureeAt)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpExportedAt: String?
          if (_stmt.isNull(_columnIndexOfExportedAt)) {
            _tmpExportedAt = null
          } else {
            _tmpExportedAt = _stmt.getText(_columnIndexOfExportedAt)
          }
          _item =
              EquipCampagne(_tmpId,_tmpSiteId,_tmpTypeCode,_tmpModeleCode,_tmpDateControle,_tmpNbPrevus,_tmpNbFaits,_tmpPartielle,_tmpClotureeAt,_tmpRemarques,_tmpExportedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parSite(siteId: Long): List<EquipCampagne> = performSuspending(__db,
      true, false) { _connection ->
    val _sql: String = "SELECT * FROM equip_campagnes WHERE siteId = ? ORDER BY clotureeAt ASC, id ASC"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, siteId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
      val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
      val _columnIndexOfModeleCode: Int = getColumnIndexOrThrow(_stmt, "modeleCode")
      val _columnIndexOfDateControle: Int = getColumnIndexOrThrow(_stmt, "dateControle")
      val _columnIndexOfNbPrevus: Int = getColumnIndexOrThrow(_stmt, "nbPrevus")
      val _columnIndexOfNbFaits: Int = getColumnIndexOrThrow(_stmt, "nbFaits")
      val _columnIndexOfPartielle: Int = getColumnIndexOrThrow(_stmt, "partielle")
      val _columnIndexOfClotureeAt: Int = getColumnIndexOrThrow(_stmt, "clotureeAt")
      val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
      val _columnIndexOfExportedAt: Int = getColumnIndexOrThrow(_stmt, "exportedAt")
      val _result: MutableList<EquipCampagne> = mutableListOf()
      while (_stmt.step()) {
        val _item: EquipCampagne
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpSiteId: Long
        _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
        val _tmpTypeCode: String
        _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
        val _tmpModeleCode: String
        _tmpModeleCode = _stmt.getText(_columnIndexOfModeleCode)
        val _tmpDateControle: String
        _tmpDateControle = _stmt.getText(_columnIndexOfDateControle)
        val _tmpNbPrevus: Int
        _tmpNbPrevus = _stmt.getLong(_columnIndexOfNbPrevus).toInt()
        val _tmpNbFaits: Int
        _tmpNbFaits = _stmt.getLong(_columnIndexOfNbFaits).toInt()
        val _tmpPartielle: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfPartielle).toInt()
        _tmpPartielle = _tmp != 0
        val _tmpClotureeAt: String
        _tmpClotureeAt = _stmt.getText(_columnIndexOfClotureeAt)
        val _tmpRemarques: String
        _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
        val _tmpExportedAt: String?
        if (_stmt.isNull(_columnIndexOfExportedAt)) {
          _tmpExportedAt = null
        } else {
          _tmpExportedAt = _stmt.getText(_columnIndexOfExportedAt)
        }
        _item =
            EquipCampagne(_tmpId,_tmpSiteId,_tmpTypeCode,_tmpModeleCode,_tmpDateControle,_tmpNbPrevus,_tmpNbFaits,_tmpPartielle,_tmpClotureeAt,_tmpRemarques,_tmpExportedAt)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun parId(id: Long): EquipCampagne? = performSuspending(__db, true, false)
      { _connection ->
    val _sql: String = "SELECT * FROM equip_campagnes WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
      val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
      val _columnIndexOfModeleCode: Int = getColumnIndexOrThrow(_stmt, "modeleCode")
      val _columnIndexOfDateControle: Int = getColumnIndexOrThrow(_stmt, "dateControle")
      val _columnIndexOfNbPrevus: Int = getColumnIndexOrThrow(_stmt, "nbPrevus")
      val _columnIndexOfNbFaits: Int = getColumnIndexOrThrow(_stmt, "nbFaits")
      val _columnIndexOfPartielle: Int = getColumnIndexOrThrow(_stmt, "partielle")
      val _columnIndexOfClotureeAt: Int = getColumnIndexOrThrow(_stmt, "clotureeAt")
      val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
      val _columnIndexOfExportedAt: Int = getColumnIndexOrThrow(_stmt, "exportedAt")
      val _result: EquipCampagne?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpSiteId: Long
        _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
        val _tmpTypeCode: String
        _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
        val _tmpModeleCode: String
        _tmpModeleCode = _stmt.getText(_columnIndexOfModeleCode)
        val _tmpDateControle: String
        _tmpDateControle = _stmt.getText(_columnIndexOfDateControle)
        val _tmpNbPrevus: Int
        _tmpNbPrevus = _stmt.getLong(_columnIndexOfNbPrevus).toInt()
        val _tmpNbFaits: Int
        _tmpNbFaits = _stmt.getLong(_columnIndexOfNbFaits).toInt()
        val _tmpPartielle: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfPartielle).toInt()
        _tmpPartielle = _tmp != 0
        val _tmpClotureeAt: String
        _tmpClotureeAt = _stmt.getText(_columnIndexOfClotureeAt)
        val _tmpRemarques: String
        _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
        val _tmpExportedAt: String?
        if (_stmt.isNull(_columnIndexOfExportedAt)) {
          _tmpExportedAt = null
        } else {
          _tmpExportedAt = _stmt.getText(_columnIndexOfExportedAt)
        }
        _result =
            EquipCampagne(_tmpId,_tmpSiteId,_tmpTypeCode,_tmpModeleCode,_tmpDateControle,_tmpNbPrevus,_tmpNbFaits,_tmpPartielle,_tmpClotureeAt,_tmpRemarques,_tmpExportedAt)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun supprimer(id: Long): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM equip_campagnes WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
