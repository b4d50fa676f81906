/*
 * Implements EquipResultatDao on SQLite through Room's connection API. Inserts go through one
 * insert adapter built in init, whose SQL column list and bind indices must stay in step. The two
 * reads share the same SQL and the same by-name row mapping into the EquipResultat constructor.
 * observerParControle wraps that mapping in a Flow that reruns on table invalidation, while
 * parControle runs it once as a read-only call. Writes run as transactional, non-read-only calls,
 * and each prepared statement is closed after use.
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

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "NAME_SHADOWING"])
public class EquipResultatDao_Impl(
  __db: RoomDatabase,
) : EquipResultatDao {
  /**
   * The database passed in by the caller; every method obtains its connection through it.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by each inserer call.
   */
  private val __insertAdapterOfEquipResultat: EntityInsertAdapter<EquipResultat>
  init {
    this.__db = __db
    this.__insertAdapterOfEquipResultat = object : EntityInsertAdapter<EquipResultat>() {
      // nullif(?, 0) turns a default id of 0 into NULL so SQLite assigns a new rowid, while a
      // nonzero id is stored as given. OR ABORT makes a duplicate id fail with an exception
      // instead of replacing the row. For example, id = 0 gets the next key, but id = 7 when row 7
      // exists throws.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `equip_resultats` (`id`,`controleId`,`codeCritere`,`libelleCritere`,`typeReponse`,`conforme`,`valeurTexte`,`valeurNombre`,`valeurDate`,`remarque`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Indices 1 to 10 follow the column list in createQuery; reordering one side without the
      // other would write values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: EquipResultat) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.controleId)
        statement.bindText(3, entity.codeCritere)
        statement.bindText(4, entity.libelleCritere)
        statement.bindText(5, entity.typeReponse)
        // An unset conforme is bound as SQL NULL so it stays distinct from 0; otherwise it is
        // widened to a long.
        val _tmpConforme: Int? = entity.conforme
        if (_tmpConforme == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpConforme.toLong())
        }
        statement.bindText(7, entity.valeurTexte)
        // valeurNombre likewise keeps null apart from 0.0.
        val _tmpValeurNombre: Double? = entity.valeurNombre
        if (_tmpValeurNombre == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpValeurNombre)
        }
        statement.bindText(9, entity.valeurDate)
        statement.bindText(10, entity.remarque)
      }
    }
  }

  /**
   * Runs as a writing, transactional call and returns the row id from insertAndReturnId, which for
   * id = 0 is the key SQLite chose.
   */
  public override suspend fun inserer(resultat: EquipResultat): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEquipResultat.insertAndReturnId(_connection, resultat)
  }

  /**
   * Same query as parControle, but the block is rerun each time Room reports equip_resultats as
   * changed, so collectors receive a fresh full list.
   */
  public override fun observerParControle(controleId: Long): Flow<List<EquipResultat>> {
    val _sql: String = "SELECT * FROM equip_resultats WHERE controleId = ? ORDER BY id"
    return createFlow(__db, false, arrayOf("equip_resultats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, controleId)
        // Column positions are looked up by name once per execution, before stepping; a missing
        // column throws instead of reading a wrong index.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfControleId: Int = getColumnIndexOrThrow(_stmt, "controleId")
        val _columnIndexOfCodeCritere: Int = getColumnIndexOrThrow(_stmt, "codeCritere")
        val _columnIndexOfLibelleCritere: Int = getColumnIndexOrThrow(_stmt, "libelleCritere")
        val _columnIndexOfTypeReponse: Int = getColumnIndexOrThrow(_stmt, "typeReponse")
        val _columnIndexOfConforme: Int = getColumnIndexOrThrow(_stmt, "conforme")
        val _columnIndexOfValeurTexte: Int = getColumnIndexOrThrow(_stmt, "valeurTexte")
        val _columnIndexOfValeurNombre: Int = getColumnIndexOrThrow(_stmt, "valeurNombre")
        val _columnIndexOfValeurDate: Int = getColumnIndexOrThrow(_stmt, "valeurDate")
        val _columnIndexOfRemarque: Int = getColumnIndexOrThrow(_stmt, "remarque")
        // When no rows match, this list stays empty and is returned as is, never null.
        val _result: MutableList<EquipResultat> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipResultat
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpControleId: Long
          _tmpControleId = _stmt.getLong(_columnIndexOfControleId)
          val _tmpCodeCritere: String
          _tmpCodeCritere = _stmt.getText(_columnIndexOfCodeCritere)
          val _tmpLibelleCritere: String
          _tmpLibelleCritere = _stmt.getText(_columnIndexOfLibelleCritere)
          val _tmpTypeReponse: String
          _tmpTypeReponse = _stmt.getText(_columnIndexOfTypeReponse)
          // isNull is checked first because getLong on a NULL column yields 0, which would turn an
          // unanswered criterion into a value of 0.
          val _tmpConforme: Int?
          if (_stmt.isNull(_columnIndexOfConforme)) {
            _tmpConforme = null
          } else {
            _tmpConforme = _stmt.getLong(_columnIndexOfConforme).toInt()
          }
          val _tmpValeurTexte: String
          _tmpValeurTexte = _stmt.getText(_columnIndexOfValeurTexte)
          val _tmpValeurNombre: Double?
          if (_stmt.isNull(_columnIndexOfValeurNombre)) {
            _tmpValeurNombre = null
          } else {
            _tmpValeurNombre = _stmt.getDouble(_columnIndexOfValeurNombre)
          }
          val _tmpValeurDate: String
          _tmpValeurDate = _stmt.getText(_columnIndexOfValeurDate)
          val _tmpRemarque: String
          _tmpRemarque = _stmt.getText(_columnIndexOfRemarque)
          // The arguments are positional and follow the data class parameter order, from id
          // through remarque.
          _item = EquipResultat(_tmpId,_tmpControleId,_tmpCodeCritere,_tmpLibelleCritere,_tmpTypeReponse,_tmpConforme,_tmpValeurTexte,_tmpValeurNombre,_tmpValeurDate,_tmpRemarque)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parControle(controleId: Long): List<EquipResultat> {
    val _sql: String = "SELECT * FROM equip_resultats WHERE controleId = ? ORDER BY id"
    // Read-only and outside a transaction; the result is a snapshot that later inserts do not
    // update.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, controleId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfControleId: Int = getColumnIndexOrThrow(_stmt, "controleId")
        val _columnIndexOfCodeCritere: Int = getColumnIndexOrThrow(_stmt, "codeCritere")
        val _columnIndexOfLibelleCritere: Int = getColumnIndexOrThrow(_stmt, "libelleCritere")
        val _columnIndexOfTypeReponse: Int = getColumnIndexOrThrow(_stmt, "typeReponse")
        val _columnIndexOfConforme: Int = getColumnIndexOrThrow(_stmt, "conforme")
        val _columnIndexOfValeurTexte: Int = getColumnIndexOrThrow(_stmt, "valeurTexte")
        val _columnIndexOfValeurNombre: Int = getColumnIndexOrThrow(_stmt, "valeurNombre")
        val _columnIndexOfValeurDate: Int = getColumnIndexOrThrow(_stmt, "valeurDate")
        val _columnIndexOfRemarque: Int = getColumnIndexOrThrow(_stmt, "remarque")
        val _result: MutableList<EquipResultat> = mutableListOf()
        while (_stmt.step()) {
          val _item: EquipResultat
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpControleId: Long
          _tmpControleId = _stmt.getLong(_columnIndexOfControleId)
          val _tmpCodeCritere: String
          _tmpCodeCritere = _stmt.getText(_columnIndexOfCodeCritere)
          val _tmpLibelleCritere: String
          _tmpLibelleCritere = _stmt.getText(_columnIndexOfLibelleCritere)
          val _tmpTypeReponse: String
          _tmpTypeReponse = _stmt.getText(_columnIndexOfTypeReponse)
          val _tmpConforme: Int?
          if (_stmt.isNull(_columnIndexOfConforme)) {
            _tmpConforme = null
          } else {
            _tmpConforme = _stmt.getLong(_columnIndexOfConforme).toInt()
          }
          val _tmpValeurTexte: String
          _tmpValeurTexte = _stmt.getText(_columnIndexOfValeurTexte)
          val _tmpValeurNombre: Double?
          if (_stmt.isNull(_columnIndexOfValeurNombre)) {
            _tmpValeurNombre = null
          } else {
            _tmpValeurNombre = _stmt.getDouble(_columnIndexOfValeurNombre)
          }
          val _tmpValeurDate: String
          _tmpValeurDate = _stmt.getText(_columnIndexOfValeurDate)
          val _tmpRemarque: String
          _tmpRemarque = _stmt.getText(_columnIndexOfRemarque)
          _item = EquipResultat(_tmpId,_tmpControleId,_tmpCodeCritere,_tmpLibelleCritere,_tmpTypeReponse,_tmpConforme,_tmpValeurTexte,_tmpValeurNombre,_tmpValeurDate,_tmpRemarque)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every result of the check in one statement inside a writing transaction; a controleId
   * with no rows deletes nothing and does not fail.
   */
  public override suspend fun supprimerParControle(controleId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM equip_resultats WHERE controleId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, controleId)
      // A single step executes the DELETE, which yields no rows, so the return value is ignored.
      _stmt.step()
    }
  }

  /**
   * Reports no type converters, since every EquipResultat field binds directly as an SQLite
   * integer, real or text.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
