/*
 * Implements the abstract AppDatabase with Room: it declares a 24-table SQLite schema at version
 * 15, creates it on a fresh file, checks an existing file against it table by table, and exposes
 * 24 DAOs. Room's base class drives the calls. createOpenDelegate supplies the create, drop, open
 * and validate hooks. createInvalidationTracker names the tables whose writes notify observers,
 * and clearAllTables empties them. Each DAO is built lazily with this database as its argument, so
 * every DAO works through the same database instance. The ON DELETE CASCADE clauses in the schema
 * only take effect because onOpen turns foreign keys on for each connection.
 */
package be.dralalin.gears3k.data

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * The suppressions cover the unchecked casts and the underscore-prefixed local names used
 * throughout the body. They change no behaviour, so removing them only adds warnings.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO field follows the same pattern. Kotlin's lazy, in its default synchronized mode, runs
   * the block once on first access and then returns that same instance to every caller and thread.
   * A DAO that is never used is never constructed, and opening the database does not build any of
   * the 24 implementations. Passing this gives each implementation the database it runs its
   * queries against.
   */
  private val _siteDao: Lazy<SiteDao> = lazy {
    SiteDao_Impl(this)
  }

  private val _siteTypeLocalDao: Lazy<SiteTypeLocalDao> = lazy {
    SiteTypeLocalDao_Impl(this)
  }

  private val _siteLocalDao: Lazy<SiteLocalDao> = lazy {
    SiteLocalDao_Impl(this)
  }

  private val _siteLocalPhotoDao: Lazy<SiteLocalPhotoDao> = lazy {
    SiteLocalPhotoDao_Impl(this)
  }

  private val _vltFicheDao: Lazy<VltFicheDao> = lazy {
    VltFicheDao_Impl(this)
  }

  private val _vltPhotoDao: Lazy<VltPhotoDao> = lazy {
    VltPhotoDao_Impl(this)
  }

  private val _machineDao: Lazy<MachineDao> = lazy {
    MachineDao_Impl(this)
  }

  private val _machineReponseDao: Lazy<MachineReponseDao> = lazy {
    MachineReponseDao_Impl(this)
  }

  private val _machinePhotoDao: Lazy<MachinePhotoDao> = lazy {
    MachinePhotoDao_Impl(this)
  }

  private val _equipTypeDao: Lazy<EquipTypeDao> = lazy {
    EquipTypeDao_Impl(this)
  }

  private val _equipModeleDao: Lazy<EquipModeleDao> = lazy {
    EquipModeleDao_Impl(this)
  }

  private val _equipCritereDao: Lazy<EquipCritereDao> = lazy {
    EquipCritereDao_Impl(this)
  }

  private val _equipCritereChoixDao: Lazy<EquipCritereChoixDao> = lazy {
    EquipCritereChoixDao_Impl(this)
  }

  private val _equipChampDefDao: Lazy<EquipChampDefDao> = lazy {
    EquipChampDefDao_Impl(this)
  }

  private val _equipChampChoixDao: Lazy<EquipChampChoixDao> = lazy {
    EquipChampChoixDao_Impl(this)
  }

  private val _equipChampValeurDao: Lazy<EquipChampValeurDao> = lazy {
    EquipChampValeurDao_Impl(this)
  }

  private val _equipementDao: Lazy<EquipementDao> = lazy {
    EquipementDao_Impl(this)
  }

  private val _equipControleDao: Lazy<EquipControleDao> = lazy {
    EquipControleDao_Impl(this)
  }

  private val _equipResultatDao: Lazy<EquipResultatDao> = lazy {
    EquipResultatDao_Impl(this)
  }

  private val _equipPhotoDao: Lazy<EquipPhotoDao> = lazy {
    EquipPhotoDao_Impl(this)
  }

  private val _equipCampagneDao: Lazy<EquipCampagneDao> = lazy {
    EquipCampagneDao_Impl(this)
  }

  private val _adrIncendieDao: Lazy<AdrIncendieDao> = lazy {
    AdrIncendieDao_Impl(this)
  }

  private val _adrTombeDao: Lazy<AdrTombeDao> = lazy {
    AdrTombeDao_Impl(this)
  }

  /**
   * Last of the 24 lazy DAO holders. Adding a new DAO means adding a holder like this one, an
   * entry in getRequiredTypeConverterClasses and a getter at the end of the class, each using the
   * same pair of interface and implementation.
   */
  private val _siteLocalTombeDao: Lazy<SiteLocalTombeDao> = lazy {
    SiteLocalTombeDao_Impl(this)
  }

  /**
   * Builds the delegate Room consults every time the file is opened. The version 15 is compared
   * with the file's user_version to decide between creating, migrating or opening as is. The
   * identity hash lets Room notice a schema that changed without a version bump.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The three constructor arguments are the schema version, the identity hash that
    // createAllTables also writes into room_master_table, and a legacy hash Room accepts as an
    // alternative match. If the stored hash matches neither, Room runs onValidateSchema or fails
    // the open. Any edit to a table below must come with a new version number and hash, or
    // existing files will be rejected.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(15, "46c1ee7404f72fb164bf6ad50cb34555", "c2b7115e46af4269be5068ff638d6430") {
      // Runs only for a file that has no tables yet. Tables are created parent first (sites, then
      // site_locaux, then site_local_photos), so each FOREIGN KEY clause names a table that
      // already exists. Every statement uses IF NOT EXISTS, so a repeated run leaves existing
      // tables and indexes untouched instead of failing.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Root table: most other tables point at sites.id through siteId. AUTOINCREMENT makes
        // SQLite hand out ids that only grow and are never reused after a delete. If site 5 is
        // deleted, the next site gets 6 or more, never 5 again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sites` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nom` TEXT NOT NULL, `createdAt` TEXT NOT NULL)")
        // Deleting a site row deletes its rows here through ON DELETE CASCADE, but only on
        // connections where foreign keys are on. pcId may be null, while siteId, libelle and dirty
        // may not.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `site_types_locaux` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `siteId` INTEGER NOT NULL, `pcId` INTEGER, `libelle` TEXT NOT NULL, `dirty` INTEGER NOT NULL, FOREIGN KEY(`siteId`) REFERENCES `sites`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_site_types_locaux_siteId` ON `site_types_locaux` (`siteId`)")
        // Unique on the pair, yet SQLite treats NULLs as distinct inside unique indexes. For site
        // 3, two rows with pcId null are accepted. Two rows with pcId 7 make the second insert
        // fail with a constraint error, unless the statement carries a conflict clause.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_site_types_locaux_siteId_pcId` ON `site_types_locaux` (`siteId`, `pcId`)")
        // Only siteId is declared as a foreign key. parentPcId, typePcId, parentLocalId and
        // typeLocalId are plain nullable integers that SQLite does not check against any table, so
        // the application must keep them pointing at real rows. surface is REAL and occupationMax
        // INTEGER, both nullable.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `site_locaux` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `siteId` INTEGER NOT NULL, `pcId` INTEGER, `parentPcId` INTEGER, `typePcId` INTEGER, `nom` TEXT NOT NULL, `localisation` TEXT NOT NULL, `surface` REAL, `occupationMax` INTEGER, `dirty` INTEGER NOT NULL, `parentLocalId` INTEGER, `typeLocalId` INTEGER, FOREIGN KEY(`siteId`) REFERENCES `sites`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_site_locaux_siteId` ON `site_locaux` (`siteId`)")
        // The same null rule as for site_types_locaux applies. Many rows of one site may have a
        // null pcId, but any non-null pcId appears at most once per site.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_site_locaux_siteId_pcId` ON `site_locaux` (`siteId`, `pcId`)")
        // Non-unique composite index. Its leading siteId column plus parentPcId lets SQLite find
        // the rows that share a parent within one site without scanning the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_site_locaux_siteId_parentPcId` ON `site_locaux` (`siteId`, `parentPcId`)")
        // Photos cascade from site_locaux, which itself cascades from sites. Deleting site 2
        // removes its rows in site_locaux, and that removal deletes every photo whose localId
        // pointed at one of them, all in the one DELETE statement.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `site_local_photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localId` INTEGER NOT NULL, `fichier` TEXT NOT NULL, `ordre` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, FOREIGN KEY(`localId`) REFERENCES `site_locaux`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_site_local_photos_localId` ON `site_local_photos` (`localId`)")
        // Child of sites with its own cascade. exportedAt is the only nullable column, so a null
        // there is the one state the schema allows to be left unset. The other date-like columns
        // are TEXT NOT NULL and need a string on every insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `vlt_fiches` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `siteId` INTEGER NOT NULL, `date` TEXT NOT NULL, `titre` TEXT NOT NULL, `description` TEXT NOT NULL, `createdAt` TEXT NOT NULL, `updatedAt` TEXT NOT NULL, `exportedAt` TEXT, FOREIGN KEY(`siteId`) REFERENCES `sites`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_vlt_fiches_siteId` ON `vlt_fiches` (`siteId`)")
        // Cascades from vlt_fiches, so deleting a sheet or its site removes its photos too. ordre
        // is a NOT NULL integer with no unique index, so two photos of one sheet may carry the
        // same ordre value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `vlt_photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ficheId` INTEGER NOT NULL, `fichier` TEXT NOT NULL, `ordre` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, FOREIGN KEY(`ficheId`) REFERENCES `vlt_fiches`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_vlt_photos_ficheId` ON `vlt_photos` (`ficheId`)")
        // All descriptive columns are TEXT NOT NULL, so an unknown value has to be stored as some
        // string, not as null. exportedAt is again the single nullable column. Deleting a site
        // cascades to its machines and, through the tables below, to their answers and photos.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `machines` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `siteId` INTEGER NOT NULL, `typeMachine` TEXT NOT NULL, `marque` TEXT NOT NULL, `typeDesignation` TEXT NOT NULL, `numeroSerie` TEXT NOT NULL, `dateFabrication` TEXT NOT NULL, `numeroInterne` TEXT NOT NULL, `autresInfos` TEXT NOT NULL, `localNom` TEXT NOT NULL, `dateAnalyse` TEXT NOT NULL, `createdAt` TEXT NOT NULL, `updatedAt` TEXT NOT NULL, `exportedAt` TEXT, FOREIGN KEY(`siteId`) REFERENCES `sites`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_machines_siteId` ON `machines` (`siteId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `machine_reponses` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `machineId` INTEGER NOT NULL, `code` TEXT NOT NULL, `conformite` INTEGER NOT NULL, `commentaire` TEXT NOT NULL, FOREIGN KEY(`machineId`) REFERENCES `machines`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // At most one answer per code for a given machine. Both columns are NOT NULL, so unlike
        // the pcId indexes, no null escapes the check. A second insert of (machine 4, code "A")
        // fails unless the statement resolves the conflict.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_machine_reponses_machineId_code` ON `machine_reponses` (`machineId`, `code`)")
        // Same cascade as machine_reponses. Deleting a machine removes its photos. The plain index
        // on machineId keeps both that cascade and lookups by machine from scanning the table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `machine_photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `machineId` INTEGER NOT NULL, `fichier` TEXT NOT NULL, `description` TEXT NOT NULL, `ordre` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, FOREIGN KEY(`machineId`) REFERENCES `machines`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_machine_photos_machineId` ON `machine_photos` (`machineId`)")
        // Catalogue table with no foreign keys and no siteId. The equip_ tables up to
        // equip_champ_choix link to one another by TEXT codes rather than ids, so SQLite enforces
        // only the uniqueness rules below, never the links between them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equip_types` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT NOT NULL, `libelle` TEXT NOT NULL, `categorieCode` TEXT NOT NULL, `iconeSource` TEXT NOT NULL, `iconeRef` TEXT NOT NULL, `iconeSvg` TEXT NOT NULL, `codeIsoEvac` TEXT NOT NULL)")
        // Makes code the natural key of a type. Inserting a second type with the same code fails,
        // which is what lets typeCode in the other tables name exactly one row here.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_equip_types_code` ON `equip_types` (`code`)")
        // periodiciteMois is the only nullable column in the catalogue tables, so a model may
        // leave it unset.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equip_modeles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `typeCode` TEXT NOT NULL, `code` TEXT NOT NULL, `libelle` TEXT NOT NULL, `description` TEXT NOT NULL, `periodiciteMois` INTEGER)")
        // Codes are unique per type, not globally. Model code "M1" may exist under type "T1" and
        // under type "T2", but only once under each.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_equip_modeles_typeCode_code` ON `equip_modeles` (`typeCode`, `code`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equip_criteres` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `typeCode` TEXT NOT NULL, `modeleCode` TEXT NOT NULL, `code` TEXT NOT NULL, `libelle` TEXT NOT NULL, `description` TEXT NOT NULL, `typeReponse` TEXT NOT NULL, `obligatoire` INTEGER NOT NULL, `ordre` INTEGER NOT NULL)")
        // The key widens by one level per table. A criterion is unique within (type, model), so
        // the pair ("T1","M1") may hold criterion code "C1" once, while ("T1","M2") may hold its
        // own "C1".
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_equip_criteres_typeCode_modeleCode_code` ON `equip_criteres` (`typeCode`, `modeleCode`, `code`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equip_critere_choix` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `typeCode` TEXT NOT NULL, `modeleCode` TEXT NOT NULL, `critereCode` TEXT NOT NULL, `code` TEXT NOT NULL, `libelle` TEXT NOT NULL, `ordre` INTEGER NOT NULL)")
        // Four-column key, one level under equip_criteres. A choice code is unique only inside one
        // criterion of one model of one type. Example: ("T1","M1","C1","OK") is accepted once, and
        // ("T1","M1","C2","OK") is a separate row.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_equip_critere_choix_typeCode_modeleCode_critereCode_code` ON `equip_critere_choix` (`typeCode`, `modeleCode`, `critereCode`, `code`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equip_champ_defs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `typeCode` TEXT NOT NULL, `code` TEXT NOT NULL, `libelle` TEXT NOT NULL, `description` TEXT NOT NULL, `typeDonnee` TEXT NOT NULL, `obligatoire` INTEGER NOT NULL, `unite` TEXT NOT NULL, `ordre` INTEGER NOT NULL)")
        // Field definitions are keyed per type only, with no model column, unlike criteria. One
        // field code belongs to every model of that type.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_equip_champ_defs_typeCode_code` ON `equip_champ_defs` (`typeCode`, `code`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equip_champ_choix` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `typeCode` TEXT NOT NULL, `champCode` TEXT NOT NULL, `code` TEXT NOT NULL, `libelle` TEXT NOT NULL, `ordre` INTEGER NOT NULL)")
        // Choices for a field are unique within (type, field). The same choice code can be reused
        // under another field or type.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_equip_champ_choix_typeCode_champCode_code` ON `equip_champ_choix` (`typeCode`, `champCode`, `code`)")
        // Per-site equipment with a cascade from sites, so deleting a site removes its equipment
        // and, through later tables, their values, checks, results and photos. typeCode is plain
        // TEXT with no foreign key, so SQLite never checks that it names a row in equip_types.
        // nfcProgrammeLe and the two PC ids are the only nullable columns besides the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equipements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `siteId` INTEGER NOT NULL, `pcId` INTEGER, `typeCode` TEXT NOT NULL, `reference` TEXT NOT NULL, `codeBarre` TEXT NOT NULL, `libelle` TEXT NOT NULL, `situation` TEXT NOT NULL, `localPcId` INTEGER, `localisation` TEXT NOT NULL, `localNom` TEXT NOT NULL, `marque` TEXT NOT NULL, `modele` TEXT NOT NULL, `numeroSerie` TEXT NOT NULL, `dateFabrication` TEXT NOT NULL, `dateInstallation` TEXT NOT NULL, `dateMiseEnService` TEXT NOT NULL, `dateFinService` TEXT NOT NULL, `remarques` TEXT NOT NULL, `declasse` INTEGER NOT NULL, `nfcProgramme` INTEGER NOT NULL, `nfcProgrammeLe` TEXT, `dirty` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, `updatedAt` TEXT NOT NULL, FOREIGN KEY(`siteId`) REFERENCES `sites`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_equipements_siteId` ON `equipements` (`siteId`)")
        // Unlike the catalogue indexes, reference and codeBarre are indexed without UNIQUE. Two
        // items of one site may share a reference or a barcode, and a lookup by either can return
        // several rows.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_equipements_siteId_reference` ON `equipements` (`siteId`, `reference`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_equipements_siteId_codeBarre` ON `equipements` (`siteId`, `codeBarre`)")
        // Non-unique here, unlike the (siteId, pcId) indexes on the site tables. Two equipment
        // rows may even carry the same non-null pcId within one site.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_equipements_siteId_pcId` ON `equipements` (`siteId`, `pcId`)")
        // One row per field value of an equipment item. It has one text column, one date column, a
        // nullable REAL and a nullable INTEGER, so a value of any kind fits the same row.
        // codeChamp is free TEXT matched to equip_champ_defs only by the application.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equip_champ_valeurs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `equipementId` INTEGER NOT NULL, `codeChamp` TEXT NOT NULL, `valeurTexte` TEXT NOT NULL, `valeurNombre` REAL, `valeurBooleen` INTEGER, `valeurDate` TEXT NOT NULL, FOREIGN KEY(`equipementId`) REFERENCES `equipements`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_equip_champ_valeurs_equipementId` ON `equip_champ_valeurs` (`equipementId`)")
        // At most one value per field per equipment. Saving field "P" twice for equipment 9 fails
        // on the second insert unless a conflict clause replaces the first row.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_equip_champ_valeurs_equipementId_codeChamp` ON `equip_champ_valeurs` (`equipementId`, `codeChamp`)")
        // Checks on one equipment item, cascading from equipements. typeCode and modeleCode are
        // copied in as text, so a check keeps its own type and model codes whatever later happens
        // in the catalogue. exportedAt is nullable, while createdAt and updatedAt are required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equip_controles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `equipementId` INTEGER NOT NULL, `typeCode` TEXT NOT NULL, `modeleCode` TEXT NOT NULL, `dateControle` TEXT NOT NULL, `controleur` TEXT NOT NULL, `resultatGlobal` TEXT NOT NULL, `remarques` TEXT NOT NULL, `exportedAt` TEXT, `createdAt` TEXT NOT NULL, `updatedAt` TEXT NOT NULL, FOREIGN KEY(`equipementId`) REFERENCES `equipements`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_equip_controles_equipementId` ON `equip_controles` (`equipementId`)")
        // Results of one check, cascading from equip_controles. The criterion label and answer
        // type are stored as text in each row, so a result does not depend on the criterion still
        // existing. conforme and valeurNombre are nullable, while the text and date values are NOT
        // NULL strings.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equip_resultats` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `controleId` INTEGER NOT NULL, `codeCritere` TEXT NOT NULL, `libelleCritere` TEXT NOT NULL, `typeReponse` TEXT NOT NULL, `conforme` INTEGER, `valeurTexte` TEXT NOT NULL, `valeurNombre` REAL, `valeurDate` TEXT NOT NULL, `remarque` TEXT NOT NULL, FOREIGN KEY(`controleId`) REFERENCES `equip_controles`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_equip_resultats_controleId` ON `equip_resultats` (`controleId`)")
        // Only equipementId has a foreign key. controleId is a nullable integer with an index but
        // no constraint, so deleting a check leaves its photos in place, while deleting the
        // equipment deletes them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equip_photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `equipementId` INTEGER NOT NULL, `controleId` INTEGER, `fichier` TEXT NOT NULL, `libelle` TEXT NOT NULL, `ordre` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, FOREIGN KEY(`equipementId`) REFERENCES `equipements`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_equip_photos_equipementId` ON `equip_photos` (`equipementId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_equip_photos_controleId` ON `equip_photos` (`controleId`)")
        // Campaign rows hang off sites with a cascade. nbPrevus, nbFaits and partielle are
        // required integers. clotureeAt is TEXT NOT NULL, unlike exportedAt, so even an open
        // campaign must store some string there.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `equip_campagnes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `siteId` INTEGER NOT NULL, `typeCode` TEXT NOT NULL, `modeleCode` TEXT NOT NULL, `dateControle` TEXT NOT NULL, `nbPrevus` INTEGER NOT NULL, `nbFaits` INTEGER NOT NULL, `partielle` INTEGER NOT NULL, `clotureeAt` TEXT NOT NULL, `remarques` TEXT NOT NULL, `exportedAt` TEXT, FOREIGN KEY(`siteId`) REFERENCES `sites`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_equip_campagnes_siteId` ON `equip_campagnes` (`siteId`)")
        // The only index whose key is a date column. Ordering or filtering campaigns by
        // dateControle across all sites can use it.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_equip_campagnes_dateControle` ON `equip_campagnes` (`dateControle`)")
        // The only table with two foreign keys. A row disappears when either its site or its local
        // is deleted, whichever comes first. Every score column is REAL NOT NULL and every label
        // TEXT NOT NULL, so a partly filled analysis must still store a number and a string for
        // each pair. methodeEvac is an INTEGER NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `adr_incendie` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `siteId` INTEGER NOT NULL, `localId` INTEGER NOT NULL, `connuePc` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, `realiseePar` TEXT NOT NULL, `dateAnalyse` TEXT NOT NULL, `scenarios` TEXT NOT NULL, `consequences` TEXT NOT NULL, `chargeLibelle` TEXT NOT NULL, `chargeValeur` REAL NOT NULL, `combustibiliteLibelle` TEXT NOT NULL, `combustibiliteValeur` REAL NOT NULL, `energieLibelle` TEXT NOT NULL, `energieValeur` REAL NOT NULL, `oxygeneLibelle` TEXT NOT NULL, `oxygeneValeur` REAL NOT NULL, `rinLibelle` TEXT NOT NULL, `rinValeur` REAL NOT NULL, `mesure1Libelle` TEXT NOT NULL, `mesure1Valeur` REAL NOT NULL, `mesure2Libelle` TEXT NOT NULL, `mesure2Valeur` REAL NOT NULL, `mesure3Libelle` TEXT NOT NULL, `mesure3Valeur` REAL NOT NULL, `mesure4Libelle` TEXT NOT NULL, `mesure4Valeur` REAL NOT NULL, `rirLibelle` TEXT NOT NULL, `rirValeur` REAL NOT NULL, `rirRemarque` TEXT NOT NULL, `methodeEvac` INTEGER NOT NULL, `detectionLibelle` TEXT NOT NULL, `detectionValeur` REAL NOT NULL, `distanceLibelle` TEXT NOT NULL, `distanceValeur` REAL NOT NULL, `exercicesLibelle` TEXT NOT NULL, `exercicesValeur` REAL NOT NULL, `sortiesLibelle` TEXT NOT NULL, `sortiesValeur` REAL NOT NULL, `tempsEvacLibelle` TEXT NOT NULL, `tempsEvacValeur` REAL NOT NULL, `revacLibelle` TEXT NOT NULL, `revacValeur` REAL NOT NULL, `revacRemarque` TEXT NOT NULL, `sliLibelle` TEXT NOT NULL, `sliValeur` REAL NOT NULL, `lciLibelle` TEXT NOT NULL, `lciValeur` REAL NOT NULL, `lcirLibelle` TEXT NOT NULL, `lcirValeur` REAL NOT NULL, `lcirRemarque` TEXT NOT NULL, FOREIGN KEY(`siteId`) REFERENCES `sites`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`localId`) REFERENCES `site_locaux`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_adr_incendie_siteId` ON `adr_incendie` (`siteId`)")
        // Unique on localId alone, so a local has at most one analysis row. Inserting a second row
        // for local 12 fails unless the statement replaces the first.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_adr_incendie_localId` ON `adr_incendie` (`localId`)")
        // Only siteId is checked. localPcId is nullable and idTabletteLocal is a required integer,
        // neither tied to another table by a constraint.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `adr_tombes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `siteId` INTEGER NOT NULL, `localPcId` INTEGER, `idTabletteLocal` INTEGER NOT NULL, FOREIGN KEY(`siteId`) REFERENCES `sites`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_adr_tombes_siteId` ON `adr_tombes` (`siteId`)")
        // Same shape as adr_tombes, with pcId nullable and idTablette required. It cascades only
        // from sites.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `site_local_tombes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `siteId` INTEGER NOT NULL, `pcId` INTEGER, `idTablette` INTEGER NOT NULL, FOREIGN KEY(`siteId`) REFERENCES `sites`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_site_local_tombes_siteId` ON `site_local_tombes` (`siteId`)")
        // Room's bookkeeping table, created in the same pass so the file carries its identity from
        // the start.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Writes the same identity hash the delegate was built with, in the fixed row 42. INSERT
        // OR REPLACE keeps it a single row if createAllTables runs again. On later opens Room
        // reads this value back and compares it with the delegate's hashes.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '46c1ee7404f72fb164bf6ad50cb34555')")
      }

      // Called when Room rebuilds the file destructively. Dropping a table also drops its indexes,
      // so no DROP INDEX is needed. room_master_table is not in the list, so its row stays until
      // createAllTables overwrites it. IF EXISTS lets the drop run on a file that lacks some of
      // these tables.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `sites`")
        connection.execSQL("DROP TABLE IF EXISTS `site_types_locaux`")
        connection.execSQL("DROP TABLE IF EXISTS `site_locaux`")
        connection.execSQL("DROP TABLE IF EXISTS `site_local_photos`")
        connection.execSQL("DROP TABLE IF EXISTS `vlt_fiches`")
        connection.execSQL("DROP TABLE IF EXISTS `vlt_photos`")
        connection.execSQL("DROP TABLE IF EXISTS `machines`")
        connection.execSQL("DROP TABLE IF EXISTS `machine_reponses`")
        connection.execSQL("DROP TABLE IF EXISTS `machine_photos`")
        connection.execSQL("DROP TABLE IF EXISTS `equip_types`")
        connection.execSQL("DROP TABLE IF EXISTS `equip_modeles`")
        connection.execSQL("DROP TABLE IF EXISTS `equip_criteres`")
        connection.execSQL("DROP TABLE IF EXISTS `equip_critere_choix`")
        connection.execSQL("DROP TABLE IF EXISTS `equip_champ_defs`")
        connection.execSQL("DROP TABLE IF EXISTS `equip_champ_choix`")
        connection.execSQL("DROP TABLE IF EXISTS `equipements`")
        connection.execSQL("DROP TABLE IF EXISTS `equip_champ_valeurs`")
        connection.execSQL("DROP TABLE IF EXISTS `equip_controles`")
        connection.execSQL("DROP TABLE IF EXISTS `equip_resultats`")
        connection.execSQL("DROP TABLE IF EXISTS `equip_photos`")
        connection.execSQL("DROP TABLE IF EXISTS `equip_campagnes`")
        connection.execSQL("DROP TABLE IF EXISTS `adr_incendie`")
        connection.execSQL("DROP TABLE IF EXISTS `adr_tombes`")
        connection.execSQL("DROP TABLE IF EXISTS `site_local_tombes`")
      }

      // Nothing runs after creation. Tables start empty and no seed rows are inserted here.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step. It removes the triggers Room keeps for FTS tables so a
      // migration can alter tables freely. This schema declares no FTS table, which leaves the
      // call nothing of its own to remove.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No work after a migration; validation of the result happens in onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks an existing file against the expected schema, one table at a time in the same order
      // as createAllTables. For each table it builds the expected TableInfo, reads the actual one
      // from the file and compares the two. The first mismatch returns a failed result naming that
      // table, and the tables after it are not checked. Only when all 24 match does it return
      // success. Every block below repeats the steps shown for sites.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // A LinkedHashMap keeps columns in insertion order for the printed message. Equality is
        // judged by column name, so the order itself does not decide a match.
        val _columnsSites: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The Column arguments are name, declared type, notNull, position in the primary key,
        // default value and origin. For id: "INTEGER", true, 1 means a non-null column and the
        // first and only key column. nom gets 0 because it is not part of the key.
        _columnsSites.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSites.put("nom", TableInfo.Column("nom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSites.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // sites has no foreign keys and no indexes, so both sets stay empty. The file must then
        // also have none for the comparison to pass.
        val _foreignKeysSites: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSites: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSites: TableInfo = TableInfo("sites", _columnsSites, _foreignKeysSites, _indicesSites)
        // Reads the table as it exists in the file, through SQLite's table, foreign-key and index
        // information, into the same TableInfo form.
        val _existingSites: TableInfo = TableInfo.read(connection, "sites")
        // The comparison covers name, columns, foreign keys and indexes. A single changed
        // nullability, such as pcId becoming NOT NULL in the file, is enough to fail.
        if (!_infoSites.equals(_existingSites)) {
          // A mismatch produces a message such as "sites(be.dralalin.gears3k.data.Site).\n
          // Expected:\n" followed by the expected TableInfo, then " Found:\n" followed by what the
          // file holds. The class name in the message ties the failing table to its entity.
          return RoomOpenDelegate.ValidationResult(false, "sites(be.dralalin.gears3k.data.Site).\n" + " Expected:\n" + _infoSites + "\n" + " Found:\n" + _existingSites)
        }
        val _columnsSiteTypesLocaux: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSiteTypesLocaux.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteTypesLocaux.put("siteId", TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteTypesLocaux.put("pcId", TableInfo.Column("pcId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteTypesLocaux.put("libelle", TableInfo.Column("libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteTypesLocaux.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSiteTypesLocaux: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns. Here that reads siteId → sites.id, delete CASCADE,
        // update NO ACTION, matching the clause in the CREATE TABLE text. Swapping the two action
        // strings would make every open fail validation.
        _foreignKeysSiteTypesLocaux.add(TableInfo.ForeignKey("sites", "CASCADE", "NO ACTION", listOf("siteId"), listOf("id")))
        val _indicesSiteTypesLocaux: MutableSet<TableInfo.Index> = mutableSetOf()
        // The Index arguments are name, unique flag, columns and sort orders, one order per
        // column. The name must match the CREATE INDEX text exactly, since indexes are matched by
        // name.
        _indicesSiteTypesLocaux.add(TableInfo.Index("index_site_types_locaux_siteId", false, listOf("siteId"), listOf("ASC")))
        // true marks the unique index. If a file held this index as non-unique, validation would
        // report it under the Found section and fail.
        _indicesSiteTypesLocaux.add(TableInfo.Index("index_site_types_locaux_siteId_pcId", true, listOf("siteId", "pcId"), listOf("ASC", "ASC")))
        val _infoSiteTypesLocaux: TableInfo = TableInfo("site_types_locaux", _columnsSiteTypesLocaux, _foreignKeysSiteTypesLocaux, _indicesSiteTypesLocaux)
        val _existingSiteTypesLocaux: TableInfo = TableInfo.read(connection, "site_types_locaux")
        if (!_infoSiteTypesLocaux.equals(_existingSiteTypesLocaux)) {
          return RoomOpenDelegate.ValidationResult(false, "site_types_locaux(be.dralalin.gears3k.data.SiteTypeLocal).\n" + " Expected:\n" + _infoSiteTypesLocaux + "\n" + " Found:\n" + _existingSiteTypesLocaux)
        }
        val _columnsSiteLocaux: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSiteLocaux.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocaux.put("siteId", TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocaux.put("pcId", TableInfo.Column("pcId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocaux.put("parentPcId", TableInfo.Column("parentPcId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocaux.put("typePcId", TableInfo.Column("typePcId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocaux.put("nom", TableInfo.Column("nom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocaux.put("localisation", TableInfo.Column("localisation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // surface is declared "REAL" with notNull false, matching the nullable REAL in the DDL.
        // Changing either the type string or the flag on one side only breaks the match.
        _columnsSiteLocaux.put("surface", TableInfo.Column("surface", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocaux.put("occupationMax", TableInfo.Column("occupationMax", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocaux.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocaux.put("parentLocalId", TableInfo.Column("parentLocalId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocaux.put("typeLocalId", TableInfo.Column("typeLocalId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSiteLocaux: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSiteLocaux.add(TableInfo.ForeignKey("sites", "CASCADE", "NO ACTION", listOf("siteId"), listOf("id")))
        val _indicesSiteLocaux: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSiteLocaux.add(TableInfo.Index("index_site_locaux_siteId", false, listOf("siteId"), listOf("ASC")))
        _indicesSiteLocaux.add(TableInfo.Index("index_site_locaux_siteId_pcId", true, listOf("siteId", "pcId"), listOf("ASC", "ASC")))
        _indicesSiteLocaux.add(TableInfo.Index("index_site_locaux_siteId_parentPcId", false, listOf("siteId", "parentPcId"), listOf("ASC", "ASC")))
        val _infoSiteLocaux: TableInfo = TableInfo("site_locaux", _columnsSiteLocaux, _foreignKeysSiteLocaux, _indicesSiteLocaux)
        val _existingSiteLocaux: TableInfo = TableInfo.read(connection, "site_locaux")
        if (!_infoSiteLocaux.equals(_existingSiteLocaux)) {
          return RoomOpenDelegate.ValidationResult(false, "site_locaux(be.dralalin.gears3k.data.SiteLocal).\n" + " Expected:\n" + _infoSiteLocaux + "\n" + " Found:\n" + _existingSiteLocaux)
        }
        val _columnsSiteLocalPhotos: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSiteLocalPhotos.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocalPhotos.put("localId", TableInfo.Column("localId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocalPhotos.put("fichier", TableInfo.Column("fichier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocalPhotos.put("ordre", TableInfo.Column("ordre", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocalPhotos.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSiteLocalPhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSiteLocalPhotos.add(TableInfo.ForeignKey("site_locaux", "CASCADE", "NO ACTION", listOf("localId"), listOf("id")))
        val _indicesSiteLocalPhotos: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSiteLocalPhotos.add(TableInfo.Index("index_site_local_photos_localId", false, listOf("localId"), listOf("ASC")))
        val _infoSiteLocalPhotos: TableInfo = TableInfo("site_local_photos", _columnsSiteLocalPhotos, _foreignKeysSiteLocalPhotos, _indicesSiteLocalPhotos)
        val _existingSiteLocalPhotos: TableInfo = TableInfo.read(connection, "site_local_photos")
        if (!_infoSiteLocalPhotos.equals(_existingSiteLocalPhotos)) {
          return RoomOpenDelegate.ValidationResult(false, "site_local_photos(be.dralalin.gears3k.data.SiteLocalPhoto).\n" + " Expected:\n" + _infoSiteLocalPhotos + "\n" + " Found:\n" + _existingSiteLocalPhotos)
        }
        val _columnsVltFiches: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsVltFiches.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVltFiches.put("siteId", TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVltFiches.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVltFiches.put("titre", TableInfo.Column("titre", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVltFiches.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVltFiches.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVltFiches.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // exportedAt is the one column of vlt_fiches with notNull false, mirroring the TEXT column
        // without NOT NULL in the DDL.
        _columnsVltFiches.put("exportedAt", TableInfo.Column("exportedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVltFiches: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysVltFiches.add(TableInfo.ForeignKey("sites", "CASCADE", "NO ACTION", listOf("siteId"), listOf("id")))
        val _indicesVltFiches: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesVltFiches.add(TableInfo.Index("index_vlt_fiches_siteId", false, listOf("siteId"), listOf("ASC")))
        val _infoVltFiches: TableInfo = TableInfo("vlt_fiches", _columnsVltFiches, _foreignKeysVltFiches, _indicesVltFiches)
        val _existingVltFiches: TableInfo = TableInfo.read(connection, "vlt_fiches")
        if (!_infoVltFiches.equals(_existingVltFiches)) {
          return RoomOpenDelegate.ValidationResult(false, "vlt_fiches(be.dralalin.gears3k.data.VltFiche).\n" + " Expected:\n" + _infoVltFiches + "\n" + " Found:\n" + _existingVltFiches)
        }
        val _columnsVltPhotos: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsVltPhotos.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVltPhotos.put("ficheId", TableInfo.Column("ficheId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVltPhotos.put("fichier", TableInfo.Column("fichier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVltPhotos.put("ordre", TableInfo.Column("ordre", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVltPhotos.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVltPhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysVltPhotos.add(TableInfo.ForeignKey("vlt_fiches", "CASCADE", "NO ACTION", listOf("ficheId"), listOf("id")))
        val _indicesVltPhotos: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesVltPhotos.add(TableInfo.Index("index_vlt_photos_ficheId", false, listOf("ficheId"), listOf("ASC")))
        val _infoVltPhotos: TableInfo = TableInfo("vlt_photos", _columnsVltPhotos, _foreignKeysVltPhotos, _indicesVltPhotos)
        val _existingVltPhotos: TableInfo = TableInfo.read(connection, "vlt_photos")
        if (!_infoVltPhotos.equals(_existingVltPhotos)) {
          return RoomOpenDelegate.ValidationResult(false, "vlt_photos(be.dralalin.gears3k.data.VltPhoto).\n" + " Expected:\n" + _infoVltPhotos + "\n" + " Found:\n" + _existingVltPhotos)
        }
        val _columnsMachines: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMachines.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachines.put("siteId", TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachines.put("typeMachine", TableInfo.Column("typeMachine", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachines.put("marque", TableInfo.Column("marque", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachines.put("typeDesignation", TableInfo.Column("typeDesignation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachines.put("numeroSerie", TableInfo.Column("numeroSerie", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachines.put("dateFabrication", TableInfo.Column("dateFabrication", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachines.put("numeroInterne", TableInfo.Column("numeroInterne", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachines.put("autresInfos", TableInfo.Column("autresInfos", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachines.put("localNom", TableInfo.Column("localNom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachines.put("dateAnalyse", TableInfo.Column("dateAnalyse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachines.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachines.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Same nullable exportedAt as in vlt_fiches. All other machine columns are checked as TEXT
        // or INTEGER NOT NULL.
        _columnsMachines.put("exportedAt", TableInfo.Column("exportedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMachines: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMachines.add(TableInfo.ForeignKey("sites", "CASCADE", "NO ACTION", listOf("siteId"), listOf("id")))
        val _indicesMachines: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMachines.add(TableInfo.Index("index_machines_siteId", false, listOf("siteId"), listOf("ASC")))
        val _infoMachines: TableInfo = TableInfo("machines", _columnsMachines, _foreignKeysMachines, _indicesMachines)
        val _existingMachines: TableInfo = TableInfo.read(connection, "machines")
        if (!_infoMachines.equals(_existingMachines)) {
          return RoomOpenDelegate.ValidationResult(false, "machines(be.dralalin.gears3k.data.Machine).\n" + " Expected:\n" + _infoMachines + "\n" + " Found:\n" + _existingMachines)
        }
        val _columnsMachineReponses: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMachineReponses.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachineReponses.put("machineId", TableInfo.Column("machineId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachineReponses.put("code", TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachineReponses.put("conformite", TableInfo.Column("conformite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachineReponses.put("commentaire", TableInfo.Column("commentaire", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMachineReponses: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMachineReponses.add(TableInfo.ForeignKey("machines", "CASCADE", "NO ACTION", listOf("machineId"), listOf("id")))
        val _indicesMachineReponses: MutableSet<TableInfo.Index> = mutableSetOf()
        // The only index of machine_reponses is unique over two columns, so the file must hold
        // exactly this index, with this name and both columns in this order.
        _indicesMachineReponses.add(TableInfo.Index("index_machine_reponses_machineId_code", true, listOf("machineId", "code"), listOf("ASC", "ASC")))
        val _infoMachineReponses: TableInfo = TableInfo("machine_reponses", _columnsMachineReponses, _foreignKeysMachineReponses, _indicesMachineReponses)
        val _existingMachineReponses: TableInfo = TableInfo.read(connection, "machine_reponses")
        if (!_infoMachineReponses.equals(_existingMachineReponses)) {
          return RoomOpenDelegate.ValidationResult(false, "machine_reponses(be.dralalin.gears3k.data.MachineReponse).\n" + " Expected:\n" + _infoMachineReponses + "\n" + " Found:\n" + _existingMachineReponses)
        }
        val _columnsMachinePhotos: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMachinePhotos.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachinePhotos.put("machineId", TableInfo.Column("machineId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachinePhotos.put("fichier", TableInfo.Column("fichier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachinePhotos.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachinePhotos.put("ordre", TableInfo.Column("ordre", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMachinePhotos.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMachinePhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMachinePhotos.add(TableInfo.ForeignKey("machines", "CASCADE", "NO ACTION", listOf("machineId"), listOf("id")))
        val _indicesMachinePhotos: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMachinePhotos.add(TableInfo.Index("index_machine_photos_machineId", false, listOf("machineId"), listOf("ASC")))
        val _infoMachinePhotos: TableInfo = TableInfo("machine_photos", _columnsMachinePhotos, _foreignKeysMachinePhotos, _indicesMachinePhotos)
        val _existingMachinePhotos: TableInfo = TableInfo.read(connection, "machine_photos")
        if (!_infoMachinePhotos.equals(_existingMachinePhotos)) {
          return RoomOpenDelegate.ValidationResult(false, "machine_photos(be.dralalin.gears3k.data.MachinePhoto).\n" + " Expected:\n" + _infoMachinePhotos + "\n" + " Found:\n" + _existingMachinePhotos)
        }
        val _columnsEquipTypes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEquipTypes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipTypes.put("code", TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipTypes.put("libelle", TableInfo.Column("libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipTypes.put("categorieCode", TableInfo.Column("categorieCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipTypes.put("iconeSource", TableInfo.Column("iconeSource", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipTypes.put("iconeRef", TableInfo.Column("iconeRef", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipTypes.put("iconeSvg", TableInfo.Column("iconeSvg", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipTypes.put("codeIsoEvac", TableInfo.Column("codeIsoEvac", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The catalogue tables declare no foreign keys, so their sets stay empty, and a file that
        // had gained one would fail validation.
        val _foreignKeysEquipTypes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEquipTypes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEquipTypes.add(TableInfo.Index("index_equip_types_code", true, listOf("code"), listOf("ASC")))
        val _infoEquipTypes: TableInfo = TableInfo("equip_types", _columnsEquipTypes, _foreignKeysEquipTypes, _indicesEquipTypes)
        val _existingEquipTypes: TableInfo = TableInfo.read(connection, "equip_types")
        if (!_infoEquipTypes.equals(_existingEquipTypes)) {
          return RoomOpenDelegate.ValidationResult(false, "equip_types(be.dralalin.gears3k.data.EquipType).\n" + " Expected:\n" + _infoEquipTypes + "\n" + " Found:\n" + _existingEquipTypes)
        }
        val _columnsEquipModeles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEquipModeles.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipModeles.put("typeCode", TableInfo.Column("typeCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipModeles.put("code", TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipModeles.put("libelle", TableInfo.Column("libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipModeles.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // periodiciteMois checked as a nullable INTEGER, the only optional column of the
        // catalogue.
        _columnsEquipModeles.put("periodiciteMois", TableInfo.Column("periodiciteMois", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEquipModeles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEquipModeles: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEquipModeles.add(TableInfo.Index("index_equip_modeles_typeCode_code", true, listOf("typeCode", "code"), listOf("ASC", "ASC")))
        val _infoEquipModeles: TableInfo = TableInfo("equip_modeles", _columnsEquipModeles, _foreignKeysEquipModeles, _indicesEquipModeles)
        val _existingEquipModeles: TableInfo = TableInfo.read(connection, "equip_modeles")
        if (!_infoEquipModeles.equals(_existingEquipModeles)) {
          return RoomOpenDelegate.ValidationResult(false, "equip_modeles(be.dralalin.gears3k.data.EquipModele).\n" + " Expected:\n" + _infoEquipModeles + "\n" + " Found:\n" + _existingEquipModeles)
        }
        val _columnsEquipCriteres: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEquipCriteres.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCriteres.put("typeCode", TableInfo.Column("typeCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCriteres.put("modeleCode", TableInfo.Column("modeleCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCriteres.put("code", TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCriteres.put("libelle", TableInfo.Column("libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCriteres.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCriteres.put("typeReponse", TableInfo.Column("typeReponse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCriteres.put("obligatoire", TableInfo.Column("obligatoire", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCriteres.put("ordre", TableInfo.Column("ordre", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEquipCriteres: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEquipCriteres: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEquipCriteres.add(TableInfo.Index("index_equip_criteres_typeCode_modeleCode_code", true, listOf("typeCode", "modeleCode", "code"), listOf("ASC", "ASC", "ASC")))
        val _infoEquipCriteres: TableInfo = TableInfo("equip_criteres", _columnsEquipCriteres, _foreignKeysEquipCriteres, _indicesEquipCriteres)
        val _existingEquipCriteres: TableInfo = TableInfo.read(connection, "equip_criteres")
        if (!_infoEquipCriteres.equals(_existingEquipCriteres)) {
          return RoomOpenDelegate.ValidationResult(false, "equip_criteres(be.dralalin.gears3k.data.EquipCritere).\n" + " Expected:\n" + _infoEquipCriteres + "\n" + " Found:\n" + _existingEquipCriteres)
        }
        val _columnsEquipCritereChoix: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEquipCritereChoix.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCritereChoix.put("typeCode", TableInfo.Column("typeCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCritereChoix.put("modeleCode", TableInfo.Column("modeleCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCritereChoix.put("critereCode", TableInfo.Column("critereCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCritereChoix.put("code", TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCritereChoix.put("libelle", TableInfo.Column("libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCritereChoix.put("ordre", TableInfo.Column("ordre", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEquipCritereChoix: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEquipCritereChoix: MutableSet<TableInfo.Index> = mutableSetOf()
        // Four columns and four "ASC" entries. The two lists must have equal length and the same
        // order as the DDL key.
        _indicesEquipCritereChoix.add(TableInfo.Index("index_equip_critere_choix_typeCode_modeleCode_critereCode_code", true, listOf("typeCode", "modeleCode", "critereCode", "code"), listOf("ASC", "ASC", "ASC", "ASC")))
        val _infoEquipCritereChoix: TableInfo = TableInfo("equip_critere_choix", _columnsEquipCritereChoix, _foreignKeysEquipCritereChoix, _indicesEquipCritereChoix)
        val _existingEquipCritereChoix: TableInfo = TableInfo.read(connection, "equip_critere_choix")
        if (!_infoEquipCritereChoix.equals(_existingEquipCritereChoix)) {
          return RoomOpenDelegate.ValidationResult(false, "equip_critere_choix(be.dralalin.gears3k.data.EquipCritereChoix).\n" + " Expected:\n" + _infoEquipCritereChoix + "\n" + " Found:\n" + _existingEquipCritereChoix)
        }
        val _columnsEquipChampDefs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEquipChampDefs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampDefs.put("typeCode", TableInfo.Column("typeCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampDefs.put("code", TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampDefs.put("libelle", TableInfo.Column("libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampDefs.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampDefs.put("typeDonnee", TableInfo.Column("typeDonnee", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampDefs.put("obligatoire", TableInfo.Column("obligatoire", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampDefs.put("unite", TableInfo.Column("unite", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampDefs.put("ordre", TableInfo.Column("ordre", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEquipChampDefs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEquipChampDefs: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEquipChampDefs.add(TableInfo.Index("index_equip_champ_defs_typeCode_code", true, listOf("typeCode", "code"), listOf("ASC", "ASC")))
        val _infoEquipChampDefs: TableInfo = TableInfo("equip_champ_defs", _columnsEquipChampDefs, _foreignKeysEquipChampDefs, _indicesEquipChampDefs)
        val _existingEquipChampDefs: TableInfo = TableInfo.read(connection, "equip_champ_defs")
        if (!_infoEquipChampDefs.equals(_existingEquipChampDefs)) {
          return RoomOpenDelegate.ValidationResult(false, "equip_champ_defs(be.dralalin.gears3k.data.EquipChampDef).\n" + " Expected:\n" + _infoEquipChampDefs + "\n" + " Found:\n" + _existingEquipChampDefs)
        }
        val _columnsEquipChampChoix: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEquipChampChoix.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampChoix.put("typeCode", TableInfo.Column("typeCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampChoix.put("champCode", TableInfo.Column("champCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampChoix.put("code", TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampChoix.put("libelle", TableInfo.Column("libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampChoix.put("ordre", TableInfo.Column("ordre", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEquipChampChoix: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEquipChampChoix: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEquipChampChoix.add(TableInfo.Index("index_equip_champ_choix_typeCode_champCode_code", true, listOf("typeCode", "champCode", "code"), listOf("ASC", "ASC", "ASC")))
        val _infoEquipChampChoix: TableInfo = TableInfo("equip_champ_choix", _columnsEquipChampChoix, _foreignKeysEquipChampChoix, _indicesEquipChampChoix)
        val _existingEquipChampChoix: TableInfo = TableInfo.read(connection, "equip_champ_choix")
        if (!_infoEquipChampChoix.equals(_existingEquipChampChoix)) {
          return RoomOpenDelegate.ValidationResult(false, "equip_champ_choix(be.dralalin.gears3k.data.EquipChampChoix).\n" + " Expected:\n" + _infoEquipChampChoix + "\n" + " Found:\n" + _existingEquipChampChoix)
        }
        val _columnsEquipements: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEquipements.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("siteId", TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("pcId", TableInfo.Column("pcId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("typeCode", TableInfo.Column("typeCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("reference", TableInfo.Column("reference", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("codeBarre", TableInfo.Column("codeBarre", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("libelle", TableInfo.Column("libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("situation", TableInfo.Column("situation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("localPcId", TableInfo.Column("localPcId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("localisation", TableInfo.Column("localisation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("localNom", TableInfo.Column("localNom", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("marque", TableInfo.Column("marque", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("modele", TableInfo.Column("modele", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("numeroSerie", TableInfo.Column("numeroSerie", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("dateFabrication", TableInfo.Column("dateFabrication", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("dateInstallation", TableInfo.Column("dateInstallation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("dateMiseEnService", TableInfo.Column("dateMiseEnService", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("dateFinService", TableInfo.Column("dateFinService", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("remarques", TableInfo.Column("remarques", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("declasse", TableInfo.Column("declasse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("nfcProgramme", TableInfo.Column("nfcProgramme", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // nfcProgrammeLe is checked as nullable TEXT, while nfcProgramme just above is a required
        // INTEGER. The two columns differ in both type and nullability.
        _columnsEquipements.put("nfcProgrammeLe", TableInfo.Column("nfcProgrammeLe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipements.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEquipements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysEquipements.add(TableInfo.ForeignKey("sites", "CASCADE", "NO ACTION", listOf("siteId"), listOf("id")))
        val _indicesEquipements: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEquipements.add(TableInfo.Index("index_equipements_siteId", false, listOf("siteId"), listOf("ASC")))
        _indicesEquipements.add(TableInfo.Index("index_equipements_siteId_reference", false, listOf("siteId", "reference"), listOf("ASC", "ASC")))
        _indicesEquipements.add(TableInfo.Index("index_equipements_siteId_codeBarre", false, listOf("siteId", "codeBarre"), listOf("ASC", "ASC")))
        _indicesEquipements.add(TableInfo.Index("index_equipements_siteId_pcId", false, listOf("siteId", "pcId"), listOf("ASC", "ASC")))
        val _infoEquipements: TableInfo = TableInfo("equipements", _columnsEquipements, _foreignKeysEquipements, _indicesEquipements)
        val _existingEquipements: TableInfo = TableInfo.read(connection, "equipements")
        if (!_infoEquipements.equals(_existingEquipements)) {
          return RoomOpenDelegate.ValidationResult(false, "equipements(be.dralalin.gears3k.data.Equipement).\n" + " Expected:\n" + _infoEquipements + "\n" + " Found:\n" + _existingEquipements)
        }
        val _columnsEquipChampValeurs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEquipChampValeurs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampValeurs.put("equipementId", TableInfo.Column("equipementId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampValeurs.put("codeChamp", TableInfo.Column("codeChamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampValeurs.put("valeurTexte", TableInfo.Column("valeurTexte", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The two optional value columns, valeurNombre as REAL and valeurBooleen as INTEGER, are
        // the only nullable ones in equip_champ_valeurs.
        _columnsEquipChampValeurs.put("valeurNombre", TableInfo.Column("valeurNombre", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampValeurs.put("valeurBooleen", TableInfo.Column("valeurBooleen", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipChampValeurs.put("valeurDate", TableInfo.Column("valeurDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEquipChampValeurs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysEquipChampValeurs.add(TableInfo.ForeignKey("equipements", "CASCADE", "NO ACTION", listOf("equipementId"), listOf("id")))
        val _indicesEquipChampValeurs: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEquipChampValeurs.add(TableInfo.Index("index_equip_champ_valeurs_equipementId", false, listOf("equipementId"), listOf("ASC")))
        _indicesEquipChampValeurs.add(TableInfo.Index("index_equip_champ_valeurs_equipementId_codeChamp", true, listOf("equipementId", "codeChamp"), listOf("ASC", "ASC")))
        val _infoEquipChampValeurs: TableInfo = TableInfo("equip_champ_valeurs", _columnsEquipChampValeurs, _foreignKeysEquipChampValeurs, _indicesEquipChampValeurs)
        val _existingEquipChampValeurs: TableInfo = TableInfo.read(connection, "equip_champ_valeurs")
        if (!_infoEquipChampValeurs.equals(_existingEquipChampValeurs)) {
          return RoomOpenDelegate.ValidationResult(false, "equip_champ_valeurs(be.dralalin.gears3k.data.EquipChampValeur).\n" + " Expected:\n" + _infoEquipChampValeurs + "\n" + " Found:\n" + _existingEquipChampValeurs)
        }
        val _columnsEquipControles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEquipControles.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipControles.put("equipementId", TableInfo.Column("equipementId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipControles.put("typeCode", TableInfo.Column("typeCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipControles.put("modeleCode", TableInfo.Column("modeleCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipControles.put("dateControle", TableInfo.Column("dateControle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipControles.put("controleur", TableInfo.Column("controleur", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipControles.put("resultatGlobal", TableInfo.Column("resultatGlobal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipControles.put("remarques", TableInfo.Column("remarques", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipControles.put("exportedAt", TableInfo.Column("exportedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipControles.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipControles.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEquipControles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysEquipControles.add(TableInfo.ForeignKey("equipements", "CASCADE", "NO ACTION", listOf("equipementId"), listOf("id")))
        val _indicesEquipControles: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEquipControles.add(TableInfo.Index("index_equip_controles_equipementId", false, listOf("equipementId"), listOf("ASC")))
        val _infoEquipControles: TableInfo = TableInfo("equip_controles", _columnsEquipControles, _foreignKeysEquipControles, _indicesEquipControles)
        val _existingEquipControles: TableInfo = TableInfo.read(connection, "equip_controles")
        if (!_infoEquipControles.equals(_existingEquipControles)) {
          return RoomOpenDelegate.ValidationResult(false, "equip_controles(be.dralalin.gears3k.data.EquipControle).\n" + " Expected:\n" + _infoEquipControles + "\n" + " Found:\n" + _existingEquipControles)
        }
        val _columnsEquipResultats: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEquipResultats.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipResultats.put("controleId", TableInfo.Column("controleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipResultats.put("codeCritere", TableInfo.Column("codeCritere", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipResultats.put("libelleCritere", TableInfo.Column("libelleCritere", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipResultats.put("typeReponse", TableInfo.Column("typeReponse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // conforme is a nullable INTEGER here, unlike conformite in machine_reponses, which is
        // required. A result may therefore leave conformity unset.
        _columnsEquipResultats.put("conforme", TableInfo.Column("conforme", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipResultats.put("valeurTexte", TableInfo.Column("valeurTexte", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipResultats.put("valeurNombre", TableInfo.Column("valeurNombre", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipResultats.put("valeurDate", TableInfo.Column("valeurDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipResultats.put("remarque", TableInfo.Column("remarque", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEquipResultats: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysEquipResultats.add(TableInfo.ForeignKey("equip_controles", "CASCADE", "NO ACTION", listOf("controleId"), listOf("id")))
        val _indicesEquipResultats: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEquipResultats.add(TableInfo.Index("index_equip_resultats_controleId", false, listOf("controleId"), listOf("ASC")))
        val _infoEquipResultats: TableInfo = TableInfo("equip_resultats", _columnsEquipResultats, _foreignKeysEquipResultats, _indicesEquipResultats)
        val _existingEquipResultats: TableInfo = TableInfo.read(connection, "equip_resultats")
        if (!_infoEquipResultats.equals(_existingEquipResultats)) {
          return RoomOpenDelegate.ValidationResult(false, "equip_resultats(be.dralalin.gears3k.data.EquipResultat).\n" + " Expected:\n" + _infoEquipResultats + "\n" + " Found:\n" + _existingEquipResultats)
        }
        val _columnsEquipPhotos: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEquipPhotos.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipPhotos.put("equipementId", TableInfo.Column("equipementId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // controleId is checked as a nullable column with its own index. No ForeignKey entry is
        // added for it below, so a file must not have such a constraint either.
        _columnsEquipPhotos.put("controleId", TableInfo.Column("controleId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipPhotos.put("fichier", TableInfo.Column("fichier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipPhotos.put("libelle", TableInfo.Column("libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipPhotos.put("ordre", TableInfo.Column("ordre", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipPhotos.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEquipPhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysEquipPhotos.add(TableInfo.ForeignKey("equipements", "CASCADE", "NO ACTION", listOf("equipementId"), listOf("id")))
        val _indicesEquipPhotos: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEquipPhotos.add(TableInfo.Index("index_equip_photos_equipementId", false, listOf("equipementId"), listOf("ASC")))
        _indicesEquipPhotos.add(TableInfo.Index("index_equip_photos_controleId", false, listOf("controleId"), listOf("ASC")))
        val _infoEquipPhotos: TableInfo = TableInfo("equip_photos", _columnsEquipPhotos, _foreignKeysEquipPhotos, _indicesEquipPhotos)
        val _existingEquipPhotos: TableInfo = TableInfo.read(connection, "equip_photos")
        if (!_infoEquipPhotos.equals(_existingEquipPhotos)) {
          return RoomOpenDelegate.ValidationResult(false, "equip_photos(be.dralalin.gears3k.data.EquipPhoto).\n" + " Expected:\n" + _infoEquipPhotos + "\n" + " Found:\n" + _existingEquipPhotos)
        }
        val _columnsEquipCampagnes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEquipCampagnes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCampagnes.put("siteId", TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCampagnes.put("typeCode", TableInfo.Column("typeCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCampagnes.put("modeleCode", TableInfo.Column("modeleCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCampagnes.put("dateControle", TableInfo.Column("dateControle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCampagnes.put("nbPrevus", TableInfo.Column("nbPrevus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCampagnes.put("nbFaits", TableInfo.Column("nbFaits", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCampagnes.put("partielle", TableInfo.Column("partielle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // clotureeAt is checked as TEXT NOT NULL, matching the DDL. It must stay in step if it
        // ever becomes optional.
        _columnsEquipCampagnes.put("clotureeAt", TableInfo.Column("clotureeAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCampagnes.put("remarques", TableInfo.Column("remarques", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEquipCampagnes.put("exportedAt", TableInfo.Column("exportedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEquipCampagnes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysEquipCampagnes.add(TableInfo.ForeignKey("sites", "CASCADE", "NO ACTION", listOf("siteId"), listOf("id")))
        val _indicesEquipCampagnes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEquipCampagnes.add(TableInfo.Index("index_equip_campagnes_siteId", false, listOf("siteId"), listOf("ASC")))
        _indicesEquipCampagnes.add(TableInfo.Index("index_equip_campagnes_dateControle", false, listOf("dateControle"), listOf("ASC")))
        val _infoEquipCampagnes: TableInfo = TableInfo("equip_campagnes", _columnsEquipCampagnes, _foreignKeysEquipCampagnes, _indicesEquipCampagnes)
        val _existingEquipCampagnes: TableInfo = TableInfo.read(connection, "equip_campagnes")
        if (!_infoEquipCampagnes.equals(_existingEquipCampagnes)) {
          return RoomOpenDelegate.ValidationResult(false, "equip_campagnes(be.dralalin.gears3k.data.EquipCampagne).\n" + " Expected:\n" + _infoEquipCampagnes + "\n" + " Found:\n" + _existingEquipCampagnes)
        }
        val _columnsAdrIncendie: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAdrIncendie.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("siteId", TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("localId", TableInfo.Column("localId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("connuePc", TableInfo.Column("connuePc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("dirty", TableInfo.Column("dirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("realiseePar", TableInfo.Column("realiseePar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("dateAnalyse", TableInfo.Column("dateAnalyse", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("scenarios", TableInfo.Column("scenarios", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("consequences", TableInfo.Column("consequences", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("chargeLibelle", TableInfo.Column("chargeLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("chargeValeur", TableInfo.Column("chargeValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("combustibiliteLibelle", TableInfo.Column("combustibiliteLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("combustibiliteValeur", TableInfo.Column("combustibiliteValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("energieLibelle", TableInfo.Column("energieLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("energieValeur", TableInfo.Column("energieValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("oxygeneLibelle", TableInfo.Column("oxygeneLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("oxygeneValeur", TableInfo.Column("oxygeneValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("rinLibelle", TableInfo.Column("rinLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("rinValeur", TableInfo.Column("rinValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("mesure1Libelle", TableInfo.Column("mesure1Libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("mesure1Valeur", TableInfo.Column("mesure1Valeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("mesure2Libelle", TableInfo.Column("mesure2Libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("mesure2Valeur", TableInfo.Column("mesure2Valeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("mesure3Libelle", TableInfo.Column("mesure3Libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("mesure3Valeur", TableInfo.Column("mesure3Valeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("mesure4Libelle", TableInfo.Column("mesure4Libelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("mesure4Valeur", TableInfo.Column("mesure4Valeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("rirLibelle", TableInfo.Column("rirLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("rirValeur", TableInfo.Column("rirValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("rirRemarque", TableInfo.Column("rirRemarque", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // methodeEvac is the one INTEGER among the scoring columns of adr_incendie. All other
        // scores are REAL and every label and remark is TEXT, each NOT NULL.
        _columnsAdrIncendie.put("methodeEvac", TableInfo.Column("methodeEvac", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("detectionLibelle", TableInfo.Column("detectionLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("detectionValeur", TableInfo.Column("detectionValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("distanceLibelle", TableInfo.Column("distanceLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("distanceValeur", TableInfo.Column("distanceValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("exercicesLibelle", TableInfo.Column("exercicesLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("exercicesValeur", TableInfo.Column("exercicesValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("sortiesLibelle", TableInfo.Column("sortiesLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("sortiesValeur", TableInfo.Column("sortiesValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("tempsEvacLibelle", TableInfo.Column("tempsEvacLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("tempsEvacValeur", TableInfo.Column("tempsEvacValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("revacLibelle", TableInfo.Column("revacLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("revacValeur", TableInfo.Column("revacValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("revacRemarque", TableInfo.Column("revacRemarque", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("sliLibelle", TableInfo.Column("sliLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("sliValeur", TableInfo.Column("sliValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("lciLibelle", TableInfo.Column("lciLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("lciValeur", TableInfo.Column("lciValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("lcirLibelle", TableInfo.Column("lcirLibelle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("lcirValeur", TableInfo.Column("lcirValeur", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrIncendie.put("lcirRemarque", TableInfo.Column("lcirRemarque", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAdrIncendie: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysAdrIncendie.add(TableInfo.ForeignKey("sites", "CASCADE", "NO ACTION", listOf("siteId"), listOf("id")))
        // A second foreign key for the same table. The keys sit in a set, so the order in which
        // the two are added does not affect the comparison.
        _foreignKeysAdrIncendie.add(TableInfo.ForeignKey("site_locaux", "CASCADE", "NO ACTION", listOf("localId"), listOf("id")))
        val _indicesAdrIncendie: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesAdrIncendie.add(TableInfo.Index("index_adr_incendie_siteId", false, listOf("siteId"), listOf("ASC")))
        // Unique on localId alone, matching the one-analysis-per-local index in the DDL.
        _indicesAdrIncendie.add(TableInfo.Index("index_adr_incendie_localId", true, listOf("localId"), listOf("ASC")))
        val _infoAdrIncendie: TableInfo = TableInfo("adr_incendie", _columnsAdrIncendie, _foreignKeysAdrIncendie, _indicesAdrIncendie)
        val _existingAdrIncendie: TableInfo = TableInfo.read(connection, "adr_incendie")
        if (!_infoAdrIncendie.equals(_existingAdrIncendie)) {
          return RoomOpenDelegate.ValidationResult(false, "adr_incendie(be.dralalin.gears3k.data.AdrIncendie).\n" + " Expected:\n" + _infoAdrIncendie + "\n" + " Found:\n" + _existingAdrIncendie)
        }
        val _columnsAdrTombes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAdrTombes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrTombes.put("siteId", TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrTombes.put("localPcId", TableInfo.Column("localPcId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAdrTombes.put("idTabletteLocal", TableInfo.Column("idTabletteLocal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAdrTombes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysAdrTombes.add(TableInfo.ForeignKey("sites", "CASCADE", "NO ACTION", listOf("siteId"), listOf("id")))
        val _indicesAdrTombes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesAdrTombes.add(TableInfo.Index("index_adr_tombes_siteId", false, listOf("siteId"), listOf("ASC")))
        val _infoAdrTombes: TableInfo = TableInfo("adr_tombes", _columnsAdrTombes, _foreignKeysAdrTombes, _indicesAdrTombes)
        val _existingAdrTombes: TableInfo = TableInfo.read(connection, "adr_tombes")
        if (!_infoAdrTombes.equals(_existingAdrTombes)) {
          return RoomOpenDelegate.ValidationResult(false, "adr_tombes(be.dralalin.gears3k.data.AdrTombe).\n" + " Expected:\n" + _infoAdrTombes + "\n" + " Found:\n" + _existingAdrTombes)
        }
        val _columnsSiteLocalTombes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSiteLocalTombes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocalTombes.put("siteId", TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocalTombes.put("pcId", TableInfo.Column("pcId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSiteLocalTombes.put("idTablette", TableInfo.Column("idTablette", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSiteLocalTombes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSiteLocalTombes.add(TableInfo.ForeignKey("sites", "CASCADE", "NO ACTION", listOf("siteId"), listOf("id")))
        val _indicesSiteLocalTombes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSiteLocalTombes.add(TableInfo.Index("index_site_local_tombes_siteId", false, listOf("siteId"), listOf("ASC")))
        val _infoSiteLocalTombes: TableInfo = TableInfo("site_local_tombes", _columnsSiteLocalTombes, _foreignKeysSiteLocalTombes, _indicesSiteLocalTombes)
        val _existingSiteLocalTombes: TableInfo = TableInfo.read(connection, "site_local_tombes")
        if (!_infoSiteLocalTombes.equals(_existingSiteLocalTombes)) {
          return RoomOpenDelegate.ValidationResult(false, "site_local_tombes(be.dralalin.gears3k.data.SiteLocalTombe).\n" + " Expected:\n" + _infoSiteLocalTombes + "\n" + " Found:\n" + _existingSiteLocalTombes)
        }
        // Reached only after all 24 tables matched. A null message accompanies success.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // Room keeps this delegate and calls its hooks for the lifetime of the database.
    return _openDelegate
  }

  /**
   * Lists the tables whose changes Room watches. A write to any named table marks it invalidated,
   * and observers of queries reading that table are re-run. The shadow-table map stays empty
   * because no FTS tables exist, and the view map stays empty because no views exist. A table left
   * out of this list would change without notifying anyone.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "sites", "site_types_locaux", "site_locaux", "site_local_photos", "vlt_fiches", "vlt_photos", "machines", "machine_reponses", "machine_photos", "equip_types", "equip_modeles", "equip_criteres", "equip_critere_choix", "equip_champ_defs", "equip_champ_choix", "equipements", "equip_champ_valeurs", "equip_controles", "equip_resultats", "equip_photos", "equip_campagnes", "adr_incendie", "adr_tombes", "site_local_tombes")
  }

  /**
   * Deletes all rows from the 24 tables but keeps the tables themselves. The true flag tells the
   * base class the schema has foreign keys, so it relaxes their checking while it empties the
   * tables. That lets the list run parent first without tripping the constraints. The cascades add
   * nothing here because every child table is emptied as well.
   */
  public override fun clearAllTables() {
    super.performClear(true, "sites", "site_types_locaux", "site_locaux", "site_local_photos", "vlt_fiches", "vlt_photos", "machines", "machine_reponses", "machine_photos", "equip_types", "equip_modeles", "equip_criteres", "equip_critere_choix", "equip_champ_defs", "equip_champ_choix", "equipements", "equip_champ_valeurs", "equip_controles", "equip_resultats", "equip_photos", "equip_campagnes", "adr_incendie", "adr_tombes", "site_local_tombes")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing. Room
   * checks this against the converters provided when the database is built. All 24 DAOs are
   * listed, matching the lazy holders above.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SiteDao::class, SiteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SiteTypeLocalDao::class, SiteTypeLocalDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SiteLocalDao::class, SiteLocalDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SiteLocalPhotoDao::class, SiteLocalPhotoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VltFicheDao::class, VltFicheDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VltPhotoDao::class, VltPhotoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MachineDao::class, MachineDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MachineReponseDao::class, MachineReponseDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MachinePhotoDao::class, MachinePhotoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EquipTypeDao::class, EquipTypeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EquipModeleDao::class, EquipModeleDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EquipCritereDao::class, EquipCritereDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EquipCritereChoixDao::class, EquipCritereChoixDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EquipChampDefDao::class, EquipChampDefDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EquipChampChoixDao::class, EquipChampChoixDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EquipChampValeurDao::class, EquipChampValeurDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EquipementDao::class, EquipementDao_Impl.getRequiredConverters())
    // This implementation exposes its list as a property rather than a getRequiredConverters
    // function. Either form supplies the same kind of list to the map.
    _typeConvertersMap.put(EquipControleDao::class, EquipControleDao_Impl.requiredConverters)
    _typeConvertersMap.put(EquipResultatDao::class, EquipResultatDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EquipPhotoDao::class, EquipPhotoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EquipCampagneDao::class, EquipCampagneDao_Impl.getRequiredConverters())
    // Read as a property, like the equip_controles entry above.
    _typeConvertersMap.put(AdrIncendieDao::class, AdrIncendieDao_Impl.requiredConverters)
    _typeConvertersMap.put(AdrTombeDao::class, AdrTombeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SiteLocalTombeDao::class, SiteLocalTombeDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no auto-migration spec classes are needed. Together with the empty list
   * from createAutoMigrations, this class adds no upgrade steps from earlier versions to 15.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The map of spec instances is ignored and an empty list returned, so no auto migration is ever
   * produced here.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each getter returns the lazy value. The first call builds the DAO and later calls return that
   * same object, so callers may keep or re-fetch a DAO freely.
   */
  public override fun siteDao(): SiteDao = _siteDao.value

  public override fun siteTypeLocalDao(): SiteTypeLocalDao = _siteTypeLocalDao.value

  public override fun siteLocalDao(): SiteLocalDao = _siteLocalDao.value

  public override fun siteLocalPhotoDao(): SiteLocalPhotoDao = _siteLocalPhotoDao.value

  public override fun vltFicheDao(): VltFicheDao = _vltFicheDao.value

  public override fun vltPhotoDao(): VltPhotoDao = _vltPhotoDao.value

  public override fun machineDao(): MachineDao = _machineDao.value

  public override fun machineReponseDao(): MachineReponseDao = _machineReponseDao.value

  public override fun machinePhotoDao(): MachinePhotoDao = _machinePhotoDao.value

  public override fun equipTypeDao(): EquipTypeDao = _equipTypeDao.value

  public override fun equipModeleDao(): EquipModeleDao = _equipModeleDao.value

  public override fun equipCritereDao(): EquipCritereDao = _equipCritereDao.value

  public override fun equipCritereChoixDao(): EquipCritereChoixDao = _equipCritereChoixDao.value

  public override fun equipChampDefDao(): EquipChampDefDao = _equipChampDefDao.value

  public override fun equipChampChoixDao(): EquipChampChoixDao = _equipChampChoixDao.value

  public override fun equipChampValeurDao(): EquipChampValeurDao = _equipChampValeurDao.value

  public override fun equipementDao(): EquipementDao = _equipementDao.value

  public override fun equipControleDao(): EquipControleDao = _equipControleDao.value

  public override fun equipResultatDao(): EquipResultatDao = _equipResultatDao.value

  public override fun equipPhotoDao(): EquipPhotoDao = _equipPhotoDao.value

  public override fun equipCampagneDao(): EquipCampagneDao = _equipCampagneDao.value

  public override fun adrIncendieDao(): AdrIncendieDao = _adrIncendieDao.value

  public override fun adrTombeDao(): AdrTombeDao = _adrTombeDao.value

  /**
   * The last getter, for site_local_tombes. As with the others, it shares the single lazily built
   * instance rather than creating a new DAO per call.
   */
  public override fun siteLocalTombeDao(): SiteLocalTombeDao = _siteLocalTombeDao.value
}
