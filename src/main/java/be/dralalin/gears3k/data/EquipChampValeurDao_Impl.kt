package be.dralalin.gears3k.data

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EquipChampValeurDao_Impl(
  __db: RoomDatabase,
) : EquipChampValeurDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfEquipChampValeur: EntityInsertAdapter<EquipChampValeur>
  init {
    this.__db = __db
    this.__insertAdapterOfEquipChampValeur = object : EntityInsertAdapter<EquipChampValeur>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `equip_champ_valeurs` (`id`,`equipementId`,`codeChamp`,`valeurTexte`,`valeurNombre`,`valeurBooleen`,`valeurDate`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EquipChampValeur) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.equipementId)
        statement.bindText(3, entity.codeChamp)
        statement.bindText(4, entity.valeurTexte)
        val _tmpValeurNombre: Double? = entity.valeurNombre
        if (_tmpValeurNombre == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpValeurNombre)
        }
        val _tmpValeurBooleen: Int? = entity.valeurBooleen?.let { if (it) 1 else 0 }
        if (_tmpValeurBooleen == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpValeurBooleen.toLong())
        }
        statement.bindText(7, entity.valeurDate)
      }
    }
  }

  public override suspend fun upsert(valeur: EquipChampValeur): Long {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfEquipChampValeur.insertAndReturnId(_connection, valeur)
    }
  }

  public override suspend fun parEquipement(equipementId: Long): List<EquipChampValeur> {
    val _sql: String = "SELECT * FROM equip_champ_valeurs WHERE equipementId = ? ORDER BY id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, equipementId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipementId: Int = getColumnIndexOrThrow(_stmt, "equipementId")
        val _columnIndexOfCodeChamp: Int = getColumnIndexOrThrow(_stmt, "codeChamp")
        val _columnIndexOfValeurTexte: Int = getColumnIndexOrThrow(_stmt, "valeurTexte")
        val _columnIndexOfValeurNombre: Int = getColumnIndexOrThrow(_stmt, "valeurNombre")
        val _columnIndexOfValeurBooleen: Int = getColumnIndexOrThrow(_stmt, "valeurBooleen")
        val _columnIndexOfValeurDate: Int = getColumnIndexOrThrow(_stmt, "valeurDate")
        val _result: MutableList<EquipChampValeur> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipChampValeur
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEquipementId: Long
          _tmpEquipementId = _stmt.getLong(_columnIndexOfEquipementId)
          val _tmpCodeChamp: String
          _tmpCodeChamp = _stmt.getText(_columnIndexOfCodeChamp)
          val _tmpValeurTexte: String
          _tmpValeurTexte = _stmt.getText(_columnIndexOfValeurTexte)
          val _tmpValeurNombre: Double?
          if (_stmt.isNull(_columnIndexOfValeurNombre)) {
            _tmpValeurNombre = null
          } else {
            _tmpValeurNombre = _stmt.getDouble(_columnIndexOfValeurNombre)
          }
          val _tmpValeurBooleen: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfValeurBooleen)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfValeurBooleen).toInt()
          }
          _tmpValeurBooleen = _tmp?.let { it != 0 }
          val _tmpValeurDate: String
          _tmpValeurDate = _stmt.getText(_columnIndexOfValeurDate)
          _item =
              EquipChampValeur(_tmpId,_tmpEquipementId,_tmpCodeChamp,_tmpValeurTexte,_tmpValeurNombre,_tmpValeurBooleen,_tmpValeurDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parCodes(equipementId: Long, codeChamp: String): EquipChampValeur? {
    val _sql: String =
        "SELECT * FROM equip_champ_valeurs WHERE equipementId = ? AND codeChamp = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, equipementId)
        _argIndex = 2
        _stmt.bindText(_argIndex, codeChamp)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEquipementId: Int = getColumnIndexOrThrow(_stmt, "equipementId")
        val _columnIndexOfCodeChamp: Int = getColumnIndexOrThrow(_stmt, "codeChamp")
        val _columnIndexOfValeurTexte: Int = getColumnIndexOrThrow(_stmt, "valeurTexte")
        val _columnIndexOfValeurNombre: Int = getColumnIndexOrThrow(_stmt, "valeurNombre")
        val _columnIndexOfValeurBooleen: Int = getColumnIndexOrThrow(_stmt, "valeurBooleen")
        val _columnIndexOfValeurDate: Int = getColumnIndexOrThrow(_stmt, "valeurDate")
        val _result: EquipChampValeur?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEquipementId: Long
          _tmpEquipementId = _stmt.getLong(_columnIndexOfEquipementId)
          val _tmpCodeChamp: String
          _tmpCodeChamp = _stmt.getText(_columnIndexOfCodeChamp)
          val _tmpValeurTexte: String
          _tmpValeurTexte = _stmt.getText(_columnIndexOfValeurTexte)
          val _tmpValeurNombre: Double?
          if (_stmt.isNull(_columnIndexOfValeurNombre)) {
            _tmpValeurNombre = null
          } else {
            _tmpValeurNombre = _stmt.getDouble(_columnIndexOfValeurNombre)
          }
          val _tmpValeurBooleen: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfValeurBooleen)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfValeurBooleen).toInt()
          }
          _tmpValeurBooleen = _tmp?.let { it != 0 }
          val _tmpValeurDate: String
          _tmpValeurDate = _stmt.getText(_columnIndexOfValeurDate)
          _result =
              EquipChampValeur(_tmpId,_tmpEquipementId,_tmpCodeChamp,_tmpValeurTexte,_tmpValeurNombre,_tmpValeurBooleen,_tmpValeurDate)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun supprimerParEquipement(equipementId: Long): Unit {
    val _sql: String = "DELETE FROM equip_champ_valeurs WHERE equipementId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, equipementId)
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
