package be.dralalin.gears3k.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Base Room locale de la tablette.
 */
@Database(
    entities = [
        Site::class,
        Machine::class, MachineReponse::class, MachinePhoto::class,
        Equipement::class, EquipType::class, EquipModele::class,
        EquipCritere::class, EquipCritereChoix::class,
        SiteTypeLocal::class, SiteLocal::class, SiteLocalPhoto::class,
        SiteLocalTombe::class,
        EquipControle::class, EquipResultat::class, EquipPhoto::class,
        AdrIncendie::class, AdrTombe::class,
        EquipChampDef::class, EquipChampChoix::class, EquipChampValeur::class,
        EquipCampagne::class,
        VltFiche::class, VltPhoto::class
    ],
    version = AppDatabase.SCHEMA_VERSION,
    exportSchema = false
)
/**
 * Room generates the concrete subclass. After migrating, Room checks the resulting tables against
 * the entities listed above and fails to open on a mismatch, so every column added by a migration
 * must match an entity field.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * Each accessor returns a Room-generated DAO that runs its queries on this database instance;
     * callers never build DAOs themselves.
     */
    abstract fun siteDao(): SiteDao
    abstract fun machineDao(): MachineDao
    abstract fun equipementDao(): EquipementDao
    abstract fun siteLocalDao(): SiteLocalDao
    abstract fun siteLocalTombeDao(): SiteLocalTombeDao
    abstract fun equipCampagneDao(): EquipCampagneDao
    abstract fun adrIncendieDao(): AdrIncendieDao
    abstract fun adrTombeDao(): AdrTombeDao
    abstract fun equipChampDefDao(): EquipChampDefDao
    abstract fun equipChampChoixDao(): EquipChampChoixDao
    abstract fun equipChampValeurDao(): EquipChampValeurDao
    abstract fun siteLocalPhotoDao(): SiteLocalPhotoDao
    abstract fun equipControleDao(): EquipControleDao
    abstract fun equipCritereChoixDao(): EquipCritereChoixDao
    abstract fun equipCritereDao(): EquipCritereDao
    abstract fun equipModeleDao(): EquipModeleDao
    abstract fun equipPhotoDao(): EquipPhotoDao
    abstract fun equipResultatDao(): EquipResultatDao
    abstract fun equipTypeDao(): EquipTypeDao
    abstract fun machinePhotoDao(): MachinePhotoDao
    abstract fun machineReponseDao(): MachineReponseDao
    abstract fun siteTypeLocalDao(): SiteTypeLocalDao
    abstract fun vltFicheDao(): VltFicheDao
    abstract fun vltPhotoDao(): VltPhotoDao

    companion object {
        const val SCHEMA_VERSION = 15

        /**
         * Nothing here caches the result, so each call goes through the builder again and yields a
         * separate database object.
         */
        fun creer(context: Context): AppDatabase {
            // The database keeps the application context rather than the caller's, so an Activity
            // passed in is not kept alive by it.
            val appContext = context.applicationContext
            // Room stores the file as gears3k.db in the app's database directory. On open, Room
            // picks the migrations whose start and end versions chain from the file's version to
            // SCHEMA_VERSION, and runs them in that order.
            return Room.databaseBuilder(
                appContext, AppDatabase::class.java, "gears3k.db"
            )
                .addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6,
                    MIGRATION_6_7,
                    MIGRATION_7_8,
                    MIGRATION_8_9,
                    MIGRATION_9_10,
                    MIGRATION_10_11,
                    MIGRATION_11_12,
                    MIGRATION_12_13,
                    MIGRATION_13_14,
                    MIGRATION_14_15
                )
                .build()
        }

        /**
         * Applies to databases still at version 1.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Rows already in vlt_photos get the column's default, because SQLite needs a
                // default to add a NOT NULL column to a table that already holds rows.
                db.execSQL("ALTER TABLE vlt_photos ADD COLUMN createdAt TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * Runs the same step as MIGRATION_3_4. For a file at version 2, Room runs both: the first
         * drop removes the index and the second drop finds nothing.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Safe to repeat because the helper's DROP uses IF EXISTS.
                retirerIndexNomSite(db)
            }
        }

        /**
         * Repeats the index removal for files that reach version 3 by another route; the IF EXISTS
         * guard keeps it harmless otherwise.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                retirerIndexNomSite(db)
            }
        }

        /**
         * Adds the machine tables. The helper uses CREATE ... IF NOT EXISTS, so tables that are
         * already present are left as they are.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // MIGRATION_6_7 calls the same helper again, behind a tableExiste check.
                creerTablesMachines(db)
            }
        }

        /**
         * Creates the equipment tables in their version 6 shape. Columns such as codeBarre,
         * localPcId, declasse and the NFC fields come from later migrations, so this helper must
         * not be edited to include them.
         */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                creerTablesEquipements(db)
            }
        }

        /** Icones des types d'equipement, localisation des equipements
         *  et tables machines si absentes. */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            // Three independent checks. Each one makes its part a no-op when the schema already
            // has it, so the migration also works on a file that is only partly at version 7.
            override fun migrate(db: SupportSQLiteDatabase) {
                // The four icon columns are added as a group, so only iconeSource is checked. The
                // other three are taken to be present whenever it is.
                if (!colonneExiste(db, "equip_types", "iconeSource")) {
                    db.execSQL("ALTER TABLE equip_types ADD COLUMN iconeSource TEXT NOT NULL DEFAULT ''")
                    db.execSQL("ALTER TABLE equip_types ADD COLUMN iconeRef TEXT NOT NULL DEFAULT ''")
                    db.execSQL("ALTER TABLE equip_types ADD COLUMN iconeSvg TEXT NOT NULL DEFAULT ''")
                    db.execSQL("ALTER TABLE equip_types ADD COLUMN codeIsoEvac TEXT NOT NULL DEFAULT ''")
                }
                // localNom is added together with localisation and is not checked on its own.
                if (!colonneExiste(db, "equipements", "localisation")) {
                    db.execSQL("ALTER TABLE equipements ADD COLUMN localisation TEXT NOT NULL DEFAULT ''")
                    db.execSQL("ALTER TABLE equipements ADD COLUMN localNom TEXT NOT NULL DEFAULT ''")
                }
                // A file at version 6 may still lack the machine tables; recreating them here
                // gives the machines entity a table before Room validates the schema.
                if (!tableExiste(db, "machines")) {
                    // Table machines absente : on la cree.
                    creerTablesMachines(db)
                }
            }
        }

        /** Code-barres des equipements. */
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            // The column is added only if missing. The backfill and the index below run on every
            // pass, and both are idempotent.
            override fun migrate(db: SupportSQLiteDatabase) {
                // In the UPDATE that follows, TRIM treats whitespace-only values as blank. For
                // example, a row with codeBarre '  ' and reference 'EXT-12' gets codeBarre
                // 'EXT-12'. A row whose reference is also blank keeps its blank code.
                if (!colonneExiste(db, "equipements", "codeBarre")) {
                    db.execSQL("ALTER TABLE equipements ADD COLUMN codeBarre TEXT NOT NULL DEFAULT ''")
                }
                // Un equipement sans code-barres reprend sa reference.
                db.execSQL(
                    "UPDATE equipements SET codeBarre = reference " +
                        "WHERE TRIM(codeBarre) = '' AND TRIM(reference) <> ''"
                )
                // Composite index for lookups by barcode within one site. IF NOT EXISTS lets the
                // migration run again without error.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_equipements_siteId_codeBarre " +
                        "ON equipements(siteId, codeBarre)"
                )
            }
        }

        /** Campagnes de controle, creees seulement si la table est absente. */
        private val MIGRATION_8_9 = object : Migration(8, 9) {
            // Unlike the other guards, this one returns early, so if the table exists its two
            // indexes are not created here either.
            override fun migrate(db: SupportSQLiteDatabase) {
                if (tableExiste(db, "equip_campagnes")) return
                // Deleting a site cascades to its campaigns. exportedAt is the only nullable
                // column, so every other value must be supplied on insert.
                db.execSQL(
                    """
            CREATE TABLE IF NOT EXISTS equip_campagnes (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                siteId INTEGER NOT NULL,
                typeCode TEXT NOT NULL,
                modeleCode TEXT NOT NULL,
                dateControle TEXT NOT NULL,
                nbPrevus INTEGER NOT NULL,
                nbFaits INTEGER NOT NULL,
                partielle INTEGER NOT NULL,
                clotureeAt TEXT NOT NULL,
                remarques TEXT NOT NULL,
                exportedAt TEXT,
                FOREIGN KEY(siteId) REFERENCES sites(id)
                    ON UPDATE NO ACTION ON DELETE CASCADE
            )
                    """.trimIndent()
                )
                // One index serves per-site queries and the other serves queries by control date.
                // Both are created only on the path where the table was just made.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_equip_campagnes_siteId " +
                        "ON equip_campagnes(siteId)"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_equip_campagnes_dateControle " +
                        "ON equip_campagnes(dateControle)"
                )
            }
        }

        /** Champs personnalises par type d'equipement. */
        private val MIGRATION_9_10 = object : Migration(9, 10) {
            // The helper relies on IF NOT EXISTS alone rather than on tableExiste, so existing
            // custom-field tables and their indexes are left untouched.
            override fun migrate(db: SupportSQLiteDatabase) {
                creerTablesChampsPerso(db)
            }
        }

        /** Tables des locaux et lien des equipements vers leur local. */
        private val MIGRATION_10_11 = object : Migration(10, 11) {
            // Creates the room tables first, then links equipment to a room.
            override fun migrate(db: SupportSQLiteDatabase) {
                // The helper also creates site_local_photos, so a file migrated through here
                // already has that table when MIGRATION_13_14 runs.
                creerTablesLocaux(db)
                if (!colonneExiste(db, "equipements", "localPcId")) {
                    // Nullable with no default, so existing equipment rows start with no room link
                    // (NULL).
                    db.execSQL("ALTER TABLE equipements ADD COLUMN localPcId INTEGER")
                }
            }
        }

        /** Declassement d'un equipement. */
        private val MIGRATION_11_12 = object : Migration(11, 12) {
            // The DEFAULT 0 gives existing equipment rows declasse = 0 when the column is added.
            override fun migrate(db: SupportSQLiteDatabase) {
                if (!colonneExiste(db, "equipements", "declasse")) {
                    db.execSQL("ALTER TABLE equipements ADD COLUMN declasse INTEGER NOT NULL DEFAULT 0")
                }
            }
        }

        /** Suivi de la programmation NFC des equipements. */
        private val MIGRATION_12_13 = object : Migration(12, 13) {
            // The two columns are checked separately, so a file that has only one of them still
            // gets the other.
            override fun migrate(db: SupportSQLiteDatabase) {
                if (!colonneExiste(db, "equipements", "nfcProgramme")) {
                    // The flag defaults to 0 for existing rows, while nfcProgrammeLe has no
                    // default and stays NULL until set.
                    db.execSQL("ALTER TABLE equipements ADD COLUMN nfcProgramme INTEGER NOT NULL DEFAULT 0")
                }
                if (!colonneExiste(db, "equipements", "nfcProgrammeLe")) {
                    db.execSQL("ALTER TABLE equipements ADD COLUMN nfcProgrammeLe TEXT")
                }
            }
        }

        /** Photos de la fiche local. */
        private val MIGRATION_13_14 = object : Migration(13, 14) {
            // Shares the helper with creerTablesLocaux. Its tableExiste guard makes this a no-op
            // on files that gained the table at MIGRATION_10_11.
            override fun migrate(db: SupportSQLiteDatabase) {
                creerTableSiteLocalPhotos(db)
            }
        }

        /** Lien hierarchique et type des locaux + tables ADR incendie. */
        private val MIGRATION_14_15 = object : Migration(14, 15) {
            // Adds nullable parentLocalId and typeLocalId links on site_locaux, then the ADR
            // tables. Existing rows get NULL in both new columns.
            override fun migrate(db: SupportSQLiteDatabase) {
                if (!colonneExiste(db, "site_locaux", "parentLocalId")) {
                    db.execSQL("ALTER TABLE site_locaux ADD COLUMN parentLocalId INTEGER")
                }
                if (!colonneExiste(db, "site_locaux", "typeLocalId")) {
                    db.execSQL("ALTER TABLE site_locaux ADD COLUMN typeLocalId INTEGER")
                }
                // Each ADR table is checked separately inside the helper, so any tables already
                // present are skipped.
                creerTablesAdr(db)
            }
        }

        /**
         * Creates machines, machine_reponses and machine_photos with IF NOT EXISTS. Deleting a
         * site cascades to its machines, and deleting a machine cascades to its responses and
         * photos. Each index statement comes after its table, because CREATE INDEX fails on a
         * table that does not exist yet.
         */
        private fun creerTablesMachines(db: SupportSQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `machines` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`siteId` INTEGER NOT NULL, " +
                    "`typeMachine` TEXT NOT NULL, " +
                    "`marque` TEXT NOT NULL, " +
                    "`typeDesignation` TEXT NOT NULL, " +
                    "`numeroSerie` TEXT NOT NULL, " +
                    "`dateFabrication` TEXT NOT NULL, " +
                    "`numeroInterne` TEXT NOT NULL, " +
                    "`autresInfos` TEXT NOT NULL, " +
                    "`localNom` TEXT NOT NULL, " +
                    "`dateAnalyse` TEXT NOT NULL, " +
                    "`createdAt` TEXT NOT NULL, " +
                    "`updatedAt` TEXT NOT NULL, " +
                    "`exportedAt` TEXT, " +
                    "FOREIGN KEY(`siteId`) REFERENCES `sites`(`id`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE)"
            )
            // siteId index for the per-site queries and for the cascade from sites.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_machines_siteId` ON `machines` (`siteId`)"
            )
            // conformite is stored as INTEGER; only exportedAt in machines and nothing in this
            // table is nullable.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `machine_reponses` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`machineId` INTEGER NOT NULL, " +
                    "`code` TEXT NOT NULL, " +
                    "`conformite` INTEGER NOT NULL, " +
                    "`commentaire` TEXT NOT NULL, " +
                    "FOREIGN KEY(`machineId`) REFERENCES `machines`(`id`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE)"
            )
            // Unique over (machineId, code): a machine has at most one response per code, and a
            // second insert of the same pair breaks the constraint unless the DAO resolves the
            // conflict.
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_machine_reponses_machineId_code` " +
                    "ON `machine_reponses` (`machineId`, `code`)"
            )
            // ordre is a plain integer that the code here does not make unique, so two photos of
            // one machine can share a value.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `machine_photos` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`machineId` INTEGER NOT NULL, " +
                    "`fichier` TEXT NOT NULL, " +
                    "`description` TEXT NOT NULL, " +
                    "`ordre` INTEGER NOT NULL, " +
                    "`createdAt` TEXT NOT NULL, " +
                    "FOREIGN KEY(`machineId`) REFERENCES `machines`(`id`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE)"
            )
            // Indexes machineId to speed up per-machine photo queries and the cascade from
            // machines.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_machine_photos_machineId` " +
                    "ON `machine_photos` (`machineId`)"
            )
        }

        /**
         * Creates the equipment reference tables, the equipment table and the control, result and
         * photo tables, all with IF NOT EXISTS. The reference tables link to each other only
         * through text codes and unique indexes, with no foreign keys.
         */
        private fun creerTablesEquipements(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS equip_types (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    code TEXT NOT NULL,
                    libelle TEXT NOT NULL,
                    categorieCode TEXT NOT NULL
                )
                """.trimIndent()
            )
            // Each type code can appear only once in equip_types.
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS index_equip_types_code " +
                    "ON equip_types(code)"
            )
            // periodiciteMois is the only nullable column, so a model may have no period.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS equip_modeles (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    typeCode TEXT NOT NULL,
                    code TEXT NOT NULL,
                    libelle TEXT NOT NULL,
                    description TEXT NOT NULL,
                    periodiciteMois INTEGER
                )
                """.trimIndent()
            )
            // Model codes are unique within a type, so the same code can be reused under different
            // types.
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS index_equip_modeles_typeCode_code " +
                    "ON equip_modeles(typeCode, code)"
            )
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS equip_criteres (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    typeCode TEXT NOT NULL,
                    modeleCode TEXT NOT NULL,
                    code TEXT NOT NULL,
                    libelle TEXT NOT NULL,
                    description TEXT NOT NULL,
                    typeReponse TEXT NOT NULL,
                    obligatoire INTEGER NOT NULL,
                    ordre INTEGER NOT NULL
                )
                """.trimIndent()
            )
            // A criterion is identified by the triple (typeCode, modeleCode, code), and the same
            // criterion code may repeat across models.
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS " +
                    "index_equip_criteres_typeCode_modeleCode_code " +
                    "ON equip_criteres(typeCode, modeleCode, code)"
            )
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS equip_critere_choix (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    typeCode TEXT NOT NULL,
                    modeleCode TEXT NOT NULL,
                    critereCode TEXT NOT NULL,
                    code TEXT NOT NULL,
                    libelle TEXT NOT NULL,
                    ordre INTEGER NOT NULL
                )
                """.trimIndent()
            )
            // Choices extend the criterion key with their own code, giving a four-column
            // uniqueness rule.
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS " +
                    "index_equip_critere_choix_typeCode_modeleCode_critereCode_code " +
                    "ON equip_critere_choix(typeCode, modeleCode, critereCode, code)"
            )
            // Only siteId is a foreign key. pcId is a nullable plain integer, so deleting a site
            // removes its equipment, while pcId values are never checked against another table.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS equipements (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    siteId INTEGER NOT NULL,
                    pcId INTEGER,
                    typeCode TEXT NOT NULL,
                    reference TEXT NOT NULL,
                    libelle TEXT NOT NULL,
                    situation TEXT NOT NULL,
                    marque TEXT NOT NULL,
                    modele TEXT NOT NULL,
                    numeroSerie TEXT NOT NULL,
                    dateFabrication TEXT NOT NULL,
                    dateInstallation TEXT NOT NULL,
                    dateMiseEnService TEXT NOT NULL,
                    dateFinService TEXT NOT NULL,
                    remarques TEXT NOT NULL,
                    dirty INTEGER NOT NULL,
                    createdAt TEXT NOT NULL,
                    updatedAt TEXT NOT NULL,
                    FOREIGN KEY(siteId) REFERENCES sites(id) ON DELETE CASCADE
                )
                """.trimIndent()
            )
            // Three indexes on equipements: siteId alone, (siteId, reference) and (siteId, pcId).
            // None of them is unique, so duplicate references or pcIds within a site are accepted.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_equipements_siteId " +
                    "ON equipements(siteId)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_equipements_siteId_reference " +
                    "ON equipements(siteId, reference)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_equipements_siteId_pcId " +
                    "ON equipements(siteId, pcId)"
            )
            // Controls cascade from their equipment. exportedAt is the only nullable column.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS equip_controles (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    equipementId INTEGER NOT NULL,
                    typeCode TEXT NOT NULL,
                    modeleCode TEXT NOT NULL,
                    dateControle TEXT NOT NULL,
                    controleur TEXT NOT NULL,
                    resultatGlobal TEXT NOT NULL,
                    remarques TEXT NOT NULL,
                    exportedAt TEXT,
                    createdAt TEXT NOT NULL,
                    updatedAt TEXT NOT NULL,
                    FOREIGN KEY(equipementId) REFERENCES equipements(id) ON DELETE CASCADE
                )
                """.trimIndent()
            )
            // Speeds up per-equipment control queries and the cascade from equipements.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_equip_controles_equipementId " +
                    "ON equip_controles(equipementId)"
            )
            // Results cascade from their control, which in turn cascades from its equipment, so
            // deleting a site removes all three levels. conforme and valeurNombre are nullable,
            // and the other value columns are NOT NULL.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS equip_resultats (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    controleId INTEGER NOT NULL,
                    codeCritere TEXT NOT NULL,
                    libelleCritere TEXT NOT NULL,
                    typeReponse TEXT NOT NULL,
                    conforme INTEGER,
                    valeurTexte TEXT NOT NULL,
                    valeurNombre REAL,
                    valeurDate TEXT NOT NULL,
                    remarque TEXT NOT NULL,
                    FOREIGN KEY(controleId) REFERENCES equip_controles(id) ON DELETE CASCADE
                )
                """.trimIndent()
            )
            // Speeds up per-control result queries and the cascade from equip_controles.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_equip_resultats_controleId " +
                    "ON equip_resultats(controleId)"
            )
            // Only equipementId is a foreign key. controleId is nullable and not constrained, so
            // deleting a control does not delete or clear the photos that point to it.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS equip_photos (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    equipementId INTEGER NOT NULL,
                    controleId INTEGER,
                    fichier TEXT NOT NULL,
                    libelle TEXT NOT NULL,
                    ordre INTEGER NOT NULL,
                    createdAt TEXT NOT NULL,
                    FOREIGN KEY(equipementId) REFERENCES equipements(id) ON DELETE CASCADE
                )
                """.trimIndent()
            )
            // Two separate indexes, by equipment and by control, serve the two ways photos are
            // looked up.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_equip_photos_equipementId " +
                    "ON equip_photos(equipementId)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_equip_photos_controleId " +
                    "ON equip_photos(controleId)"
            )
        }

        /**
         * Returns true only if sqlite_master lists a table with exactly this name; an index or
         * view with the same name does not count. The name is bound as a parameter, not
         * interpolated.
         */
        private fun tableExiste(db: SupportSQLiteDatabase, nom: String): Boolean {
            // use closes the cursor even though the function returns from inside the block.
            // moveToFirst is true only when the query returned at least one row.
            db.query(
                "SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                arrayOf(nom)
            ).use { curseur ->
                return curseur.moveToFirst()
            }
        }

        private fun colonneExiste(
            db: SupportSQLiteDatabase, table: String, colonne: String
        ): Boolean {
            db.query("PRAGMA table_info(`$table`)").use { curseur ->
                val indexNom = curseur.getColumnIndex("name")
                // Stops at the first match; the Kotlin == test is case-sensitive on the column
                // name.
                while (curseur.moveToNext()) {
                    if (curseur.getString(indexNom) == colonne) return true
                }
            }
            // Reached when the cursor runs out without a match, including when the table has no
            // columns listed.
            return false
        }

        /** Supprime l'index sur le nom des sites. */
        private fun retirerIndexNomSite(db: SupportSQLiteDatabase) {
            // IF EXISTS lets the drop run on a file where the index was never created or has
            // already been dropped, without raising an error.
            db.execSQL("DROP INDEX IF EXISTS idx_sites_nom_nocase")
        }

        /** Cree la table site_local_photos si elle est absente. */
        private fun creerTableSiteLocalPhotos(db: SupportSQLiteDatabase) {
            // Skips both the table and its index when the table exists.
            if (tableExiste(db, "site_local_photos")) return
            // Photos cascade from their room in site_locaux. This helper is called only after
            // site_locaux exists, through creerTablesLocaux, or at version 13 when site_locaux
            // dates from version 11.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS site_local_photos (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    localId INTEGER NOT NULL,
                    fichier TEXT NOT NULL,
                    ordre INTEGER NOT NULL,
                    createdAt TEXT NOT NULL,
                    FOREIGN KEY(localId) REFERENCES site_locaux(id) ON DELETE CASCADE
                )
                """.trimIndent()
            )
            // Speeds up per-room photo queries and the cascade from site_locaux.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_site_local_photos_localId " +
                    "ON site_local_photos(localId)"
            )
        }

        /** Cree les tables adr_incendie, adr_tombes et site_local_tombes
         *  si elles sont absentes. */
        private fun creerTablesAdr(db: SupportSQLiteDatabase) {
            // Each of the three tables has its own guard, so a file that has some of them gets
            // only the missing ones.
            if (!tableExiste(db, "adr_incendie")) {
                // Every analysis column is NOT NULL and has no default, so each insert must supply
                // every libelle/valeur pair. Deleting either the site or the room removes the row.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS adr_incendie (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        siteId INTEGER NOT NULL,
                        localId INTEGER NOT NULL,
                        connuePc INTEGER NOT NULL,
                        dirty INTEGER NOT NULL,
                        realiseePar TEXT NOT NULL,
                        dateAnalyse TEXT NOT NULL,
                        scenarios TEXT NOT NULL,
                        consequences TEXT NOT NULL,
                        chargeLibelle TEXT NOT NULL,
                        chargeValeur REAL NOT NULL,
                        combustibiliteLibelle TEXT NOT NULL,
                        combustibiliteValeur REAL NOT NULL,
                        energieLibelle TEXT NOT NULL,
                        energieValeur REAL NOT NULL,
                        oxygeneLibelle TEXT NOT NULL,
                        oxygeneValeur REAL NOT NULL,
                        rinLibelle TEXT NOT NULL,
                        rinValeur REAL NOT NULL,
                        mesure1Libelle TEXT NOT NULL,
                        mesure1Valeur REAL NOT NULL,
                        mesure2Libelle TEXT NOT NULL,
                        mesure2Valeur REAL NOT NULL,
                        mesure3Libelle TEXT NOT NULL,
                        mesure3Valeur REAL NOT NULL,
                        mesure4Libelle TEXT NOT NULL,
                        mesure4Valeur REAL NOT NULL,
                        rirLibelle TEXT NOT NULL,
                        rirValeur REAL NOT NULL,
                        rirRemarque TEXT NOT NULL,
                        methodeEvac INTEGER NOT NULL,
                        detectionLibelle TEXT NOT NULL,
                        detectionValeur REAL NOT NULL,
                        distanceLibelle TEXT NOT NULL,
                        distanceValeur REAL NOT NULL,
                        exercicesLibelle TEXT NOT NULL,
                        exercicesValeur REAL NOT NULL,
                        sortiesLibelle TEXT NOT NULL,
                        sortiesValeur REAL NOT NULL,
                        tempsEvacLibelle TEXT NOT NULL,
                        tempsEvacValeur REAL NOT NULL,
                        revacLibelle TEXT NOT NULL,
                        revacValeur REAL NOT NULL,
                        revacRemarque TEXT NOT NULL,
                        sliLibelle TEXT NOT NULL,
                        sliValeur REAL NOT NULL,
                        lciLibelle TEXT NOT NULL,
                        lciValeur REAL NOT NULL,
                        lcirLibelle TEXT NOT NULL,
                        lcirValeur REAL NOT NULL,
                        lcirRemarque TEXT NOT NULL,
                        FOREIGN KEY(siteId) REFERENCES sites(id) ON DELETE CASCADE,
                        FOREIGN KEY(localId) REFERENCES site_locaux(id) ON DELETE CASCADE
                    )
                    """.trimIndent()
                )
                // Speeds up per-site queries and the cascade from sites.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_adr_incendie_siteId " +
                        "ON adr_incendie(siteId)"
                )
                // Unique on localId, so a room holds at most one adr_incendie row; a second insert
                // for the same room breaks the constraint.
                db.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS index_adr_incendie_localId " +
                        "ON adr_incendie(localId)"
                )
            }
            // Only siteId is a foreign key. localPcId and idTabletteLocal are plain integers, so
            // these rows remain after the rooms they name are deleted.
            if (!tableExiste(db, "adr_tombes")) {
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS adr_tombes (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        siteId INTEGER NOT NULL,
                        localPcId INTEGER,
                        idTabletteLocal INTEGER NOT NULL,
                        FOREIGN KEY(siteId) REFERENCES sites(id) ON DELETE CASCADE
                    )
                    """.trimIndent()
                )
                // Indexes siteId for per-site queries and for the cascade from sites.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_adr_tombes_siteId " +
                        "ON adr_tombes(siteId)"
                )
            }
            // Same layout as adr_tombes, with pcId and idTablette; only the site link cascades.
            if (!tableExiste(db, "site_local_tombes")) {
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS site_local_tombes (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        siteId INTEGER NOT NULL,
                        pcId INTEGER,
                        idTablette INTEGER NOT NULL,
                        FOREIGN KEY(siteId) REFERENCES sites(id) ON DELETE CASCADE
                    )
                    """.trimIndent()
                )
                // Indexes siteId for per-site queries and for the cascade from sites.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_site_local_tombes_siteId " +
                        "ON site_local_tombes(siteId)"
                )
            }
        }

        /**
         * Creates room types and rooms, both cascading from their site, then the room photo table.
         * Every statement uses IF NOT EXISTS, so rerunning the helper changes nothing.
         */
        private fun creerTablesLocaux(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS site_types_locaux (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    siteId INTEGER NOT NULL,
                    pcId INTEGER,
                    libelle TEXT NOT NULL,
                    dirty INTEGER NOT NULL,
                    FOREIGN KEY(siteId) REFERENCES sites(id) ON DELETE CASCADE
                )
                """.trimIndent()
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_site_types_locaux_siteId " +
                    "ON site_types_locaux(siteId)"
            )
            // Unique over (siteId, pcId), but SQLite treats NULLs as distinct in unique indexes.
            // At site 3, two types with pcId NULL are both accepted, while two types with pcId 7
            // conflict.
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS index_site_types_locaux_siteId_pcId " +
                    "ON site_types_locaux(siteId, pcId)"
            )
            // parentPcId and typePcId hold plain integers with no foreign key. MIGRATION_14_15
            // later adds parentLocalId and typeLocalId beside them.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS site_locaux (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    siteId INTEGER NOT NULL,
                    pcId INTEGER,
                    parentPcId INTEGER,
                    typePcId INTEGER,
                    nom TEXT NOT NULL,
                    localisation TEXT NOT NULL,
                    surface REAL,
                    occupationMax INTEGER,
                    dirty INTEGER NOT NULL,
                    FOREIGN KEY(siteId) REFERENCES sites(id) ON DELETE CASCADE
                )
                """.trimIndent()
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_site_locaux_siteId " +
                    "ON site_locaux(siteId)"
            )
            // Same NULL rule as the types index: any number of rooms per site may have a NULL
            // pcId, but each non-null pcId can appear only once per site.
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS index_site_locaux_siteId_pcId " +
                    "ON site_locaux(siteId, pcId)"
            )
            // Non-unique index so that child rooms can be looked up by their parent's pcId within
            // a site.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_site_locaux_siteId_parentPcId " +
                    "ON site_locaux(siteId, parentPcId)"
            )
            // Called last, so a file migrated to version 11 also gains site_local_photos.
            creerTableSiteLocalPhotos(db)
        }

        /**
         * Creates field definitions, their choice lists and per-equipment values. Only the values
         * table has a foreign key; definitions and choices link through text codes.
         */
        private fun creerTablesChampsPerso(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS equip_champ_defs (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    typeCode TEXT NOT NULL,
                    code TEXT NOT NULL,
                    libelle TEXT NOT NULL,
                    description TEXT NOT NULL,
                    typeDonnee TEXT NOT NULL,
                    obligatoire INTEGER NOT NULL,
                    unite TEXT NOT NULL,
                    ordre INTEGER NOT NULL
                )
                """.trimIndent()
            )
            // A field code is unique within its equipment type.
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS index_equip_champ_defs_typeCode_code " +
                    "ON equip_champ_defs(typeCode, code)"
            )
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS equip_champ_choix (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    typeCode TEXT NOT NULL,
                    champCode TEXT NOT NULL,
                    code TEXT NOT NULL,
                    libelle TEXT NOT NULL,
                    ordre INTEGER NOT NULL
                )
                """.trimIndent()
            )
            // Choices are unique per (type, field, code); champCode refers to
            // equip_champ_defs.code by value only.
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS " +
                    "index_equip_champ_choix_typeCode_champCode_code " +
                    "ON equip_champ_choix(typeCode, champCode, code)"
            )
            // Values cascade from their equipment. valeurNombre and valeurBooleen are nullable,
            // and valeurTexte and valeurDate are NOT NULL.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS equip_champ_valeurs (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    equipementId INTEGER NOT NULL,
                    codeChamp TEXT NOT NULL,
                    valeurTexte TEXT NOT NULL,
                    valeurNombre REAL,
                    valeurBooleen INTEGER,
                    valeurDate TEXT NOT NULL,
                    FOREIGN KEY(equipementId) REFERENCES equipements(id) ON DELETE CASCADE
                )
                """.trimIndent()
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_equip_champ_valeurs_equipementId " +
                    "ON equip_champ_valeurs(equipementId)"
            )
            // One value row per field per equipment; a second insert for the same pair breaks the
            // constraint unless the DAO replaces the row.
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS " +
                    "index_equip_champ_valeurs_equipementId_codeChamp " +
                    "ON equip_champ_valeurs(equipementId, codeChamp)"
            )
        }
    }
}
