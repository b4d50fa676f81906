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
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class AdrIncendieDao_Impl(
  __db: RoomDatabase,
) : AdrIncendieDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAdrIncendie: EntityInsertAdapter<AdrIncendie>

  private val __updateAdapterOfAdrIncendie: EntityDeleteOrUpdateAdapter<AdrIncendie>
  init {
    this.__db = __db
    this.__insertAdapterOfAdrIncendie = object : EntityInsertAdapter<AdrIncendie>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `adr_incendie` (`id`,`siteId`,`localId`,`connuePc`,`dirty`,`realiseePar`,`dateAnalyse`,`scenarios`,`consequences`,`chargeLibelle`,`chargeValeur`,`combustibiliteLibelle`,`combustibiliteValeur`,`energieLibelle`,`energieValeur`,`oxygeneLibelle`,`oxygeneValeur`,`rinLibelle`,`rinValeur`,`mesure1Libelle`,`mesure1Valeur`,`mesure2Libelle`,`mesure2Valeur`,`mesure3Libelle`,`mesure3Valeur`,`mesure4Libelle`,`mesure4Valeur`,`rirLibelle`,`rirValeur`,`rirRemarque`,`methodeEvac`,`detectionLibelle`,`detectionValeur`,`distanceLibelle`,`distanceValeur`,`exercicesLibelle`,`exercicesValeur`,`sortiesLibelle`,`sortiesValeur`,`tempsEvacLibelle`,`tempsEvacValeur`,`revacLibelle`,`revacValeur`,`revacRemarque`,`sliLibelle`,`sliValeur`,`lciLibelle`,`lciValeur`,`lcirLibelle`,`lcirValeur`,`lcirRemarque`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AdrIncendie) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        statement.bindLong(3, entity.localId)
        val _tmp: Int = if (entity.connuePc) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmp_1: Int = if (entity.dirty) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        statement.bindText(6, entity.realiseePar)
        statement.bindText(7, entity.dateAnalyse)
        statement.bindText(8, entity.scenarios)
        statement.bindText(9, entity.consequences)
        statement.bindText(10, entity.chargeLibelle)
        statement.bindDouble(11, entity.chargeValeur)
        statement.bindText(12, entity.combustibiliteLibelle)
        statement.bindDouble(13, entity.combustibiliteValeur)
        statement.bindText(14, entity.energieLibelle)
        statement.bindDouble(15, entity.energieValeur)
        statement.bindText(16, entity.oxygeneLibelle)
        statement.bindDouble(17, entity.oxygeneValeur)
        statement.bindText(18, entity.rinLibelle)
        statement.bindDouble(19, entity.rinValeur)
        statement.bindText(20, entity.mesure1Libelle)
        statement.bindDouble(21, entity.mesure1Valeur)
        statement.bindText(22, entity.mesure2Libelle)
        statement.bindDouble(23, entity.mesure2Valeur)
        statement.bindText(24, entity.mesure3Libelle)
        statement.bindDouble(25, entity.mesure3Valeur)
        statement.bindText(26, entity.mesure4Libelle)
        statement.bindDouble(27, entity.mesure4Valeur)
        statement.bindText(28, entity.rirLibelle)
        statement.bindDouble(29, entity.rirValeur)
        statement.bindText(30, entity.rirRemarque)
        statement.bindLong(31, entity.methodeEvac.toLong())
        statement.bindText(32, entity.detectionLibelle)
        statement.bindDouble(33, entity.detectionValeur)
        statement.bindText(34, entity.distanceLibelle)
        statement.bindDouble(35, entity.distanceValeur)
        statement.bindText(36, entity.exercicesLibelle)
        statement.bindDouble(37, entity.exercicesValeur)
        statement.bindText(38, entity.sortiesLibelle)
        statement.bindDouble(39, entity.sortiesValeur)
        statement.bindText(40, entity.tempsEvacLibelle)
        statement.bindDouble(41, entity.tempsEvacValeur)
        statement.bindText(42, entity.revacLibelle)
        statement.bindDouble(43, entity.revacValeur)
        statement.bindText(44, entity.revacRemarque)
        statement.bindText(45, entity.sliLibelle)
        statement.bindDouble(46, entity.sliValeur)
        statement.bindText(47, entity.lciLibelle)
        statement.bindDouble(48, entity.lciValeur)
        statement.bindText(49, entity.lcirLibelle)
        statement.bindDouble(50, entity.lcirValeur)
        statement.bindText(51, entity.lcirRemarque)
      }
    }
    this.__updateAdapterOfAdrIncendie = object : EntityDeleteOrUpdateAdapter<AdrIncendie>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `adr_incendie` SET `id` = ?,`siteId` = ?,`localId` = ?,`connuePc` = ?,`dirty` = ?,`realiseePar` = ?,`dateAnalyse` = ?,`scenarios` = ?,`consequences` = ?,`chargeLibelle` = ?,`chargeValeur` = ?,`combustibiliteLibelle` = ?,`combustibiliteValeur` = ?,`energieLibelle` = ?,`energieValeur` = ?,`oxygeneLibelle` = ?,`oxygeneValeur` = ?,`rinLibelle` = ?,`rinValeur` = ?,`mesure1Libelle` = ?,`mesure1Valeur` = ?,`mesure2Libelle` = ?,`mesure2Valeur` = ?,`mesure3Libelle` = ?,`mesure3Valeur` = ?,`mesure4Libelle` = ?,`mesure4Valeur` = ?,`rirLibelle` = ?,`rirValeur` = ?,`rirRemarque` = ?,`methodeEvac` = ?,`detectionLibelle` = ?,`detectionValeur` = ?,`distanceLibelle` = ?,`distanceValeur` = ?,`exercicesLibelle` = ?,`exercicesValeur` = ?,`sortiesLibelle` = ?,`sortiesValeur` = ?,`tempsEvacLibelle` = ?,`tempsEvacValeur` = ?,`revacLibelle` = ?,`revacValeur` = ?,`revacRemarque` = ?,`sliLibelle` = ?,`sliValeur` = ?,`lciLibelle` = ?,`lciValeur` = ?,`lcirLibelle` = ?,`lcirValeur` = ?,`lcirRemarque` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AdrIncendie) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.siteId)
        statement.bindLong(3, entity.localId)
        val _tmp: Int = if (entity.connuePc) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmp_1: Int = if (entity.dirty) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        statement.bindText(6, entity.realiseePar)
        statement.bindText(7, entity.dateAnalyse)
        statement.bindText(8, entity.scenarios)
        statement.bindText(9, entity.consequences)
        statement.bindText(10, entity.chargeLibelle)
        statement.bindDouble(11, entity.chargeValeur)
        statement.bindText(12, entity.combustibiliteLibelle)
        statement.bindDouble(13, entity.combustibiliteValeur)
        statement.bindText(14, entity.energieLibelle)
        statement.bindDouble(15, entity.energieValeur)
        statement.bindText(16, entity.oxygeneLibelle)
        statement.bindDouble(17, entity.oxygeneValeur)
        statement.bindText(18, entity.rinLibelle)
        statement.bindDouble(19, entity.rinValeur)
        statement.bindText(20, entity.mesure1Libelle)
        statement.bindDouble(21, entity.mesure1Valeur)
        statement.bindText(22, entity.mesure2Libelle)
        statement.bindDouble(23, entity.mesure2Valeur)
        statement.bindText(24, entity.mesure3Libelle)
        statement.bindDouble(25, entity.mesure3Valeur)
        statement.bindText(26, entity.mesure4Libelle)
        statement.bindDouble(27, entity.mesure4Valeur)
        statement.bindText(28, entity.rirLibelle)
        statement.bindDouble(29, entity.rirValeur)
        statement.bindText(30, entity.rirRemarque)
        statement.bindLong(31, entity.methodeEvac.toLong())
        statement.bindText(32, entity.detectionLibelle)
        statement.bindDouble(33, entity.detectionValeur)
        statement.bindText(34, entity.distanceLibelle)
        statement.bindDouble(35, entity.distanceValeur)
        statement.bindText(36, entity.exercicesLibelle)
        statement.bindDouble(37, entity.exercicesValeur)
        statement.bindText(38, entity.sortiesLibelle)
        statement.bindDouble(39, entity.sortiesValeur)
        statement.bindText(40, entity.tempsEvacLibelle)
        statement.bindDouble(41, entity.tempsEvacValeur)
        statement.bindText(42, entity.revacLibelle)
        statement.bindDouble(43, entity.revacValeur)
        statement.bindText(44, entity.revacRemarque)
        statement.bindText(45, entity.sliLibelle)
        statement.bindDouble(46, entity.sliValeur)
        statement.bindText(47, entity.lciLibelle)
        statement.bindDouble(48, entity.lciValeur)
        statement.bindText(49, entity.lcirLibelle)
        statement.bindDouble(50, entity.lcirValeur)
        statement.bindText(51, entity.lcirRemarque)
        statement.bindLong(52, entity.id)
      }
    }
  }

  public override suspend fun upsert(adr: AdrIncendie): Long = performSuspending(__db, false, true)
      { _connection ->
    val _result: Long = __insertAdapterOfAdrIncendie.insertAndReturnId(_connection, adr)
    _result
  }

  public override suspend fun modifier(adr: AdrIncendie): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfAdrIncendie.handle(_connection, adr)
  }

  public override fun observerParSite(siteId: Long): Flow<List<AdrIncendie>> {
    val _sql: String = "SELECT * FROM adr_incendie WHERE siteId = ?"
    return createFlow(__db, false, arrayOf("adr_incendie")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, siteId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfConnuePc: Int = getColumnIndexOrThrow(_stmt, "connuePc")
        val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
        val _columnIndexOfRealiseePar: Int = getColumnIndexOrThrow(_stmt, "realiseePar")
        val _columnIndexOfDateAnalyse: Int = getColumnIndexOrThrow(_stmt, "dateAnalyse")
        val _columnIndexOfScenarios: Int = getColumnIndexOrThrow(_stmt, "scenarios")
        val _columnIndexOfConsequences: Int = getColumnIndexOrThrow(_stmt, "consequences")
        val _columnIndexOfChargeLibelle: Int = getColumnIndexOrThrow(_stmt, "chargeLibelle")
        val _columnIndexOfChargeValeur: Int = getColumnIndexOrThrow(_stmt, "chargeValeur")
        val _columnIndexOfCombustibiliteLibelle: Int = getColumnIndexOrThrow(_stmt,
            "combustibiliteLibelle")
        val _columnIndexOfCombustibiliteValeur: Int = getColumnIndexOrThrow(_stmt,
            "combustibiliteValeur")
        val _columnIndexOfEnergieLibelle: Int = getColumnIndexOrThrow(_stmt, "energieLibelle")
        val _columnIndexOfEnergieValeur: Int = getColumnIndexOrThrow(_stmt, "energieValeur")
        val _columnIndexOfOxygeneLibelle: Int = getColumnIndexOrThrow(_stmt, "oxygeneLibelle")
        val _columnIndexOfOxygeneValeur: Int = getColumnIndexOrThrow(_stmt, "oxygeneValeur")
        val _columnIndexOfRinLibelle: Int = getColumnIndexOrThrow(_stmt, "rinLibelle")
        val _columnIndexOfRinValeur: Int = getColumnIndexOrThrow(_stmt, "rinValeur")
        val _columnIndexOfMesure1Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure1Libelle")
        val _columnIndexOfMesure1Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure1Valeur")
        val _columnIndexOfMesure2Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure2Libelle")
        val _columnIndexOfMesure2Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure2Valeur")
        val _columnIndexOfMesure3Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure3Libelle")
        val _columnIndexOfMesure3Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure3Valeur")
        val _columnIndexOfMesure4Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure4Libelle")
        val _columnIndexOfMesure4Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure4Valeur")
        val _columnIndexOfRirLibelle: Int = getColumnIndexOrThrow(_stmt, "rirLibelle")
        val _columnIndexOfRirValeur: Int = getColumnIndexOrThrow(_stmt, "rirValeur")
        val _columnIndexOfRirRemarque: Int = getColumnIndexOrThrow(_stmt, "rirRemarque")
        val _columnIndexOfMethodeEvac: Int = getColumnIndexOrThrow(_stmt, "methodeEvac")
        val _columnIndexOfDetectionLibelle: Int = getColumnIndexOrThrow(_stmt, "detectionLibelle")
        val _columnIndexOfDetectionValeur: Int = getColumnIndexOrThrow(_stmt, "detectionValeur")
        val _columnIndexOfDistanceLibelle: Int = getColumnIndexOrThrow(_stmt, "distanceLibelle")
        val _columnIndexOfDistanceValeur: Int = getColumnIndexOrThrow(_stmt, "distanceValeur")
        val _columnIndexOfExercicesLibelle: Int = getColumnIndexOrThrow(_stmt, "exercicesLibelle")
        val _columnIndexOfExercicesValeur: Int = getColumnIndexOrThrow(_stmt, "exercicesValeur")
        val _columnIndexOfSortiesLibelle: Int = getColumnIndexOrThrow(_stmt, "sortiesLibelle")
        val _columnIndexOfSortiesValeur: Int = getColumnIndexOrThrow(_stmt, "sortiesValeur")
        val _columnIndexOfTempsEvacLibelle: Int = getColumnIndexOrThrow(_stmt, "tempsEvacLibelle")
        val _columnIndexOfTempsEvacValeur: Int = getColumnIndexOrThrow(_stmt, "tempsEvacValeur")
        val _columnIndexOfRevacLibelle: Int = getColumnIndexOrThrow(_stmt, "revacLibelle")
        val _columnIndexOfRevacValeur: Int = getColumnIndexOrThrow(_stmt, "revacValeur")
        val _columnIndexOfRevacRemarque: Int = getColumnIndexOrThrow(_stmt, "revacRemarque")
        val _columnIndexOfSliLibelle: Int = getColumnIndexOrThrow(_stmt, "sliLibelle")
        val _columnIndexOfSliValeur: Int = getColumnIndexOrThrow(_stmt, "sliValeur")
        val _columnIndexOfLciLibelle: Int = getColumnIndexOrThrow(_stmt, "lciLibelle")
        val _columnIndexOfLciValeur: Int = getColumnIndexOrThrow(_stmt, "lciValeur")
        val _columnIndexOfLcirLibelle: Int = getColumnIndexOrThrow(_stmt, "lcirLibelle")
        val _columnIndexOfLcirValeur: Int = getColumnIndexOrThrow(_stmt, "lcirValeur")
        val _columnIndexOfLcirRemarque: Int = getColumnIndexOrThrow(_stmt, "lcirRemarque")
        val _result: MutableList<AdrIncendie> = mutableListOf()
        while (_stmt.step()) {
          val _item: AdrIncendie
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSiteId: Long
          _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpConnuePc: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfConnuePc).toInt()
          _tmpConnuePc = _tmp != 0
          val _tmpDirty: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDirty).toInt()
          _tmpDirty = _tmp_1 != 0
          val _tmpRealiseePar: String
          _tmpRealiseePar = _stmt.getText(_columnIndexOfRealiseePar)
          val _tmpDateAnalyse: String
          _tmpDateAnalyse = _stmt.getText(_columnIndexOfDateAnalyse)
          val _tmpScenarios: String
          _tmpScenarios = _stmt.getText(_columnIndexOfScenarios)
          val _tmpConsequences: String
          _tmpConsequences = _stmt.getText(_columnIndexOfConsequences)
          val _tmpChargeLibelle: String
          _tmpChargeLibelle = _stmt.getText(_columnIndexOfChargeLibelle)
          val _tmpChargeValeur: Double
          _tmpChargeValeur = _stmt.getDouble(_columnIndexOfChargeValeur)
          val _tmpCombustibiliteLibelle: String
          _tmpCombustibiliteLibelle = _stmt.getText(_columnIndexOfCombustibiliteLibelle)
          val _tmpCombustibiliteValeur: Double
          _tmpCombustibiliteValeur = _stmt.getDouble(_columnIndexOfCombustibiliteValeur)
          val _tmpEnergieLibelle: String
          _tmpEnergieLibelle = _stmt.getText(_columnIndexOfEnergieLibelle)
          val _tmpEnergieValeur: Double
          _tmpEnergieValeur = _stmt.getDouble(_columnIndexOfEnergieValeur)
          val _tmpOxygeneLibelle: String
          _tmpOxygeneLibelle = _stmt.getText(_columnIndexOfOxygeneLibelle)
          val _tmpOxygeneValeur: Double
          _tmpOxygeneValeur = _stmt.getDouble(_columnIndexOfOxygeneValeur)
          val _tmpRinLibelle: String
          _tmpRinLibelle = _stmt.getText(_columnIndexOfRinLibelle)
          val _tmpRinValeur: Double
          _tmpRinValeur = _stmt.getDouble(_columnIndexOfRinValeur)
          val _tmpMesure1Libelle: String
          _tmpMesure1Libelle = _stmt.getText(_columnIndexOfMesure1Libelle)
          val _tmpMesure1Valeur: Double
          _tmpMesure1Valeur = _stmt.getDouble(_columnIndexOfMesure1Valeur)
          val _tmpMesure2Libelle: String
          _tmpMesure2Libelle = _stmt.getText(_columnIndexOfMesure2Libelle)
          val _tmpMesure2Valeur: Double
          _tmpMesure2Valeur = _stmt.getDouble(_columnIndexOfMesure2Valeur)
          val _tmpMesure3Libelle: String
          _tmpMesure3Libelle = _stmt.getText(_columnIndexOfMesure3Libelle)
          val _tmpMesure3Valeur: Double
          _tmpMesure3Valeur = _stmt.getDouble(_columnIndexOfMesure3Valeur)
          val _tmpMesure4Libelle: String
          _tmpMesure4Libelle = _stmt.getText(_columnIndexOfMesure4Libelle)
          val _tmpMesure4Valeur: Double
          _tmpMesure4Valeur = _stmt.getDouble(_columnIndexOfMesure4Valeur)
          val _tmpRirLibelle: String
          _tmpRirLibelle = _stmt.getText(_columnIndexOfRirLibelle)
          val _tmpRirValeur: Double
          _tmpRirValeur = _stmt.getDouble(_columnIndexOfRirValeur)
          val _tmpRirRemarque: String
          _tmpRirRemarque = _stmt.getText(_columnIndexOfRirRemarque)
          val _tmpMethodeEvac: Int
          _tmpMethodeEvac = _stmt.getLong(_columnIndexOfMethodeEvac).toInt()
          val _tmpDetectionLibelle: String
          _tmpDetectionLibelle = _stmt.getText(_columnIndexOfDetectionLibelle)
          val _tmpDetectionValeur: Double
          _tmpDetectionValeur = _stmt.getDouble(_columnIndexOfDetectionValeur)
          val _tmpDistanceLibelle: String
          _tmpDistanceLibelle = _stmt.getText(_columnIndexOfDistanceLibelle)
          val _tmpDistanceValeur: Double
          _tmpDistanceValeur = _stmt.getDouble(_columnIndexOfDistanceValeur)
          val _tmpExercicesLibelle: String
          _tmpExercicesLibelle = _stmt.getText(_columnIndexOfExercicesLibelle)
          val _tmpExercicesValeur: Double
          _tmpExercicesValeur = _stmt.getDouble(_columnIndexOfExercicesValeur)
          val _tmpSortiesLibelle: String
          _tmpSortiesLibelle = _stmt.getText(_columnIndexOfSortiesLibelle)
          val _tmpSortiesValeur: Double
          _tmpSortiesValeur = _stmt.getDouble(_columnIndexOfSortiesValeur)
          val _tmpTempsEvacLibelle: String
          _tmpTempsEvacLibelle = _stmt.getText(_columnIndexOfTempsEvacLibelle)
          val _tmpTempsEvacValeur: Double
          _tmpTempsEvacValeur = _stmt.getDouble(_columnIndexOfTempsEvacValeur)
          val _tmpRevacLibelle: String
          _tmpRevacLibelle = _stmt.getText(_columnIndexOfRevacLibelle)
          val _tmpRevacValeur: Double
          _tmpRevacValeur = _stmt.getDouble(_columnIndexOfRevacValeur)
          val _tmpRevacRemarque: String
          _tmpRevacRemarque = _stmt.getText(_columnIndexOfRevacRemarque)
          val _tmpSliLibelle: String
          _tmpSliLibelle = _stmt.getText(_columnIndexOfSliLibelle)
          val _tmpSliValeur: Double
          _tmpSliValeur = _stmt.getDouble(_columnIndexOfSliValeur)
          val _tmpLciLibelle: String
          _tmpLciLibelle = _stmt.getText(_columnIndexOfLciLibelle)
          val _tmpLciValeur: Double
          _tmpLciValeur = _stmt.getDouble(_columnIndexOfLciValeur)
          val _tmpLcirLibelle: String
          _tmpLcirLibelle = _stmt.getText(_columnIndexOfLcirLibelle)
          val _tmpLcirValeur: Double
          _tmpLcirValeur = _stmt.getDouble(_columnIndexOfLcirValeur)
          val _tmpLcirRemarque: String
          _tmpLcirRemarque = _stmt.getText(_columnIndexOfLcirRemarque)
          _item = AdrIncendie(id = _tmpId,
              siteId = _tmpSiteId,
              localId = _tmpLocalId,
              connuePc = _tmpConnuePc,
              dirty = _tmpDirty,
              realiseePar = _tmpRealiseePar,
              dateAnalyse = _tmpDateAnalyse,
              scenarios = _tmpScenarios,
              consequences = _tmpConsequences,
              chargeLibelle = _tmpChargeLibelle,
              chargeValeur = _tmpChargeValeur,
              combustibiliteLibelle = _tmpCombustibiliteLibelle,
              combustibiliteValeur = _tmpCombustibiliteValeur,
              energieLibelle = _tmpEnergieLibelle,
              energieValeur = _tmpEnergieValeur,
              oxygeneLibelle = _tmpOxygeneLibelle,
              oxygeneValeur = _tmpOxygeneValeur,
              rinLibelle = _tmpRinLibelle,
              rinValeur = _tmpRinValeur,
              mesure1Libelle = _tmpMesure1Libelle,
              mesure1Valeur = _tmpMesure1Valeur,
              mesure2Libelle = _tmpMesure2Libelle,
              mesure2Valeur = _tmpMesure2Valeur,
              mesure3Libelle = _tmpMesure3Libelle,
              mesure3Valeur = _tmpMesure3Valeur,
              mesure4Libelle = _tmpMesure4Libelle,
              mesure4Valeur = _tmpMesure4Valeur,
              rirLibelle = _tmpRirLibelle,
              rirValeur = _tmpRirValeur,
              rirRemarque = _tmpRirRemarque,
              methodeEvac = _tmpMethodeEvac,
              detectionLibelle = _tmpDetectionLibelle,
              detectionValeur = _tmpDetectionValeur,
              distanceLibelle = _tmpDistanceLibelle,
              distanceValeur = _tmpDistanceValeur,
              exercicesLibelle = _tmpExercicesLibelle,
              exercicesValeur = _tmpExercicesValeur,
              sortiesLibelle = _tmpSortiesLibelle,
              sortiesValeur = _tmpSortiesValeur,
              tempsEvacLibelle = _tmpTempsEvacLibelle,
              tempsEvacValeur = _tmpTempsEvacValeur,
              revacLibelle = _tmpRevacLibelle,
              revacValeur = _tmpRevacValeur,
              revacRemarque = _tmpRevacRemarque,
              sliLibelle = _tmpSliLibelle,
              sliValeur = _tmpSliValeur,
              lciLibelle = _tmpLciLibelle,
              lciValeur = _tmpLciValeur,
              lcirLibelle = _tmpLcirLibelle,
              lcirValeur = _tmpLcirValeur,
              lcirRemarque = _tmpLcirRemarque)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun parSite(siteId: Long): List<AdrIncendie> = performSuspending(__db,
      true, false) { _connection ->
    val _sql: String = "SELECT * FROM adr_incendie WHERE siteId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, siteId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfConnuePc: Int = getColumnIndexOrThrow(_stmt, "connuePc")
      val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
      val _columnIndexOfRealiseePar: Int = getColumnIndexOrThrow(_stmt, "realiseePar")
      val _columnIndexOfDateAnalyse: Int = getColumnIndexOrThrow(_stmt, "dateAnalyse")
      val _columnIndexOfScenarios: Int = getColumnIndexOrThrow(_stmt, "scenarios")
      val _columnIndexOfConsequences: Int = getColumnIndexOrThrow(_stmt, "consequences")
      val _columnIndexOfChargeLibelle: Int = getColumnIndexOrThrow(_stmt, "chargeLibelle")
      val _columnIndexOfChargeValeur: Int = getColumnIndexOrThrow(_stmt, "chargeValeur")
      val _columnIndexOfCombustibiliteLibelle: Int = getColumnIndexOrThrow(_stmt,
          "combustibiliteLibelle")
      val _columnIndexOfCombustibiliteValeur: Int = getColumnIndexOrThrow(_stmt,
          "combustibiliteValeur")
      val _columnIndexOfEnergieLibelle: Int = getColumnIndexOrThrow(_stmt, "energieLibelle")
      val _columnIndexOfEnergieValeur: Int = getColumnIndexOrThrow(_stmt, "energieValeur")
      val _columnIndexOfOxygeneLibelle: Int = getColumnIndexOrThrow(_stmt, "oxygeneLibelle")
      val _columnIndexOfOxygeneValeur: Int = getColumnIndexOrThrow(_stmt, "oxygeneValeur")
      val _columnIndexOfRinLibelle: Int = getColumnIndexOrThrow(_stmt, "rinLibelle")
      val _columnIndexOfRinValeur: Int = getColumnIndexOrThrow(_stmt, "rinValeur")
      val _columnIndexOfMesure1Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure1Libelle")
      val _columnIndexOfMesure1Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure1Valeur")
      val _columnIndexOfMesure2Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure2Libelle")
      val _columnIndexOfMesure2Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure2Valeur")
      val _columnIndexOfMesure3Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure3Libelle")
      val _columnIndexOfMesure3Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure3Valeur")
      val _columnIndexOfMesure4Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure4Libelle")
      val _columnIndexOfMesure4Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure4Valeur")
      val _columnIndexOfRirLibelle: Int = getColumnIndexOrThrow(_stmt, "rirLibelle")
      val _columnIndexOfRirValeur: Int = getColumnIndexOrThrow(_stmt, "rirValeur")
      val _columnIndexOfRirRemarque: Int = getColumnIndexOrThrow(_stmt, "rirRemarque")
      val _columnIndexOfMethodeEvac: Int = getColumnIndexOrThrow(_stmt, "methodeEvac")
      val _columnIndexOfDetectionLibelle: Int = getColumnIndexOrThrow(_stmt, "detectionLibelle")
      val _columnIndexOfDetectionValeur: Int = getColumnIndexOrThrow(_stmt, "detectionValeur")
      val _columnIndexOfDistanceLibelle: Int = getColumnIndexOrThrow(_stmt, "distanceLibelle")
      val _columnIndexOfDistanceValeur: Int = getColumnIndexOrThrow(_stmt, "distanceValeur")
      val _columnIndexOfExercicesLibelle: Int = getColumnIndexOrThrow(_stmt, "exercicesLibelle")
      val _columnIndexOfExercicesValeur: Int = getColumnIndexOrThrow(_stmt, "exercicesValeur")
      val _columnIndexOfSortiesLibelle: Int = getColumnIndexOrThrow(_stmt, "sortiesLibelle")
      val _columnIndexOfSortiesValeur: Int = getColumnIndexOrThrow(_stmt, "sortiesValeur")
      val _columnIndexOfTempsEvacLibelle: Int = getColumnIndexOrThrow(_stmt, "tempsEvacLibelle")
      val _columnIndexOfTempsEvacValeur: Int = getColumnIndexOrThrow(_stmt, "tempsEvacValeur")
      val _columnIndexOfRevacLibelle: Int = getColumnIndexOrThrow(_stmt, "revacLibelle")
      val _columnIndexOfRevacValeur: Int = getColumnIndexOrThrow(_stmt, "revacValeur")
      val _columnIndexOfRevacRemarque: Int = getColumnIndexOrThrow(_stmt, "revacRemarque")
      val _columnIndexOfSliLibelle: Int = getColumnIndexOrThrow(_stmt, "sliLibelle")
      val _columnIndexOfSliValeur: Int = getColumnIndexOrThrow(_stmt, "sliValeur")
      val _columnIndexOfLciLibelle: Int = getColumnIndexOrThrow(_stmt, "lciLibelle")
      val _columnIndexOfLciValeur: Int = getColumnIndexOrThrow(_stmt, "lciValeur")
      val _columnIndexOfLcirLibelle: Int = getColumnIndexOrThrow(_stmt, "lcirLibelle")
      val _columnIndexOfLcirValeur: Int = getColumnIndexOrThrow(_stmt, "lcirValeur")
      val _columnIndexOfLcirRemarque: Int = getColumnIndexOrThrow(_stmt, "lcirRemarque")
      val _result: MutableList<AdrIncendie> = mutableListOf()
      while (_stmt.step()) {
        val _item: AdrIncendie
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpSiteId: Long
        _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
        val _tmpLocalId: Long
        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        val _tmpConnuePc: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfConnuePc).toInt()
        _tmpConnuePc = _tmp != 0
        val _tmpDirty: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfDirty).toInt()
        _tmpDirty = _tmp_1 != 0
        val _tmpRealiseePar: String
        _tmpRealiseePar = _stmt.getText(_columnIndexOfRealiseePar)
        val _tmpDateAnalyse: String
        _tmpDateAnalyse = _stmt.getText(_columnIndexOfDateAnalyse)
        val _tmpScenarios: String
        _tmpScenarios = _stmt.getText(_columnIndexOfScenarios)
        val _tmpConsequences: String
        _tmpConsequences = _stmt.getText(_columnIndexOfConsequences)
        val _tmpChargeLibelle: String
        _tmpChargeLibelle = _stmt.getText(_columnIndexOfChargeLibelle)
        val _tmpChargeValeur: Double
        _tmpChargeValeur = _stmt.getDouble(_columnIndexOfChargeValeur)
        val _tmpCombustibiliteLibelle: String
        _tmpCombustibiliteLibelle = _stmt.getText(_columnIndexOfCombustibiliteLibelle)
        val _tmpCombustibiliteValeur: Double
        _tmpCombustibiliteValeur = _stmt.getDouble(_columnIndexOfCombustibiliteValeur)
        val _tmpEnergieLibelle: String
        _tmpEnergieLibelle = _stmt.getText(_columnIndexOfEnergieLibelle)
        val _tmpEnergieValeur: Double
        _tmpEnergieValeur = _stmt.getDouble(_columnIndexOfEnergieValeur)
        val _tmpOxygeneLibelle: String
        _tmpOxygeneLibelle = _stmt.getText(_columnIndexOfOxygeneLibelle)
        val _tmpOxygeneValeur: Double
        _tmpOxygeneValeur = _stmt.getDouble(_columnIndexOfOxygeneValeur)
        val _tmpRinLibelle: String
        _tmpRinLibelle = _stmt.getText(_columnIndexOfRinLibelle)
        val _tmpRinValeur: Double
        _tmpRinValeur = _stmt.getDouble(_columnIndexOfRinValeur)
        val _tmpMesure1Libelle: String
        _tmpMesure1Libelle = _stmt.getText(_columnIndexOfMesure1Libelle)
        val _tmpMesure1Valeur: Double
        _tmpMesure1Valeur = _stmt.getDouble(_columnIndexOfMesure1Valeur)
        val _tmpMesure2Libelle: String
        _tmpMesure2Libelle = _stmt.getText(_columnIndexOfMesure2Libelle)
        val _tmpMesure2Valeur: Double
        _tmpMesure2Valeur = _stmt.getDouble(_columnIndexOfMesure2Valeur)
        val _tmpMesure3Libelle: String
        _tmpMesure3Libelle = _stmt.getText(_columnIndexOfMesure3Libelle)
        val _tmpMesure3Valeur: Double
        _tmpMesure3Valeur = _stmt.getDouble(_columnIndexOfMesure3Valeur)
        val _tmpMesure4Libelle: String
        _tmpMesure4Libelle = _stmt.getText(_columnIndexOfMesure4Libelle)
        val _tmpMesure4Valeur: Double
        _tmpMesure4Valeur = _stmt.getDouble(_columnIndexOfMesure4Valeur)
        val _tmpRirLibelle: String
        _tmpRirLibelle = _stmt.getText(_columnIndexOfRirLibelle)
        val _tmpRirValeur: Double
        _tmpRirValeur = _stmt.getDouble(_columnIndexOfRirValeur)
        val _tmpRirRemarque: String
        _tmpRirRemarque = _stmt.getText(_columnIndexOfRirRemarque)
        val _tmpMethodeEvac: Int
        _tmpMethodeEvac = _stmt.getLong(_columnIndexOfMethodeEvac).toInt()
        val _tmpDetectionLibelle: String
        _tmpDetectionLibelle = _stmt.getText(_columnIndexOfDetectionLibelle)
        val _tmpDetectionValeur: Double
        _tmpDetectionValeur = _stmt.getDouble(_columnIndexOfDetectionValeur)
        val _tmpDistanceLibelle: String
        _tmpDistanceLibelle = _stmt.getText(_columnIndexOfDistanceLibelle)
        val _tmpDistanceValeur: Double
        _tmpDistanceValeur = _stmt.getDouble(_columnIndexOfDistanceValeur)
        val _tmpExercicesLibelle: String
        _tmpExercicesLibelle = _stmt.getText(_columnIndexOfExercicesLibelle)
        val _tmpExercicesValeur: Double
        _tmpExercicesValeur = _stmt.getDouble(_columnIndexOfExercicesValeur)
        val _tmpSortiesLibelle: String
        _tmpSortiesLibelle = _stmt.getText(_columnIndexOfSortiesLibelle)
        val _tmpSortiesValeur: Double
        _tmpSortiesValeur = _stmt.getDouble(_columnIndexOfSortiesValeur)
        val _tmpTempsEvacLibelle: String
        _tmpTempsEvacLibelle = _stmt.getText(_columnIndexOfTempsEvacLibelle)
        val _tmpTempsEvacValeur: Double
        _tmpTempsEvacValeur = _stmt.getDouble(_columnIndexOfTempsEvacValeur)
        val _tmpRevacLibelle: String
        _tmpRevacLibelle = _stmt.getText(_columnIndexOfRevacLibelle)
        val _tmpRevacValeur: Double
        _tmpRevacValeur = _stmt.getDouble(_columnIndexOfRevacValeur)
        val _tmpRevacRemarque: String
        _tmpRevacRemarque = _stmt.getText(_columnIndexOfRevacRemarque)
        val _tmpSliLibelle: String
        _tmpSliLibelle = _stmt.getText(_columnIndexOfSliLibelle)
        val _tmpSliValeur: Double
        _tmpSliValeur = _stmt.getDouble(_columnIndexOfSliValeur)
        val _tmpLciLibelle: String
        _tmpLciLibelle = _stmt.getText(_columnIndexOfLciLibelle)
        val _tmpLciValeur: Double
        _tmpLciValeur = _stmt.getDouble(_columnIndexOfLciValeur)
        val _tmpLcirLibelle: String
        _tmpLcirLibelle = _stmt.getText(_columnIndexOfLcirLibelle)
        val _tmpLcirValeur: Double
        _tmpLcirValeur = _stmt.getDouble(_columnIndexOfLcirValeur)
        val _tmpLcirRemarque: String
        _tmpLcirRemarque = _stmt.getText(_columnIndexOfLcirRemarque)
        _item = AdrIncendie(id = _tmpId,
            siteId = _tmpSiteId,
            localId = _tmpLocalId,
            connuePc = _tmpConnuePc,
            dirty = _tmpDirty,
            realiseePar = _tmpRealiseePar,
            dateAnalyse = _tmpDateAnalyse,
            scenarios = _tmpScenarios,
            consequences = _tmpConsequences,
            chargeLibelle = _tmpChargeLibelle,
            chargeValeur = _tmpChargeValeur,
            combustibiliteLibelle = _tmpCombustibiliteLibelle,
            combustibiliteValeur = _tmpCombustibiliteValeur,
            energieLibelle = _tmpEnergieLibelle,
            energieValeur = _tmpEnergieValeur,
            oxygeneLibelle = _tmpOxygeneLibelle,
            oxygeneValeur = _tmpOxygeneValeur,
            rinLibelle = _tmpRinLibelle,
            rinValeur = _tmpRinValeur,
            mesure1Libelle = _tmpMesure1Libelle,
            mesure1Valeur = _tmpMesure1Valeur,
            mesure2Libelle = _tmpMesure2Libelle,
            mesure2Valeur = _tmpMesure2Valeur,
            mesure3Libelle = _tmpMesure3Libelle,
            mesure3Valeur = _tmpMesure3Valeur,
            mesure4Libelle = _tmpMesure4Libelle,
            mesure4Valeur = _tmpMesure4Valeur,
            rirLibelle = _tmpRirLibelle,
            rirValeur = _tmpRirValeur,
            rirRemarque = _tmpRirRemarque,
            methodeEvac = _tmpMethodeEvac,
            detectionLibelle = _tmpDetectionLibelle,
            detectionValeur = _tmpDetectionValeur,
            distanceLibelle = _tmpDistanceLibelle,
            distanceValeur = _tmpDistanceValeur,
            exercicesLibelle = _tmpExercicesLibelle,
            exercicesValeur = _tmpExercicesValeur,
            sortiesLibelle = _tmpSortiesLibelle,
            sortiesValeur = _tmpSortiesValeur,
            tempsEvacLibelle = _tmpTempsEvacLibelle,
            tempsEvacValeur = _tmpTempsEvacValeur,
            revacLibelle = _tmpRevacLibelle,
            revacValeur = _tmpRevacValeur,
            revacRemarque = _tmpRevacRemarque,
            sliLibelle = _tmpSliLibelle,
            sliValeur = _tmpSliValeur,
            lciLibelle = _tmpLciLibelle,
            lciValeur = _tmpLciValeur,
            lcirLibelle = _tmpLcirLibelle,
            lcirValeur = _tmpLcirValeur,
            lcirRemarque = _tmpLcirRemarque)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun parLocal(localId: Long): AdrIncendie? = performSuspending(__db, true,
      false) { _connection ->
    val _sql: String = "SELECT * FROM adr_incendie WHERE localId = ? LIMIT 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfConnuePc: Int = getColumnIndexOrThrow(_stmt, "connuePc")
      val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
      val _columnIndexOfRealiseePar: Int = getColumnIndexOrThrow(_stmt, "realiseePar")
      val _columnIndexOfDateAnalyse: Int = getColumnIndexOrThrow(_stmt, "dateAnalyse")
      val _columnIndexOfScenarios: Int = getColumnIndexOrThrow(_stmt, "scenarios")
      val _columnIndexOfConsequences: Int = getColumnIndexOrThrow(_stmt, "consequences")
      val _columnIndexOfChargeLibelle: Int = getColumnIndexOrThrow(_stmt, "chargeLibelle")
      val _columnIndexOfChargeValeur: Int = getColumnIndexOrThrow(_stmt, "chargeValeur")
      val _columnIndexOfCombustibiliteLibelle: Int = getColumnIndexOrThrow(_stmt,
          "combustibiliteLibelle")
      val _columnIndexOfCombustibiliteValeur: Int = getColumnIndexOrThrow(_stmt,
          "combustibiliteValeur")
      val _columnIndexOfEnergieLibelle: Int = getColumnIndexOrThrow(_stmt, "energieLibelle")
      val _columnIndexOfEnergieValeur: Int = getColumnIndexOrThrow(_stmt, "energieValeur")
      val _columnIndexOfOxygeneLibelle: Int = getColumnIndexOrThrow(_stmt, "oxygeneLibelle")
      val _columnIndexOfOxygeneValeur: Int = getColumnIndexOrThrow(_stmt, "oxygeneValeur")
      val _columnIndexOfRinLibelle: Int = getColumnIndexOrThrow(_stmt, "rinLibelle")
      val _columnIndexOfRinValeur: Int = getColumnIndexOrThrow(_stmt, "rinValeur")
      val _columnIndexOfMesure1Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure1Libelle")
      val _columnIndexOfMesure1Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure1Valeur")
      val _columnIndexOfMesure2Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure2Libelle")
      val _columnIndexOfMesure2Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure2Valeur")
      val _columnIndexOfMesure3Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure3Libelle")
      val _columnIndexOfMesure3Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure3Valeur")
      val _columnIndexOfMesure4Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure4Libelle")
      val _columnIndexOfMesure4Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure4Valeur")
      val _columnIndexOfRirLibelle: Int = getColumnIndexOrThrow(_stmt, "rirLibelle")
      val _columnIndexOfRirValeur: Int = getColumnIndexOrThrow(_stmt, "rirValeur")
      val _columnIndexOfRirRemarque: Int = getColumnIndexOrThrow(_stmt, "rirRemarque")
      val _columnIndexOfMethodeEvac: Int = getColumnIndexOrThrow(_stmt, "methodeEvac")
      val _columnIndexOfDetectionLibelle: Int = getColumnIndexOrThrow(_stmt, "detectionLibelle")
      val _columnIndexOfDetectionValeur: Int = getColumnIndexOrThrow(_stmt, "detectionValeur")
      val _columnIndexOfDistanceLibelle: Int = getColumnIndexOrThrow(_stmt, "distanceLibelle")
      val _columnIndexOfDistanceValeur: Int = getColumnIndexOrThrow(_stmt, "distanceValeur")
      val _columnIndexOfExercicesLibelle: Int = getColumnIndexOrThrow(_stmt, "exercicesLibelle")
      val _columnIndexOfExercicesValeur: Int = getColumnIndexOrThrow(_stmt, "exercicesValeur")
      val _columnIndexOfSortiesLibelle: Int = getColumnIndexOrThrow(_stmt, "sortiesLibelle")
      val _columnIndexOfSortiesValeur: Int = getColumnIndexOrThrow(_stmt, "sortiesValeur")
      val _columnIndexOfTempsEvacLibelle: Int = getColumnIndexOrThrow(_stmt, "tempsEvacLibelle")
      val _columnIndexOfTempsEvacValeur: Int = getColumnIndexOrThrow(_stmt, "tempsEvacValeur")
      val _columnIndexOfRevacLibelle: Int = getColumnIndexOrThrow(_stmt, "revacLibelle")
      val _columnIndexOfRevacValeur: Int = getColumnIndexOrThrow(_stmt, "revacValeur")
      val _columnIndexOfRevacRemarque: Int = getColumnIndexOrThrow(_stmt, "revacRemarque")
      val _columnIndexOfSliLibelle: Int = getColumnIndexOrThrow(_stmt, "sliLibelle")
      val _columnIndexOfSliValeur: Int = getColumnIndexOrThrow(_stmt, "sliValeur")
      val _columnIndexOfLciLibelle: Int = getColumnIndexOrThrow(_stmt, "lciLibelle")
      val _columnIndexOfLciValeur: Int = getColumnIndexOrThrow(_stmt, "lciValeur")
      val _columnIndexOfLcirLibelle: Int = getColumnIndexOrThrow(_stmt, "lcirLibelle")
      val _columnIndexOfLcirValeur: Int = getColumnIndexOrThrow(_stmt, "lcirValeur")
      val _columnIndexOfLcirRemarque: Int = getColumnIndexOrThrow(_stmt, "lcirRemarque")
      val _result: AdrIncendie?
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpSiteId: Long
        _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
        val _tmpLocalId: Long
        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        val _tmpConnuePc: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfConnuePc).toInt()
        _tmpConnuePc = _tmp != 0
        val _tmpDirty: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfDirty).toInt()
        _tmpDirty = _tmp_1 != 0
        val _tmpRealiseePar: String
        _tmpRealiseePar = _stmt.getText(_columnIndexOfRealiseePar)
        val _tmpDateAnalyse: String
        _tmpDateAnalyse = _stmt.getText(_columnIndexOfDateAnalyse)
        val _tmpScenarios: String
        _tmpScenarios = _stmt.getText(_columnIndexOfScenarios)
        val _tmpConsequences: String
        _tmpConsequences = _stmt.getText(_columnIndexOfConsequences)
        val _tmpChargeLibelle: String
        _tmpChargeLibelle = _stmt.getText(_columnIndexOfChargeLibelle)
        val _tmpChargeValeur: Double
        _tmpChargeValeur = _stmt.getDouble(_columnIndexOfChargeValeur)
        val _tmpCombustibiliteLibelle: String
        _tmpCombustibiliteLibelle = _stmt.getText(_columnIndexOfCombustibiliteLibelle)
        val _tmpCombustibiliteValeur: Double
        _tmpCombustibiliteValeur = _stmt.getDouble(_columnIndexOfCombustibiliteValeur)
        val _tmpEnergieLibelle: String
        _tmpEnergieLibelle = _stmt.getText(_columnIndexOfEnergieLibelle)
        val _tmpEnergieValeur: Double
        _tmpEnergieValeur = _stmt.getDouble(_columnIndexOfEnergieValeur)
        val _tmpOxygeneLibelle: String
        _tmpOxygeneLibelle = _stmt.getText(_columnIndexOfOxygeneLibelle)
        val _tmpOxygeneValeur: Double
        _tmpOxygeneValeur = _stmt.getDouble(_columnIndexOfOxygeneValeur)
        val _tmpRinLibelle: String
        _tmpRinLibelle = _stmt.getText(_columnIndexOfRinLibelle)
        val _tmpRinValeur: Double
        _tmpRinValeur = _stmt.getDouble(_columnIndexOfRinValeur)
        val _tmpMesure1Libelle: String
        _tmpMesure1Libelle = _stmt.getText(_columnIndexOfMesure1Libelle)
        val _tmpMesure1Valeur: Double
        _tmpMesure1Valeur = _stmt.getDouble(_columnIndexOfMesure1Valeur)
        val _tmpMesure2Libelle: String
        _tmpMesure2Libelle = _stmt.getText(_columnIndexOfMesure2Libelle)
        val _tmpMesure2Valeur: Double
        _tmpMesure2Valeur = _stmt.getDouble(_columnIndexOfMesure2Valeur)
        val _tmpMesure3Libelle: String
        _tmpMesure3Libelle = _stmt.getText(_columnIndexOfMesure3Libelle)
        val _tmpMesure3Valeur: Double
        _tmpMesure3Valeur = _stmt.getDouble(_columnIndexOfMesure3Valeur)
        val _tmpMesure4Libelle: String
        _tmpMesure4Libelle = _stmt.getText(_columnIndexOfMesure4Libelle)
        val _tmpMesure4Valeur: Double
        _tmpMesure4Valeur = _stmt.getDouble(_columnIndexOfMesure4Valeur)
        val _tmpRirLibelle: String
        _tmpRirLibelle = _stmt.getText(_columnIndexOfRirLibelle)
        val _tmpRirValeur: Double
        _tmpRirValeur = _stmt.getDouble(_columnIndexOfRirValeur)
        val _tmpRirRemarque: String
        _tmpRirRemarque = _stmt.getText(_columnIndexOfRirRemarque)
        val _tmpMethodeEvac: Int
        _tmpMethodeEvac = _stmt.getLong(_columnIndexOfMethodeEvac).toInt()
        val _tmpDetectionLibelle: String
        _tmpDetectionLibelle = _stmt.getText(_columnIndexOfDetectionLibelle)
        val _tmpDetectionValeur: Double
        _tmpDetectionValeur = _stmt.getDouble(_columnIndexOfDetectionValeur)
        val _tmpDistanceLibelle: String
        _tmpDistanceLibelle = _stmt.getText(_columnIndexOfDistanceLibelle)
        val _tmpDistanceValeur: Double
        _tmpDistanceValeur = _stmt.getDouble(_columnIndexOfDistanceValeur)
        val _tmpExercicesLibelle: String
        _tmpExercicesLibelle = _stmt.getText(_columnIndexOfExercicesLibelle)
        val _tmpExercicesValeur: Double
        _tmpExercicesValeur = _stmt.getDouble(_columnIndexOfExercicesValeur)
        val _tmpSortiesLibelle: String
        _tmpSortiesLibelle = _stmt.getText(_columnIndexOfSortiesLibelle)
        val _tmpSortiesValeur: Double
        _tmpSortiesValeur = _stmt.getDouble(_columnIndexOfSortiesValeur)
        val _tmpTempsEvacLibelle: String
        _tmpTempsEvacLibelle = _stmt.getText(_columnIndexOfTempsEvacLibelle)
        val _tmpTempsEvacValeur: Double
        _tmpTempsEvacValeur = _stmt.getDouble(_columnIndexOfTempsEvacValeur)
        val _tmpRevacLibelle: String
        _tmpRevacLibelle = _stmt.getText(_columnIndexOfRevacLibelle)
        val _tmpRevacValeur: Double
        _tmpRevacValeur = _stmt.getDouble(_columnIndexOfRevacValeur)
        val _tmpRevacRemarque: String
        _tmpRevacRemarque = _stmt.getText(_columnIndexOfRevacRemarque)
        val _tmpSliLibelle: String
        _tmpSliLibelle = _stmt.getText(_columnIndexOfSliLibelle)
        val _tmpSliValeur: Double
        _tmpSliValeur = _stmt.getDouble(_columnIndexOfSliValeur)
        val _tmpLciLibelle: String
        _tmpLciLibelle = _stmt.getText(_columnIndexOfLciLibelle)
        val _tmpLciValeur: Double
        _tmpLciValeur = _stmt.getDouble(_columnIndexOfLciValeur)
        val _tmpLcirLibelle: String
        _tmpLcirLibelle = _stmt.getText(_columnIndexOfLcirLibelle)
        val _tmpLcirValeur: Double
        _tmpLcirValeur = _stmt.getDouble(_columnIndexOfLcirValeur)
        val _tmpLcirRemarque: String
        _tmpLcirRemarque = _stmt.getText(_columnIndexOfLcirRemarque)
        _result = AdrIncendie(id = _tmpId,
            siteId = _tmpSiteId,
            localId = _tmpLocalId,
            connuePc = _tmpConnuePc,
            dirty = _tmpDirty,
            realiseePar = _tmpRealiseePar,
            dateAnalyse = _tmpDateAnalyse,
            scenarios = _tmpScenarios,
            consequences = _tmpConsequences,
            chargeLibelle = _tmpChargeLibelle,
            chargeValeur = _tmpChargeValeur,
            combustibiliteLibelle = _tmpCombustibiliteLibelle,
            combustibiliteValeur = _tmpCombustibiliteValeur,
            energieLibelle = _tmpEnergieLibelle,
            energieValeur = _tmpEnergieValeur,
            oxygeneLibelle = _tmpOxygeneLibelle,
            oxygeneValeur = _tmpOxygeneValeur,
            rinLibelle = _tmpRinLibelle,
            rinValeur = _tmpRinValeur,
            mesure1Libelle = _tmpMesure1Libelle,
            mesure1Valeur = _tmpMesure1Valeur,
            mesure2Libelle = _tmpMesure2Libelle,
            mesure2Valeur = _tmpMesure2Valeur,
            mesure3Libelle = _tmpMesure3Libelle,
            mesure3Valeur = _tmpMesure3Valeur,
            mesure4Libelle = _tmpMesure4Libelle,
            mesure4Valeur = _tmpMesure4Valeur,
            rirLibelle = _tmpRirLibelle,
            rirValeur = _tmpRirValeur,
            rirRemarque = _tmpRirRemarque,
            methodeEvac = _tmpMethodeEvac,
            detectionLibelle = _tmpDetectionLibelle,
            detectionValeur = _tmpDetectionValeur,
            distanceLibelle = _tmpDistanceLibelle,
            distanceValeur = _tmpDistanceValeur,
            exercicesLibelle = _tmpExercicesLibelle,
            exercicesValeur = _tmpExercicesValeur,
            sortiesLibelle = _tmpSortiesLibelle,
            sortiesValeur = _tmpSortiesValeur,
            tempsEvacLibelle = _tmpTempsEvacLibelle,
            tempsEvacValeur = _tmpTempsEvacValeur,
            revacLibelle = _tmpRevacLibelle,
            revacValeur = _tmpRevacValeur,
            revacRemarque = _tmpRevacRemarque,
            sliLibelle = _tmpSliLibelle,
            sliValeur = _tmpSliValeur,
            lciLibelle = _tmpLciLibelle,
            lciValeur = _tmpLciValeur,
            lcirLibelle = _tmpLcirLibelle,
            lcirValeur = _tmpLcirValeur,
            lcirRemarque = _tmpLcirRemarque)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun dirtyParSite(siteId: Long): List<AdrIncendie> =
      performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM adr_incendie WHERE siteId = ? AND dirty = 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, siteId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "siteId")
      val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
      val _columnIndexOfConnuePc: Int = getColumnIndexOrThrow(_stmt, "connuePc")
      val _columnIndexOfDirty: Int = getColumnIndexOrThrow(_stmt, "dirty")
      val _columnIndexOfRealiseePar: Int = getColumnIndexOrThrow(_stmt, "realiseePar")
      val _columnIndexOfDateAnalyse: Int = getColumnIndexOrThrow(_stmt, "dateAnalyse")
      val _columnIndexOfScenarios: Int = getColumnIndexOrThrow(_stmt, "scenarios")
      val _columnIndexOfConsequences: Int = getColumnIndexOrThrow(_stmt, "consequences")
      val _columnIndexOfChargeLibelle: Int = getColumnIndexOrThrow(_stmt, "chargeLibelle")
      val _columnIndexOfChargeValeur: Int = getColumnIndexOrThrow(_stmt, "chargeValeur")
      val _columnIndexOfCombustibiliteLibelle: Int = getColumnIndexOrThrow(_stmt,
          "combustibiliteLibelle")
      val _columnIndexOfCombustibiliteValeur: Int = getColumnIndexOrThrow(_stmt,
          "combustibiliteValeur")
      val _columnIndexOfEnergieLibelle: Int = getColumnIndexOrThrow(_stmt, "energieLibelle")
      val _columnIndexOfEnergieValeur: Int = getColumnIndexOrThrow(_stmt, "energieValeur")
      val _columnIndexOfOxygeneLibelle: Int = getColumnIndexOrThrow(_stmt, "oxygeneLibelle")
      val _columnIndexOfOxygeneValeur: Int = getColumnIndexOrThrow(_stmt, "oxygeneValeur")
      val _columnIndexOfRinLibelle: Int = getColumnIndexOrThrow(_stmt, "rinLibelle")
      val _columnIndexOfRinValeur: Int = getColumnIndexOrThrow(_stmt, "rinValeur")
      val _columnIndexOfMesure1Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure1Libelle")
      val _columnIndexOfMesure1Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure1Valeur")
      val _columnIndexOfMesure2Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure2Libelle")
      val _columnIndexOfMesure2Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure2Valeur")
      val _columnIndexOfMesure3Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure3Libelle")
      val _columnIndexOfMesure3Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure3Valeur")
      val _columnIndexOfMesure4Libelle: Int = getColumnIndexOrThrow(_stmt, "mesure4Libelle")
      val _columnIndexOfMesure4Valeur: Int = getColumnIndexOrThrow(_stmt, "mesure4Valeur")
      val _columnIndexOfRirLibelle: Int = getColumnIndexOrThrow(_stmt, "rirLibelle")
      val _columnIndexOfRirValeur: Int = getColumnIndexOrThrow(_stmt, "rirValeur")
      val _columnIndexOfRirRemarque: Int = getColumnIndexOrThrow(_stmt, "rirRemarque")
      val _columnIndexOfMethodeEvac: Int = getColumnIndexOrThrow(_stmt, "methodeEvac")
      val _columnIndexOfDetectionLibelle: Int = getColumnIndexOrThrow(_stmt, "detectionLibelle")
      val _columnIndexOfDetectionValeur: Int = getColumnIndexOrThrow(_stmt, "detectionValeur")
      val _columnIndexOfDistanceLibelle: Int = getColumnIndexOrThrow(_stmt, "distanceLibelle")
      val _columnIndexOfDistanceValeur: Int = getColumnIndexOrThrow(_stmt, "distanceValeur")
      val _columnIndexOfExercicesLibelle: Int = getColumnIndexOrThrow(_stmt, "exercicesLibelle")
      val _columnIndexOfExercicesValeur: Int = getColumnIndexOrThrow(_stmt, "exercicesValeur")
      val _columnIndexOfSortiesLibelle: Int = getColumnIndexOrThrow(_stmt, "sortiesLibelle")
      val _columnIndexOfSortiesValeur: Int = getColumnIndexOrThrow(_stmt, "sortiesValeur")
      val _columnIndexOfTempsEvacLibelle: Int = getColumnIndexOrThrow(_stmt, "tempsEvacLibelle")
      val _columnIndexOfTempsEvacValeur: Int = getColumnIndexOrThrow(_stmt, "tempsEvacValeur")
      val _columnIndexOfRevacLibelle: Int = getColumnIndexOrThrow(_stmt, "revacLibelle")
      val _columnIndexOfRevacValeur: Int = getColumnIndexOrThrow(_stmt, "revacValeur")
      val _columnIndexOfRevacRemarque: Int = getColumnIndexOrThrow(_stmt, "revacRemarque")
      val _columnIndexOfSliLibelle: Int = getColumnIndexOrThrow(_stmt, "sliLibelle")
      val _columnIndexOfSliValeur: Int = getColumnIndexOrThrow(_stmt, "sliValeur")
      val _columnIndexOfLciLibelle: Int = getColumnIndexOrThrow(_stmt, "lciLibelle")
      val _columnIndexOfLciValeur: Int = getColumnIndexOrThrow(_stmt, "lciValeur")
      val _columnIndexOfLcirLibelle: Int = getColumnIndexOrThrow(_stmt, "lcirLibelle")
      val _columnIndexOfLcirValeur: Int = getColumnIndexOrThrow(_stmt, "lcirValeur")
      val _columnIndexOfLcirRemarque: Int = getColumnIndexOrThrow(_stmt, "lcirRemarque")
      val _result: MutableList<AdrIncendie> = mutableListOf()
      while (_stmt.step()) {
        val _item: AdrIncendie
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpSiteId: Long
        _tmpSiteId = _stmt.getLong(_columnIndexOfSiteId)
        val _tmpLocalId: Long
        _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
        val _tmpConnuePc: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfConnuePc).toInt()
        _tmpConnuePc = _tmp != 0
        val _tmpDirty: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfDirty).toInt()
        _tmpDirty = _tmp_1 != 0
        val _tmpRealiseePar: String
        _tmpRealiseePar = _stmt.getText(_columnIndexOfRealiseePar)
        val _tmpDateAnalyse: String
        _tmpDateAnalyse = _stmt.getText(_columnIndexOfDateAnalyse)
        val _tmpScenarios: String
        _tmpScenarios = _stmt.getText(_columnIndexOfScenarios)
        val _tmpConsequences: String
        _tmpConsequences = _stmt.getText(_columnIndexOfConsequences)
        val _tmpChargeLibelle: String
        _tmpChargeLibelle = _stmt.getText(_columnIndexOfChargeLibelle)
        val _tmpChargeValeur: Double
        _tmpChargeValeur = _stmt.getDouble(_columnIndexOfChargeValeur)
        val _tmpCombustibiliteLibelle: String
        _tmpCombustibiliteLibelle = _stmt.getText(_columnIndexOfCombustibiliteLibelle)
        val _tmpCombustibiliteValeur: Double
        _tmpCombustibiliteValeur = _stmt.getDouble(_columnIndexOfCombustibiliteValeur)
        val _tmpEnergieLibelle: String
        _tmpEnergieLibelle = _stmt.getText(_columnIndexOfEnergieLibelle)
        val _tmpEnergieValeur: Double
        _tmpEnergieValeur = _stmt.getDouble(_columnIndexOfEnergieValeur)
        val _tmpOxygeneLibelle: String
        _tmpOxygeneLibelle = _stmt.getText(_columnIndexOfOxygeneLibelle)
        val _tmpOxygeneValeur: Double
        _tmpOxygeneValeur = _stmt.getDouble(_columnIndexOfOxygeneValeur)
        val _tmpRinLibelle: String
        _tmpRinLibelle = _stmt.getText(_columnIndexOfRinLibelle)
        val _tmpRinValeur: Double
        _tmpRinValeur = _stmt.getDouble(_columnIndexOfRinValeur)
        val _tmpMesure1Libelle: String
        _tmpMesure1Libelle = _stmt.getText(_columnIndexOfMesure1Libelle)
        val _tmpMesure1Valeur: Double
        _tmpMesure1Valeur = _stmt.getDouble(_columnIndexOfMesure1Valeur)
        val _tmpMesure2Libelle: String
        _tmpMesure2Libelle = _stmt.getText(_columnIndexOfMesure2Libelle)
        val _tmpMesure2Valeur: Double
        _tmpMesure2Valeur = _stmt.getDouble(_columnIndexOfMesure2Valeur)
        val _tmpMesure3Libelle: String
        _tmpMesure3Libelle = _stmt.getText(_columnIndexOfMesure3Libelle)
        val _tmpMesure3Valeur: Double
        _tmpMesure3Valeur = _stmt.getDouble(_columnIndexOfMesure3Valeur)
        val _tmpMesure4Libelle: String
        _tmpMesure4Libelle = _stmt.getText(_columnIndexOfMesure4Libelle)
        val _tmpMesure4Valeur: Double
        _tmpMesure4Valeur = _stmt.getDouble(_columnIndexOfMesure4Valeur)
        val _tmpRirLibelle: String
        _tmpRirLibelle = _stmt.getText(_columnIndexOfRirLibelle)
        val _tmpRirValeur: Double
        _tmpRirValeur = _stmt.getDouble(_columnIndexOfRirValeur)
        val _tmpRirRemarque: String
        _tmpRirRemarque = _stmt.getText(_columnIndexOfRirRemarque)
        val _tmpMethodeEvac: Int
        _tmpMethodeEvac = _stmt.getLong(_columnIndexOfMethodeEvac).toInt()
        val _tmpDetectionLibelle: String
        _tmpDetectionLibelle = _stmt.getText(_columnIndexOfDetectionLibelle)
        val _tmpDetectionValeur: Double
        _tmpDetectionValeur = _stmt.getDouble(_columnIndexOfDetectionValeur)
        val _tmpDistanceLibelle: String
        _tmpDistanceLibelle = _stmt.getText(_columnIndexOfDistanceLibelle)
        val _tmpDistanceValeur: Double
        _tmpDistanceValeur = _stmt.getDouble(_columnIndexOfDistanceValeur)
        val _tmpExercicesLibelle: String
        _tmpExercicesLibelle = _stmt.getText(_columnIndexOfExercicesLibelle)
        val _tmpExercicesValeur: Double
        _tmpExercicesValeur = _stmt.getDouble(_columnIndexOfExercicesValeur)
        val _tmpSortiesLibelle: String
        _tmpSortiesLibelle = _stmt.getText(_columnIndexOfSortiesLibelle)
        val _tmpSortiesValeur: Double
        _tmpSortiesValeur = _stmt.getDouble(_columnIndexOfSortiesValeur)
        val _tmpTempsEvacLibelle: String
        _tmpTempsEvacLibelle = _stmt.getText(_columnIndexOfTempsEvacLibelle)
        val _tmpTempsEvacValeur: Double
        _tmpTempsEvacValeur = _stmt.getDouble(_columnIndexOfTempsEvacValeur)
        val _tmpRevacLibelle: String
        _tmpRevacLibelle = _stmt.getText(_columnIndexOfRevacLibelle)
        val _tmpRevacValeur: Double
        _tmpRevacValeur = _stmt.getDouble(_columnIndexOfRevacValeur)
        val _tmpRevacRemarque: String
        _tmpRevacRemarque = _stmt.getText(_columnIndexOfRevacRemarque)
        val _tmpSliLibelle: String
        _tmpSliLibelle = _stmt.getText(_columnIndexOfSliLibelle)
        val _tmpSliValeur: Double
        _tmpSliValeur = _stmt.getDouble(_columnIndexOfSliValeur)
        val _tmpLciLibelle: String
        _tmpLciLibelle = _stmt.getText(_columnIndexOfLciLibelle)
        val _tmpLciValeur: Double
        _tmpLciValeur = _stmt.getDouble(_columnIndexOfLciValeur)
        val _tmpLcirLibelle: String
        _tmpLcirLibelle = _stmt.getText(_columnIndexOfLcirLibelle)
        val _tmpLcirValeur: Double
        _tmpLcirValeur = _stmt.getDouble(_columnIndexOfLcirValeur)
        val _tmpLcirRemarque: String
        _tmpLcirRemarque = _stmt.getText(_columnIndexOfLcirRemarque)
        _item = AdrIncendie(id = _tmpId,
            siteId = _tmpSiteId,
            localId = _tmpLocalId,
            connuePc = _tmpConnuePc,
            dirty = _tmpDirty,
            realiseePar = _tmpRealiseePar,
            dateAnalyse = _tmpDateAnalyse,
            scenarios = _tmpScenarios,
            consequences = _tmpConsequences,
            chargeLibelle = _tmpChargeLibelle,
            chargeValeur = _tmpChargeValeur,
            combustibiliteLibelle = _tmpCombustibiliteLibelle,
            combustibiliteValeur = _tmpCombustibiliteValeur,
            energieLibelle = _tmpEnergieLibelle,
            energieValeur = _tmpEnergieValeur,
            oxygeneLibelle = _tmpOxygeneLibelle,
            oxygeneValeur = _tmpOxygeneValeur,
            rinLibelle = _tmpRinLibelle,
            rinValeur = _tmpRinValeur,
            mesure1Libelle = _tmpMesure1Libelle,
            mesure1Valeur = _tmpMesure1Valeur,
            mesure2Libelle = _tmpMesure2Libelle,
            mesure2Valeur = _tmpMesure2Valeur,
            mesure3Libelle = _tmpMesure3Libelle,
            mesure3Valeur = _tmpMesure3Valeur,
            mesure4Libelle = _tmpMesure4Libelle,
            mesure4Valeur = _tmpMesure4Valeur,
            rirLibelle = _tmpRirLibelle,
            rirValeur = _tmpRirValeur,
            rirRemarque = _tmpRirRemarque,
            methodeEvac = _tmpMethodeEvac,
            detectionLibelle = _tmpDetectionLibelle,
            detectionValeur = _tmpDetectionValeur,
            distanceLibelle = _tmpDistanceLibelle,
            distanceValeur = _tmpDistanceValeur,
            exercicesLibelle = _tmpExercicesLibelle,
            exercicesValeur = _tmpExercicesValeur,
            sortiesLibelle = _tmpSortiesLibelle,
            sortiesValeur = _tmpSortiesValeur,
            tempsEvacLibelle = _tmpTempsEvacLibelle,
            tempsEvacValeur = _tmpTempsEvacValeur,
            revacLibelle = _tmpRevacLibelle,
            revacValeur = _tmpRevacValeur,
            revacRemarque = _tmpRevacRemarque,
            sliLibelle = _tmpSliLibelle,
            sliValeur = _tmpSliValeur,
            lciLibelle = _tmpLciLibelle,
            lciValeur = _tmpLciValeur,
            lcirLibelle = _tmpLcirLibelle,
            lcirValeur = _tmpLcirValeur,
            lcirRemarque = _tmpLcirRemarque)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun supprimerParLocal(localId: Long): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM adr_incendie WHERE localId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, localId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun supprimer(id: Long): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM adr_incendie WHERE id = ?"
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
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
