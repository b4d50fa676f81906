/*
 * Maps Equipement objects to and from the equipements table of a Room database, implementing
 * EquipementDao. Two statement adapters, built once when the object is constructed, write whole
 * rows: one inserts a row and returns its id, the other rewrites every column of the row with the
 * matching id. Each read prepares its SQL, binds arguments in placeholder order, looks up every
 * column index by name, turns rows into Equipement values in one fixed field order, and closes the
 * statement in a finally block. Reads and the observed list run without a transaction, writes run
 * in one, and the dirty flag connects dirtyParSite to marquerPropres.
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

/**
 * The suppressions cover the double-underscore and underscore local names, the casts and the
 * nullable declarations used throughout the class. The class holds no state beyond the database
 * handle and the two adapters, so one instance can serve every caller that shares the same
 * RoomDatabase.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_NULLABLE")
internal class EquipementDao_Impl(
  __db: RoomDatabase,
) : EquipementDao {
  /**
   * Every call takes its connection from this database through performSuspending or createFlow.
   * The class never holds a connection between calls, so each method gets a connection, uses it,
   * and gives it back within that single call.
   */
  private val __db: RoomDatabase

  /**
   * This adapter is created once in init and reused by every inserer call. It owns the INSERT text
   * and the binding of all 25 columns, so the column list and bind positions can only change
   * together here.
   */
  private val __insertAdapterOfEquipement: EntityInsertAdapter<Equipement>

  /**
   * This adapter is reused by every modifier call. Despite the adapter type's name, this class
   * only uses it for UPDATE; no delete goes through it, since supprimer runs its own DELETE
   * statement.
   */
  private val __updateAdapterOfEquipement: EntityDeleteOrUpdateAdapter<Equipement>

  /**
   * The constructor parameter has the same name as the field, so this.__db is needed to tell them
   * apart. Both adapters are anonymous objects created here, before any DAO method can run, so no
   * method ever sees an uninitialized adapter.
   */
  init {
    this.__db = __db
    // The inserter binds from the entity alone and has no other state. Building the SQL text and
    // binding values are kept apart, so the same query text can serve many inserts.
    this.__insertAdapterOfEquipement = object : EntityInsertAdapter<Equipement>() {
      // OR ABORT makes a constraint violation, such as a duplicate id, abort the statement and
      // raise an error rather than replace the row. The first placeholder is wrapped in nullif(?,
      // 0), so an id of 0 is stored as NULL and the database chooses the key, while any other id
      // is written as given. The 25 placeholders follow the column list in order.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `equipements` (`id`,`siteId`,`pcId`,`typeCode`,`reference`,`codeBarre`,`libelle`,`situation`,`localPcId`,`localisation`,`localNom`,`marque`,`modele`,`numeroSerie`,`dateFabrication`,`dateInstallation`,`dateMiseEnService`,`dateFinService`,`remarques`,`declasse`,`nfcProgramme`,`nfcProgrammeLe`,`dirty`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Each bind index must match the position of its column in the INSERT column list above. For
      // example, index 8 is situation, and index 23 is dirty. Moving a column in the list without
      // moving its bind call would store values in the wrong columns without any error.
      protected override fun bind(statement: SQLiteStatement, entity: Equipement) {
        // The id is always bound as a number, even when it is 0. The nullif in the SQL, not this
        // code, is what turns 0 into NULL.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        // pcId is nullable, so a null value is bound as SQL NULL rather than as a number. The read
        // methods check isNull on this column to restore the null.
        val _tmpPcId: Long? = entity.pcId
        if (_tmpPcId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpPcId)
        }
        // All text fields from typeCode through remarques are non-null Strings and are bound as
        // they are, with no trimming or case change. Lookups that want leniency, such as
        // parReference, normalize on the SQL side instead.
        statement.bindText(4, entity.typeCode)
        statement.bindText(5, entity.reference)
        statement.bindText(6, entity.codeBarre)
        statement.bindText(7, entity.libelle)
        statement.bindText(8, entity.situation)
        // localPcId follows the same null-or-number rule as pcId, at parameter 9.
        val _tmpLocalPcId: Long? = entity.localPcId
        if (_tmpLocalPcId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpLocalPcId)
        }
        // These text columns, from localisation through updatedAt, take values from the entity
        // without checking them. That includes the date fields, which are stored as whatever
        // String the caller supplied.
        statement.bindText(10, entity.localisation)
        statement.bindText(11, entity.localNom)
        statement.bindText(12, entity.marque)
        statement.bindText(13, entity.modele)
        statement.bindText(14, entity.numeroSerie)
        statement.bindText(15, entity.dateFabrication)
        statement.bindText(16, entity.dateInstallation)
        statement.bindText(17, entity.dateMiseEnService)
        statement.bindText(18, entity.dateFinService)
        statement.bindText(19, entity.remarques)
        // Booleans are stored as integers: true is written as 1 and false as 0. The read side
        // treats any non-zero value as true, and dirtyParSite selects rows on the value 1.
        val _tmp: Int = if (entity.declasse) 1 else 0
        statement.bindLong(20, _tmp.toLong())
        val _tmp_1: Int = if (entity.nfcProgramme) 1 else 0
        statement.bindLong(21, _tmp_1.toLong())
        // nfcProgrammeLe is the only nullable text column. A null is bound as NULL, so it reads
        // back as null rather than as empty text.
        val _tmpNfcProgrammeLe: String? = entity.nfcProgrammeLe
        if (_tmpNfcProgrammeLe == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpNfcProgrammeLe)
        }
        // The dirty flag is written exactly as the caller set it. Inserting does not mark a row
        // dirty by itself.
        val _tmp_2: Int = if (entity.dirty) 1 else 0
        statement.bindLong(23, _tmp_2.toLong())
        // createdAt and updatedAt are bound from the entity unchanged. Nothing in this class fills
        // in or refreshes timestamps, so callers must set them before inserting.
        statement.bindText(24, entity.createdAt)
        statement.bindText(25, entity.updatedAt)
      }
    }
    // The updater binds the same 25 values as the inserter, plus the id once more for the WHERE
    // clause.
    this.__updateAdapterOfEquipement = object : EntityDeleteOrUpdateAdapter<Equipement>() {
      // Every column is overwritten, including id, which is set to its own value. Fields the
      // caller left unchanged are still rewritten from the entity, so a stale copy overwrites
      // newer stored values. OR ABORT raises an error on a constraint violation. A row whose id
      // does not match anything is simply left unchanged.
      protected override fun createQuery(): String = "UPDATE OR ABORT `equipements` SET `id` = ?,`siteId` = ?,`pcId` = ?,`typeCode` = ?,`reference` = ?,`codeBarre` = ?,`libelle` = ?,`situation` = ?,`localPcId` = ?,`localisation` = ?,`localNom` = ?,`marque` = ?,`modele` = ?,`numeroSerie` = ?,`dateFabrication` = ?,`dateInstallation` = ?,`dateMiseEnService` = ?,`dateFinService` = ?,`remarques` = ?,`declasse` = ?,`nfcProgramme` = ?,`nfcProgrammeLe` = ?,`dirty` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      // Positions 1 to 25 follow the SET list in order, and position 26 is the WHERE id. The SET
      // order must stay in step with these calls, just as it does for the inserter.
      protected override fun bind(statement: SQLiteStatement, entity: Equipement) {
        // Because the id is set to the same id used in WHERE, the row keeps its key. This SET
        // assignment has no effect on which row is chosen.
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        val _tmpPcId: Long? = entity.pcId
        if (_tmpPcId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpPcId)
        }
        statement.bindText(4, entity.typeCode)
        statement.bindText(5, entity.reference)
        statement.bindText(6, entity.codeBarre)
        statement.bindText(7, entity.libelle)
        statement.bindText(8, entity.situation)
        val _tmpLocalPcId: Long? = entity.localPcId
        if (_tmpLocalPcId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpLocalPcId)
        }
        statement.bindText(10, entity.localisation)
        statement.bindText(11, entity.localNom)
        statement.bindText(12, entity.marque)
        statement.bindText(13, entity.modele)
        statement.bindText(14, entity.numeroSerie)
        statement.bindText(15, entity.dateFabrication)
        statement.bindText(16, entity.dateInstallation)
        statement.bindText(17, entity.dateMiseEnService)
        statement.bindText(18, entity.dateFinService)
        statement.bindText(19, entity.remarques)
        val _tmp: Int = if (entity.declasse) 1 else 0
        statement.bindLong(20, _tmp.toLong())
        val _tmp_1: Int = if (entity.nfcProgramme) 1 else 0
        statement.bindLong(21, _tmp_1.toLong())
        val _tmpNfcProgrammeLe: String? = entity.nfcProgrammeLe
        if (_tmpNfcProgrammeLe == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpNfcProgrammeLe)
        }
        // dirty is copied from the entity unchanged, so modifier keeps whatever flag the caller
        // passes. For example, an entity read with dirty false and then modified stays false
        // unless the caller sets it.
        val _tmp_2: Int = if (entity.dirty) 1 else 0
        statement.bindLong(23, _tmp_2.toLong())
        statement.bindText(24, entity.createdAt)
        statement.bindText(25, entity.updatedAt)
        // The 26th placeholder picks the row to update. With entity.id equal to 7, the statement
        // rewrites the row whose id is 7, and changes nothing if there is no such row.
        statement.bindLong(26, entity.id)
      }
    }
  }

  /**
   * With the flags false and true, performSuspending runs the insert on a writable connection
   * inside a transaction, so a failing insert leaves no partial change. The value returned is the
   * id of the new row as reported by insertAndReturnId. When the entity's id was 0, this is the
   * only way the caller learns the key the database chose.
   */
  public override suspend fun inserer(equipement: Equipement): Long = performSuspending(__db, false, true) { _connection ->
      val _result: Long = __insertAdapterOfEquipement.insertAndReturnId(_connection, equipement)
      // The id is returned as-is; this method never turns it into an Equipement.
      _result
  }

  /**
   * Runs the update inside a transaction on a writable connection. Any count returned by handle is
   * discarded, so a caller cannot tell whether a row matched.
   */
  public override suspend fun modifier(equipement: Equipement): Unit = performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfEquipement.handle(_connection, equipement)
  }

  /**
   * Returns a cold Flow that runs the site query on collection and again whenever Room reports a
   * change to the equipements table. Each emission is a newly built list. A change to any row of
   * the table triggers a new query, even a change to another site.
   */
  public override fun observerParSite(siteId: Long): Flow<List<Equipement>> {
    // Rows are sorted by reference ignoring ASCII letter case, and then by id. For example,
    // references b1 (id 2), A2 (id 5) and a2 (id 3) come out as a2 (3), A2 (5), b1 (2), because
    // the two A2 values tie and the smaller id wins.
    val _sql: String = "SELECT * FROM equipements WHERE siteId = ? ORDER BY reference COLLATE NOCASE, id"
    // The false flag means the query does not run in a transaction. The table list tells Room
    // which table's changes should make the Flow query again; a query that read other tables would
    // need them added here.
    return createFlow(__db, false, arrayOf("equipements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try block guarantees the prepared statement is closed even when binding, column lookup
      // or row mapping throws.
      try {
        // The single placeholder is siteId at position 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        // Column positions are looked up by name once, before any row is read.
        // getColumnIndexOrThrow throws if the SELECT * result lacks a column, so a table missing
        // one of these 25 columns fails here rather than during mapping.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfCodeBarre: Int = getColumnIndexOrThrow(_stmt, "codeBarre")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfSituation: Int = getColumnIndexOrThrow(_stmt, "situation")
        val _columnIndexOfLocalPcId: Int = getColumnIndexOrThrow(_stmt, "localPcId")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfLocalNom: Int = getColumnIndexOrThrow(_stmt, "localNom")
        val _columnIndexOfMarque: Int = getColumnIndexOrThrow(_stmt, "marque")
        val _columnIndexOfModele: Int = getColumnIndexOrThrow(_stmt, "modele")
        val _columnIndexOfNumeroSerie: Int = getColumnIndexOrThrow(_stmt, "numeroSerie")
        val _columnIndexOfDateFabrication: Int = getColumnIndexOrThrow(_stmt, "dateFabrication")
        val _columnIndexOfDateInstallation: Int = getColumnIndexOrThrow(_stmt, "dateInstallation")
        val _columnIndexOfDateMiseEnService: Int = getColumnIndexOrThrow(_stmt, "dateMiseEnService")
        val _columnIndexOfDateFinService: Int = getColumnIndexOrThrow(_stmt, "dateFinService")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfDeclasse: Int = getColumnIndexOrThrow(_stmt, "declasse")
        val _columnIndexOfNfcProgramme: Int = getColumnIndexOrThrow(_stmt, "nfcProgramme")
        val _columnIndexOfNfcProgrammeLe: Int = getColumnIndexOrThrow(_stmt, "nfcProgrammeLe")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // The list starts empty and stays empty when the site has no rows, so the Flow emits an
        // empty list rather than nothing.
        val _result: MutableList<Equipement> = mutableListOf()
        // step advances to the next row and returns false after the last one. Each pass builds one
        // Equipement from the current row.
        while (_stmt.step()) {
          val _item: Equipement
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          // Nullable numeric columns are checked with isNull first. Calling getLong on a NULL
          // would not give back the null the entity expects.
          val _tmpPcId: Long?
          if (_stmt.isNull(_columnIndexOfPcId)) {
            _tmpPcId = null
          } else {
            _tmpPcId = _stmt.getLong(_columnIndexOfPcId)
          }
          // Non-null text columns are read with getText directly and have no null check, which
          // matches the non-null bind on the write side.
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpCodeBarre: String
          _tmpCodeBarre = _stmt.getText(_columnIndexOfCodeBarre)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpSituation: String
          _tmpSituation = _stmt.getText(_columnIndexOfSituation)
          val _tmpLocalPcId: Long?
          if (_stmt.isNull(_columnIndexOfLocalPcId)) {
            _tmpLocalPcId = null
          } else {
            _tmpLocalPcId = _stmt.getLong(_columnIndexOfLocalPcId)
          }
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpLocalNom: String
          _tmpLocalNom = _stmt.getText(_columnIndexOfLocalNom)
          val _tmpMarque: String
          _tmpMarque = _stmt.getText(_columnIndexOfMarque)
          val _tmpModele: String
          _tmpModele = _stmt.getText(_columnIndexOfModele)
          val _tmpNumeroSerie: String
          _tmpNumeroSerie = _stmt.getText(_columnIndexOfNumeroSerie)
          val _tmpDateFabrication: String
          _tmpDateFabrication = _stmt.getText(_columnIndexOfDateFabrication)
          val _tmpDateInstallation: String
          _tmpDateInstallation = _stmt.getText(_columnIndexOfDateInstallation)
          val _tmpDateMiseEnService: String
          _tmpDateMiseEnService = _stmt.getText(_columnIndexOfDateMiseEnService)
          val _tmpDateFinService: String
          _tmpDateFinService = _stmt.getText(_columnIndexOfDateFinService)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpDeclasse: Boolean
          // Booleans come back through an integer: a stored 1 becomes true and a stored 0 becomes
          // false. The same != 0 test is used for declasse, nfcProgramme and dirty.
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeclasse).toInt()
          _tmpDeclasse = _tmp != 0
          val _tmpNfcProgramme: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfNfcProgramme).toInt()
          _tmpNfcProgramme = _tmp_1 != 0
          val _tmpNfcProgrammeLe: String?
          if (_stmt.isNull(_columnIndexOfNfcProgrammeLe)) {
            _tmpNfcProgrammeLe = null
          } else {
            _tmpNfcProgrammeLe = _stmt.getText(_columnIndexOfNfcProgrammeLe)
          }
          val _tmpDirty: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_2 != 0
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          // The 25 constructor arguments are positional and follow the Equipement field order used
          // by the adapters. Reordering the entity's constructor parameters would require changing
          // every one of these calls.
          _item =
              Equipement(_tmpId,_tmpSiteId,_tmpPcId,_tmpTypeCode,_tmpReference,_tmpCodeBarre,_tmpLibelle,_tmpSituation,_tmpLocalPcId,_tmpLocalisation,_tmpLocalNom,_tmpMarque,_tmpModele,_tmpNumeroSerie,_tmpDateFabrication,_tmpDateInstallation,_tmpDateMiseEnService,_tmpDateFinService,_tmpRemarques,_tmpDeclasse,_tmpNfcProgramme,_tmpNfcProgrammeLe,_tmpDirty,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // The list is the value of the lambda and becomes the next Flow emission.
        _result
      } finally {
        // Closing the statement in finally releases it on both the normal and the exceptional
        // path. The connection itself is handled by createFlow.
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query and sort order as observerParSite, but only once, returning a plain list.
   * Later table changes do not affect the list already returned.
   */
  public override suspend fun parSite(siteId: Long): List<Equipement> {
    val _sql: String = "SELECT * FROM equipements WHERE siteId = ? ORDER BY reference COLLATE NOCASE, id"
    // With the flags true and false, this is a read-only use of the connection with no
    // transaction. The other single-shot reads in this class use the same pair.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // siteId is the only argument. A site with no equipment gives an empty list, not null.
        _stmt.bindLong(_argIndex, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfCodeBarre: Int = getColumnIndexOrThrow(_stmt, "codeBarre")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfSituation: Int = getColumnIndexOrThrow(_stmt, "situation")
        val _columnIndexOfLocalPcId: Int = getColumnIndexOrThrow(_stmt, "localPcId")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfLocalNom: Int = getColumnIndexOrThrow(_stmt, "localNom")
        val _columnIndexOfMarque: Int = getColumnIndexOrThrow(_stmt, "marque")
        val _columnIndexOfModele: Int = getColumnIndexOrThrow(_stmt, "modele")
        val _columnIndexOfNumeroSerie: Int = getColumnIndexOrThrow(_stmt, "numeroSerie")
        val _columnIndexOfDateFabrication: Int = getColumnIndexOrThrow(_stmt, "dateFabrication")
        val _columnIndexOfDateInstallation: Int = getColumnIndexOrThrow(_stmt, "dateInstallation")
        val _columnIndexOfDateMiseEnService: Int = getColumnIndexOrThrow(_stmt, "dateMiseEnService")
        val _columnIndexOfDateFinService: Int = getColumnIndexOrThrow(_stmt, "dateFinService")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfDeclasse: Int = getColumnIndexOrThrow(_stmt, "declasse")
        val _columnIndexOfNfcProgramme: Int = getColumnIndexOrThrow(_stmt, "nfcProgramme")
        val _columnIndexOfNfcProgrammeLe: Int = getColumnIndexOrThrow(_stmt, "nfcProgrammeLe")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<Equipement> = mutableListOf()
        // Rows are added in the order the SQL returns them, so the reference-then-id sort carries
        // through to the list.
        while (_stmt.step()) {
          val _item: Equipement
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
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpCodeBarre: String
          _tmpCodeBarre = _stmt.getText(_columnIndexOfCodeBarre)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpSituation: String
          _tmpSituation = _stmt.getText(_columnIndexOfSituation)
          val _tmpLocalPcId: Long?
          if (_stmt.isNull(_columnIndexOfLocalPcId)) {
            _tmpLocalPcId = null
          } else {
            _tmpLocalPcId = _stmt.getLong(_columnIndexOfLocalPcId)
          }
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpLocalNom: String
          _tmpLocalNom = _stmt.getText(_columnIndexOfLocalNom)
          val _tmpMarque: String
          _tmpMarque = _stmt.getText(_columnIndexOfMarque)
          val _tmpModele: String
          _tmpModele = _stmt.getText(_columnIndexOfModele)
          val _tmpNumeroSerie: String
          _tmpNumeroSerie = _stmt.getText(_columnIndexOfNumeroSerie)
          val _tmpDateFabrication: String
          _tmpDateFabrication = _stmt.getText(_columnIndexOfDateFabrication)
          val _tmpDateInstallation: String
          _tmpDateInstallation = _stmt.getText(_columnIndexOfDateInstallation)
          val _tmpDateMiseEnService: String
          _tmpDateMiseEnService = _stmt.getText(_columnIndexOfDateMiseEnService)
          val _tmpDateFinService: String
          _tmpDateFinService = _stmt.getText(_columnIndexOfDateFinService)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpDeclasse: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeclasse).toInt()
          _tmpDeclasse = _tmp != 0
          val _tmpNfcProgramme: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfNfcProgramme).toInt()
          _tmpNfcProgramme = _tmp_1 != 0
          val _tmpNfcProgrammeLe: String?
          if (_stmt.isNull(_columnIndexOfNfcProgrammeLe)) {
            _tmpNfcProgrammeLe = null
          } else {
            _tmpNfcProgrammeLe = _stmt.getText(_columnIndexOfNfcProgrammeLe)
          }
          val _tmpDirty: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_2 != 0
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _item =
              Equipement(_tmpId,_tmpSiteId,_tmpPcId,_tmpTypeCode,_tmpReference,_tmpCodeBarre,_tmpLibelle,_tmpSituation,_tmpLocalPcId,_tmpLocalisation,_tmpLocalNom,_tmpMarque,_tmpModele,_tmpNumeroSerie,_tmpDateFabrication,_tmpDateInstallation,_tmpDateMiseEnService,_tmpDateFinService,_tmpRemarques,_tmpDeclasse,_tmpNfcProgramme,_tmpNfcProgrammeLe,_tmpDirty,_tmpCreatedAt,_tmpUpdatedAt)
          // The list is mutable here, but the method returns it as a read-only List type.
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one row by its id and returns null when no row has that id.
   */
  public override suspend fun parId(id: Long): Equipement? {
    // The query has no LIMIT. The code below calls step once, so only the first matching row is
    // ever used.
    val _sql: String = "SELECT * FROM equipements WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Only the id is bound; the site is not part of the filter, so this lookup crosses sites.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfCodeBarre: Int = getColumnIndexOrThrow(_stmt, "codeBarre")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfSituation: Int = getColumnIndexOrThrow(_stmt, "situation")
        val _columnIndexOfLocalPcId: Int = getColumnIndexOrThrow(_stmt, "localPcId")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfLocalNom: Int = getColumnIndexOrThrow(_stmt, "localNom")
        val _columnIndexOfMarque: Int = getColumnIndexOrThrow(_stmt, "marque")
        val _columnIndexOfModele: Int = getColumnIndexOrThrow(_stmt, "modele")
        val _columnIndexOfNumeroSerie: Int = getColumnIndexOrThrow(_stmt, "numeroSerie")
        val _columnIndexOfDateFabrication: Int = getColumnIndexOrThrow(_stmt, "dateFabrication")
        val _columnIndexOfDateInstallation: Int = getColumnIndexOrThrow(_stmt, "dateInstallation")
        val _columnIndexOfDateMiseEnService: Int = getColumnIndexOrThrow(_stmt, "dateMiseEnService")
        val _columnIndexOfDateFinService: Int = getColumnIndexOrThrow(_stmt, "dateFinService")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfDeclasse: Int = getColumnIndexOrThrow(_stmt, "declasse")
        val _columnIndexOfNfcProgramme: Int = getColumnIndexOrThrow(_stmt, "nfcProgramme")
        val _columnIndexOfNfcProgrammeLe: Int = getColumnIndexOrThrow(_stmt, "nfcProgrammeLe")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // _result is assigned on exactly one of the two branches below: a mapped Equipement when a
        // row exists, or null when it does not.
        val _result: Equipement?
        if (_stmt.step()) {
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
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpCodeBarre: String
          _tmpCodeBarre = _stmt.getText(_columnIndexOfCodeBarre)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpSituation: String
          _tmpSituation = _stmt.getText(_columnIndexOfSituation)
          val _tmpLocalPcId: Long?
          if (_stmt.isNull(_columnIndexOfLocalPcId)) {
            _tmpLocalPcId = null
          } else {
            _tmpLocalPcId = _stmt.getLong(_columnIndexOfLocalPcId)
          }
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpLocalNom: String
          _tmpLocalNom = _stmt.getText(_columnIndexOfLocalNom)
          val _tmpMarque: String
          _tmpMarque = _stmt.getText(_columnIndexOfMarque)
          val _tmpModele: String
          _tmpModele = _stmt.getText(_columnIndexOfModele)
          val _tmpNumeroSerie: String
          _tmpNumeroSerie = _stmt.getText(_columnIndexOfNumeroSerie)
          val _tmpDateFabrication: String
          _tmpDateFabrication = _stmt.getText(_columnIndexOfDateFabrication)
          val _tmpDateInstallation: String
          _tmpDateInstallation = _stmt.getText(_columnIndexOfDateInstallation)
          val _tmpDateMiseEnService: String
          _tmpDateMiseEnService = _stmt.getText(_columnIndexOfDateMiseEnService)
          val _tmpDateFinService: String
          _tmpDateFinService = _stmt.getText(_columnIndexOfDateFinService)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpDeclasse: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeclasse).toInt()
          _tmpDeclasse = _tmp != 0
          val _tmpNfcProgramme: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfNfcProgramme).toInt()
          _tmpNfcProgramme = _tmp_1 != 0
          val _tmpNfcProgrammeLe: String?
          if (_stmt.isNull(_columnIndexOfNfcProgrammeLe)) {
            _tmpNfcProgrammeLe = null
          } else {
            _tmpNfcProgrammeLe = _stmt.getText(_columnIndexOfNfcProgrammeLe)
          }
          val _tmpDirty: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_2 != 0
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _result =
              Equipement(_tmpId,_tmpSiteId,_tmpPcId,_tmpTypeCode,_tmpReference,_tmpCodeBarre,_tmpLibelle,_tmpSituation,_tmpLocalPcId,_tmpLocalisation,_tmpLocalNom,_tmpMarque,_tmpModele,_tmpNumeroSerie,_tmpDateFabrication,_tmpDateInstallation,_tmpDateMiseEnService,_tmpDateFinService,_tmpRemarques,_tmpDeclasse,_tmpNfcProgramme,_tmpNfcProgrammeLe,_tmpDirty,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          // An unknown id, including 0, reaches this branch and yields null rather than an
          // exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds an equipment in one site by reference, ignoring surrounding spaces and ASCII letter
   * case. Returns null when none matches.
   */
  public override suspend fun parReference(siteId: Long, reference: String): Equipement? {
    // Both the stored reference and the argument go through TRIM and LOWER before comparing. For
    // example, an argument of " Pc-01 " matches a stored "pc-01". LIMIT 1 has no ORDER BY, so
    // which row comes back when several match is not defined.
    val _sql: String = "SELECT * FROM equipements WHERE siteId = ? AND LOWER(TRIM(reference)) = LOWER(TRIM(?)) LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The placeholders are filled in order: siteId at 1 and the reference text at 2.
        _stmt.bindLong(_argIndex, siteId)
        _argIndex = 2
        // The raw reference is bound without any trimming in Kotlin; the normalization happens
        // entirely in SQL.
        _stmt.bindText(_argIndex, reference)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfCodeBarre: Int = getColumnIndexOrThrow(_stmt, "codeBarre")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfSituation: Int = getColumnIndexOrThrow(_stmt, "situation")
        val _columnIndexOfLocalPcId: Int = getColumnIndexOrThrow(_stmt, "localPcId")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfLocalNom: Int = getColumnIndexOrThrow(_stmt, "localNom")
        val _columnIndexOfMarque: Int = getColumnIndexOrThrow(_stmt, "marque")
        val _columnIndexOfModele: Int = getColumnIndexOrThrow(_stmt, "modele")
        val _columnIndexOfNumeroSerie: Int = getColumnIndexOrThrow(_stmt, "numeroSerie")
        val _columnIndexOfDateFabrication: Int = getColumnIndexOrThrow(_stmt, "dateFabrication")
        val _columnIndexOfDateInstallation: Int = getColumnIndexOrThrow(_stmt, "dateInstallation")
        val _columnIndexOfDateMiseEnService: Int = getColumnIndexOrThrow(_stmt, "dateMiseEnService")
        val _columnIndexOfDateFinService: Int = getColumnIndexOrThrow(_stmt, "dateFinService")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfDeclasse: Int = getColumnIndexOrThrow(_stmt, "declasse")
        val _columnIndexOfNfcProgramme: Int = getColumnIndexOrThrow(_stmt, "nfcProgramme")
        val _columnIndexOfNfcProgrammeLe: Int = getColumnIndexOrThrow(_stmt, "nfcProgrammeLe")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // At most one row exists because of LIMIT 1, so a single step decides between an
        // Equipement and null.
        val _result: Equipement?
        if (_stmt.step()) {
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
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpCodeBarre: String
          _tmpCodeBarre = _stmt.getText(_columnIndexOfCodeBarre)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpSituation: String
          _tmpSituation = _stmt.getText(_columnIndexOfSituation)
          val _tmpLocalPcId: Long?
          if (_stmt.isNull(_columnIndexOfLocalPcId)) {
            _tmpLocalPcId = null
          } else {
            _tmpLocalPcId = _stmt.getLong(_columnIndexOfLocalPcId)
          }
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpLocalNom: String
          _tmpLocalNom = _stmt.getText(_columnIndexOfLocalNom)
          val _tmpMarque: String
          _tmpMarque = _stmt.getText(_columnIndexOfMarque)
          val _tmpModele: String
          _tmpModele = _stmt.getText(_columnIndexOfModele)
          val _tmpNumeroSerie: String
          _tmpNumeroSerie = _stmt.getText(_columnIndexOfNumeroSerie)
          val _tmpDateFabrication: String
          _tmpDateFabrication = _stmt.getText(_columnIndexOfDateFabrication)
          val _tmpDateInstallation: String
          _tmpDateInstallation = _stmt.getText(_columnIndexOfDateInstallation)
          val _tmpDateMiseEnService: String
          _tmpDateMiseEnService = _stmt.getText(_columnIndexOfDateMiseEnService)
          val _tmpDateFinService: String
          _tmpDateFinService = _stmt.getText(_columnIndexOfDateFinService)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpDeclasse: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeclasse).toInt()
          _tmpDeclasse = _tmp != 0
          val _tmpNfcProgramme: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfNfcProgramme).toInt()
          _tmpNfcProgramme = _tmp_1 != 0
          val _tmpNfcProgrammeLe: String?
          if (_stmt.isNull(_columnIndexOfNfcProgrammeLe)) {
            _tmpNfcProgrammeLe = null
          } else {
            _tmpNfcProgrammeLe = _stmt.getText(_columnIndexOfNfcProgrammeLe)
          }
          val _tmpDirty: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_2 != 0
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _result =
              Equipement(_tmpId,_tmpSiteId,_tmpPcId,_tmpTypeCode,_tmpReference,_tmpCodeBarre,_tmpLibelle,_tmpSituation,_tmpLocalPcId,_tmpLocalisation,_tmpLocalNom,_tmpMarque,_tmpModele,_tmpNumeroSerie,_tmpDateFabrication,_tmpDateInstallation,_tmpDateMiseEnService,_tmpDateFinService,_tmpRemarques,_tmpDeclasse,_tmpNfcProgramme,_tmpNfcProgrammeLe,_tmpDirty,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Resolves a scanned code within one site by matching it against either the barcode or the
   * reference, with the same TRIM and LOWER leniency as parReference.
   */
  public override suspend fun parCodeScan(siteId: Long, code: String): Equipement? {
    // trimMargin strips everything up to and including each leading '|' and drops the blank first
    // and last lines, leaving a single multi-line SELECT. The OR means a code equal to one row's
    // barcode and another row's reference matches either row, and LIMIT 1 returns just one of them
    // in no set order.
    val _sql: String = """
        |
        |        SELECT * FROM equipements WHERE siteId = ? AND (
        |            LOWER(TRIM(codeBarre)) = LOWER(TRIM(?))
        |            OR LOWER(TRIM(reference)) = LOWER(TRIM(?))
        |        ) LIMIT 1
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        _argIndex = 2
        // The same code has to be bound twice because the SQL has one placeholder for the barcode
        // comparison (position 2) and one for the reference comparison (position 3). Dropping
        // either bind would leave that placeholder unbound.
        _stmt.bindText(_argIndex, code)
        _argIndex = 3
        _stmt.bindText(_argIndex, code)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfCodeBarre: Int = getColumnIndexOrThrow(_stmt, "codeBarre")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfSituation: Int = getColumnIndexOrThrow(_stmt, "situation")
        val _columnIndexOfLocalPcId: Int = getColumnIndexOrThrow(_stmt, "localPcId")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfLocalNom: Int = getColumnIndexOrThrow(_stmt, "localNom")
        val _columnIndexOfMarque: Int = getColumnIndexOrThrow(_stmt, "marque")
        val _columnIndexOfModele: Int = getColumnIndexOrThrow(_stmt, "modele")
        val _columnIndexOfNumeroSerie: Int = getColumnIndexOrThrow(_stmt, "numeroSerie")
        val _columnIndexOfDateFabrication: Int = getColumnIndexOrThrow(_stmt, "dateFabrication")
        val _columnIndexOfDateInstallation: Int = getColumnIndexOrThrow(_stmt, "dateInstallation")
        val _columnIndexOfDateMiseEnService: Int = getColumnIndexOrThrow(_stmt, "dateMiseEnService")
        val _columnIndexOfDateFinService: Int = getColumnIndexOrThrow(_stmt, "dateFinService")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfDeclasse: Int = getColumnIndexOrThrow(_stmt, "declasse")
        val _columnIndexOfNfcProgramme: Int = getColumnIndexOrThrow(_stmt, "nfcProgramme")
        val _columnIndexOfNfcProgrammeLe: Int = getColumnIndexOrThrow(_stmt, "nfcProgrammeLe")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // If neither column matches in the site, step returns false and the method returns null.
        val _result: Equipement?
        if (_stmt.step()) {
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
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpCodeBarre: String
          _tmpCodeBarre = _stmt.getText(_columnIndexOfCodeBarre)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpSituation: String
          _tmpSituation = _stmt.getText(_columnIndexOfSituation)
          val _tmpLocalPcId: Long?
          if (_stmt.isNull(_columnIndexOfLocalPcId)) {
            _tmpLocalPcId = null
          } else {
            _tmpLocalPcId = _stmt.getLong(_columnIndexOfLocalPcId)
          }
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpLocalNom: String
          _tmpLocalNom = _stmt.getText(_columnIndexOfLocalNom)
          val _tmpMarque: String
          _tmpMarque = _stmt.getText(_columnIndexOfMarque)
          val _tmpModele: String
          _tmpModele = _stmt.getText(_columnIndexOfModele)
          val _tmpNumeroSerie: String
          _tmpNumeroSerie = _stmt.getText(_columnIndexOfNumeroSerie)
          val _tmpDateFabrication: String
          _tmpDateFabrication = _stmt.getText(_columnIndexOfDateFabrication)
          val _tmpDateInstallation: String
          _tmpDateInstallation = _stmt.getText(_columnIndexOfDateInstallation)
          val _tmpDateMiseEnService: String
          _tmpDateMiseEnService = _stmt.getText(_columnIndexOfDateMiseEnService)
          val _tmpDateFinService: String
          _tmpDateFinService = _stmt.getText(_columnIndexOfDateFinService)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpDeclasse: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeclasse).toInt()
          _tmpDeclasse = _tmp != 0
          val _tmpNfcProgramme: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfNfcProgramme).toInt()
          _tmpNfcProgramme = _tmp_1 != 0
          val _tmpNfcProgrammeLe: String?
          if (_stmt.isNull(_columnIndexOfNfcProgrammeLe)) {
            _tmpNfcProgrammeLe = null
          } else {
            _tmpNfcProgrammeLe = _stmt.getText(_columnIndexOfNfcProgrammeLe)
          }
          val _tmpDirty: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_2 != 0
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _result =
              Equipement(_tmpId,_tmpSiteId,_tmpPcId,_tmpTypeCode,_tmpReference,_tmpCodeBarre,_tmpLibelle,_tmpSituation,_tmpLocalPcId,_tmpLocalisation,_tmpLocalNom,_tmpMarque,_tmpModele,_tmpNumeroSerie,_tmpDateFabrication,_tmpDateInstallation,_tmpDateMiseEnService,_tmpDateFinService,_tmpRemarques,_tmpDeclasse,_tmpNfcProgramme,_tmpNfcProgrammeLe,_tmpDirty,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds the equipment in one site whose pcId equals the given value, or returns null when there
   * is none.
   */
  public override suspend fun parPcId(siteId: Long, pcId: Long): Equipement? {
    // The comparison pcId = ? is never true for a row whose pcId is NULL, so equipment without a
    // pcId is never returned here. LIMIT 1 keeps only one row if several share the same pcId.
    val _sql: String = "SELECT * FROM equipements WHERE siteId = ? AND pcId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        _argIndex = 2
        // pcId is bound as a plain number at position 2, after siteId at position 1.
        _stmt.bindLong(_argIndex, pcId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfCodeBarre: Int = getColumnIndexOrThrow(_stmt, "codeBarre")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfSituation: Int = getColumnIndexOrThrow(_stmt, "situation")
        val _columnIndexOfLocalPcId: Int = getColumnIndexOrThrow(_stmt, "localPcId")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfLocalNom: Int = getColumnIndexOrThrow(_stmt, "localNom")
        val _columnIndexOfMarque: Int = getColumnIndexOrThrow(_stmt, "marque")
        val _columnIndexOfModele: Int = getColumnIndexOrThrow(_stmt, "modele")
        val _columnIndexOfNumeroSerie: Int = getColumnIndexOrThrow(_stmt, "numeroSerie")
        val _columnIndexOfDateFabrication: Int = getColumnIndexOrThrow(_stmt, "dateFabrication")
        val _columnIndexOfDateInstallation: Int = getColumnIndexOrThrow(_stmt, "dateInstallation")
        val _columnIndexOfDateMiseEnService: Int = getColumnIndexOrThrow(_stmt, "dateMiseEnService")
        val _columnIndexOfDateFinService: Int = getColumnIndexOrThrow(_stmt, "dateFinService")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfDeclasse: Int = getColumnIndexOrThrow(_stmt, "declasse")
        val _columnIndexOfNfcProgramme: Int = getColumnIndexOrThrow(_stmt, "nfcProgramme")
        val _columnIndexOfNfcProgrammeLe: Int = getColumnIndexOrThrow(_stmt, "nfcProgrammeLe")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: Equipement?
        if (_stmt.step()) {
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
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpCodeBarre: String
          _tmpCodeBarre = _stmt.getText(_columnIndexOfCodeBarre)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpSituation: String
          _tmpSituation = _stmt.getText(_columnIndexOfSituation)
          val _tmpLocalPcId: Long?
          if (_stmt.isNull(_columnIndexOfLocalPcId)) {
            _tmpLocalPcId = null
          } else {
            _tmpLocalPcId = _stmt.getLong(_columnIndexOfLocalPcId)
          }
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpLocalNom: String
          _tmpLocalNom = _stmt.getText(_columnIndexOfLocalNom)
          val _tmpMarque: String
          _tmpMarque = _stmt.getText(_columnIndexOfMarque)
          val _tmpModele: String
          _tmpModele = _stmt.getText(_columnIndexOfModele)
          val _tmpNumeroSerie: String
          _tmpNumeroSerie = _stmt.getText(_columnIndexOfNumeroSerie)
          val _tmpDateFabrication: String
          _tmpDateFabrication = _stmt.getText(_columnIndexOfDateFabrication)
          val _tmpDateInstallation: String
          _tmpDateInstallation = _stmt.getText(_columnIndexOfDateInstallation)
          val _tmpDateMiseEnService: String
          _tmpDateMiseEnService = _stmt.getText(_columnIndexOfDateMiseEnService)
          val _tmpDateFinService: String
          _tmpDateFinService = _stmt.getText(_columnIndexOfDateFinService)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpDeclasse: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeclasse).toInt()
          _tmpDeclasse = _tmp != 0
          val _tmpNfcProgramme: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfNfcProgramme).toInt()
          _tmpNfcProgramme = _tmp_1 != 0
          val _tmpNfcProgrammeLe: String?
          if (_stmt.isNull(_columnIndexOfNfcProgrammeLe)) {
            _tmpNfcProgrammeLe = null
          } else {
            _tmpNfcProgrammeLe = _stmt.getText(_columnIndexOfNfcProgrammeLe)
          }
          val _tmpDirty: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_2 != 0
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _result =
              Equipement(_tmpId,_tmpSiteId,_tmpPcId,_tmpTypeCode,_tmpReference,_tmpCodeBarre,_tmpLibelle,_tmpSituation,_tmpLocalPcId,_tmpLocalisation,_tmpLocalNom,_tmpMarque,_tmpModele,_tmpNumeroSerie,_tmpDateFabrication,_tmpDateInstallation,_tmpDateMiseEnService,_tmpDateFinService,_tmpRemarques,_tmpDeclasse,_tmpNfcProgramme,_tmpNfcProgrammeLe,_tmpDirty,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the rows of one site whose dirty column is 1, ordered by id. An empty list means there
   * is nothing flagged for that site.
   */
  public override suspend fun dirtyParSite(siteId: Long): List<Equipement> {
    // The filter is on the stored value 1. The inserter and updater only ever write 1 or 0 for
    // dirty, so this selects exactly the rows written with dirty true.
    val _sql: String = "SELECT * FROM equipements WHERE siteId = ? AND dirty = 1 ORDER BY id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfPcId: Int = getColumnIndexOrThrow(_stmt, "pcId")
        val _columnIndexOfTypeCode: Int = getColumnIndexOrThrow(_stmt, "typeCode")
        val _columnIndexOfReference: Int = getColumnIndexOrThrow(_stmt, "reference")
        val _columnIndexOfCodeBarre: Int = getColumnIndexOrThrow(_stmt, "codeBarre")
        val _columnIndexOfLibelle: Int = getColumnIndexOrThrow(_stmt, "libelle")
        val _columnIndexOfSituation: Int = getColumnIndexOrThrow(_stmt, "situation")
        val _columnIndexOfLocalPcId: Int = getColumnIndexOrThrow(_stmt, "localPcId")
        val _columnIndexOfLocalisation: Int = getColumnIndexOrThrow(_stmt, "localisation")
        val _columnIndexOfLocalNom: Int = getColumnIndexOrThrow(_stmt, "localNom")
        val _columnIndexOfMarque: Int = getColumnIndexOrThrow(_stmt, "marque")
        val _columnIndexOfModele: Int = getColumnIndexOrThrow(_stmt, "modele")
        val _columnIndexOfNumeroSerie: Int = getColumnIndexOrThrow(_stmt, "numeroSerie")
        val _columnIndexOfDateFabrication: Int = getColumnIndexOrThrow(_stmt, "dateFabrication")
        val _columnIndexOfDateInstallation: Int = getColumnIndexOrThrow(_stmt, "dateInstallation")
        val _columnIndexOfDateMiseEnService: Int = getColumnIndexOrThrow(_stmt, "dateMiseEnService")
        val _columnIndexOfDateFinService: Int = getColumnIndexOrThrow(_stmt, "dateFinService")
        val _columnIndexOfRemarques: Int = getColumnIndexOrThrow(_stmt, "remarques")
        val _columnIndexOfDeclasse: Int = getColumnIndexOrThrow(_stmt, "declasse")
        val _columnIndexOfNfcProgramme: Int = getColumnIndexOrThrow(_stmt, "nfcProgramme")
        val _columnIndexOfNfcProgrammeLe: Int = getColumnIndexOrThrow(_stmt, "nfcProgrammeLe")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<Equipement> = mutableListOf()
        // Each matching row is mapped the same way as in parSite, so the result has the same
        // shape, just filtered and in id order.
        while (_stmt.step()) {
          val _item: Equipement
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
          val _tmpTypeCode: String
          _tmpTypeCode = _stmt.getText(_columnIndexOfTypeCode)
          val _tmpReference: String
          _tmpReference = _stmt.getText(_columnIndexOfReference)
          val _tmpCodeBarre: String
          _tmpCodeBarre = _stmt.getText(_columnIndexOfCodeBarre)
          val _tmpLibelle: String
          _tmpLibelle = _stmt.getText(_columnIndexOfLibelle)
          val _tmpSituation: String
          _tmpSituation = _stmt.getText(_columnIndexOfSituation)
          val _tmpLocalPcId: Long?
          if (_stmt.isNull(_columnIndexOfLocalPcId)) {
            _tmpLocalPcId = null
          } else {
            _tmpLocalPcId = _stmt.getLong(_columnIndexOfLocalPcId)
          }
          val _tmpLocalisation: String
          _tmpLocalisation = _stmt.getText(_columnIndexOfLocalisation)
          val _tmpLocalNom: String
          _tmpLocalNom = _stmt.getText(_columnIndexOfLocalNom)
          val _tmpMarque: String
          _tmpMarque = _stmt.getText(_columnIndexOfMarque)
          val _tmpModele: String
          _tmpModele = _stmt.getText(_columnIndexOfModele)
          val _tmpNumeroSerie: String
          _tmpNumeroSerie = _stmt.getText(_columnIndexOfNumeroSerie)
          val _tmpDateFabrication: String
          _tmpDateFabrication = _stmt.getText(_columnIndexOfDateFabrication)
          val _tmpDateInstallation: String
          _tmpDateInstallation = _stmt.getText(_columnIndexOfDateInstallation)
          val _tmpDateMiseEnService: String
          _tmpDateMiseEnService = _stmt.getText(_columnIndexOfDateMiseEnService)
          val _tmpDateFinService: String
          _tmpDateFinService = _stmt.getText(_columnIndexOfDateFinService)
          val _tmpRemarques: String
          _tmpRemarques = _stmt.getText(_columnIndexOfRemarques)
          val _tmpDeclasse: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeclasse).toInt()
          _tmpDeclasse = _tmp != 0
          val _tmpNfcProgramme: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfNfcProgramme).toInt()
          _tmpNfcProgramme = _tmp_1 != 0
          val _tmpNfcProgrammeLe: String?
          if (_stmt.isNull(_columnIndexOfNfcProgrammeLe)) {
            _tmpNfcProgrammeLe = null
          } else {
            _tmpNfcProgrammeLe = _stmt.getText(_columnIndexOfNfcProgrammeLe)
          }
          val _tmpDirty: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_2 != 0
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _item =
              Equipement(_tmpId,_tmpSiteId,_tmpPcId,_tmpTypeCode,_tmpReference,_tmpCodeBarre,_tmpLibelle,_tmpSituation,_tmpLocalPcId,_tmpLocalisation,_tmpLocalNom,_tmpMarque,_tmpModele,_tmpNumeroSerie,_tmpDateFabrication,_tmpDateInstallation,_tmpDateMiseEnService,_tmpDateFinService,_tmpRemarques,_tmpDeclasse,_tmpNfcProgramme,_tmpNfcProgrammeLe,_tmpDirty,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with the given id inside a transaction. An id with no row deletes nothing and
   * raises no error.
   */
  public override suspend fun supprimer(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
      val _sql: String = "DELETE FROM equipements WHERE id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A single step runs the DELETE; a DELETE produces no rows, so the return value of step is
        // not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
  }

  /**
   * Sets dirty to 0 on every row of the site, in one UPDATE inside a transaction. This clears
   * every row of the site, including any that became dirty after an earlier dirtyParSite call, so
   * running both calls without another write in between keeps the two in agreement.
   */
  public override suspend fun marquerPropres(siteId: Long): Unit = performSuspending(__db, false, true) { _connection ->
      val _sql: String = "UPDATE equipements SET dirty = 0 WHERE siteId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        // One step runs the UPDATE. A site with no rows leaves the table unchanged and does not
        // fail.
        _stmt.step()
      } finally {
        _stmt.close()
      }
  }

  /**
   * The companion object holds the class-level information Room asks for about this
   * implementation.
   */
  public companion object {
    /**
     * The list is empty because every column maps directly to a Long, String or Boolean handled
     * above, so this DAO needs no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
