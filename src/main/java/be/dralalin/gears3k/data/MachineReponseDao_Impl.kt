/*
 * Implements MachineReponseDao on a RoomDatabase by preparing SQLite statements directly, binding
 * parameters by 1-based index and mapping each result row into a MachineReponse by column name.
 * Writes (inserer, modifier, supprimer) go through performSuspending as read-write calls inside a
 * transaction, while parMachine and parCode run read-only outside one. observer wraps the same row
 * mapping in createFlow, so the query is re-run whenever machine_reponses is reported changed. The
 * two adapters are built once in init and reused for every insert and update, and each
 * hand-prepared statement is closed in a finally block.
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

@Suppress(
    "NAME_SHADOWING",
    "UNCHECKED_CAST",
    "LocalVariableName",
    "REDUNDANT_PROJECTION",
    "DEPRECATION"
)
public class MachineReponseDao_Impl(
    __db: RoomDatabase,
) : MachineReponseDao {
    private val __db: RoomDatabase

    /**
     * Reused for every inserer call; the bind order in its bind method must match the column list
     * in its query.
     */
    private val __insertAdapterOfMachineReponse: EntityInsertAdapter<MachineReponse>

    private val __updateAdapterOfMachineReponse: EntityDeleteOrUpdateAdapter<MachineReponse>
    init {
        this.__db = __db
        this.__insertAdapterOfMachineReponse = object : EntityInsertAdapter<MachineReponse>() {
            // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid:
            // MachineReponse(id = 0, ...) gets the next free key, while id = 7 is inserted as 7
            // and, if 7 already exists, OR ABORT fails the statement instead of replacing the row.
            protected override fun createQuery(): String =
                "INSERT OR ABORT INTO `machine_reponses` (`id`,`machineId`,`code`,`conformite`,`commentaire`) VALUES (nullif(?, 0),?,?,?,?)"

            // Positions follow the INSERT column order; conformite is widened to Long because
            // SQLite integers bind as 64-bit values.
            protected override fun bind(statement: SQLiteStatement, entity: MachineReponse) {
                statement.bindLong(1, entity.id)
                statement.bindLong(2, entity.machineId)
                statement.bindText(3, entity.code)
                statement.bindLong(4, entity.conformite.toLong())
                statement.bindText(5, entity.commentaire)
            }
        }
        this.__updateAdapterOfMachineReponse = object : EntityDeleteOrUpdateAdapter<MachineReponse>() {
            // Every column, id included, is overwritten, and the row is located by the entity's
            // current id, so an entity whose id is not in the table changes nothing.
            protected override fun createQuery(): String =
                "UPDATE OR ABORT `machine_reponses` SET `id` = ?,`machineId` = ?,`code` = ?,`conformite` = ?,`commentaire` = ? WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: MachineReponse) {
                statement.bindLong(1, entity.id)
                statement.bindLong(2, entity.machineId)
                statement.bindText(3, entity.code)
                statement.bindLong(4, entity.conformite.toLong())
                statement.bindText(5, entity.commentaire)
                // Parameter 6 feeds the WHERE clause; binding the same id as parameter 1 leaves
                // the primary key unchanged.
                statement.bindLong(6, entity.id)
            }
        }
    }

    public override suspend fun inserer(reponse: MachineReponse): Long = performSuspending(__db, false,
        true) { _connection ->
        val _result: Long = __insertAdapterOfMachineReponse.insertAndReturnId(_connection, reponse)
        _result
    }

    /**
     * The count of rows touched by handle is dropped, so a caller cannot tell from this method
     * whether any row matched.
     */
    public override suspend fun modifier(reponse: MachineReponse): Unit = performSuspending(__db, false,
        true) { _connection ->
        __updateAdapterOfMachineReponse.handle(_connection, reponse)
    }

    public override fun observer(machineId: Long): Flow<List<MachineReponse>> {
        val _sql: String = "SELECT * FROM machine_reponses WHERE machineId = ?"
        // The table name array decides which invalidations re-run the block; a change to any row
        // of machine_reponses, even one for another machineId, re-runs this query.
        return createFlow(__db, false, arrayOf("machine_reponses")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, machineId)
                // Column positions are resolved once by name before stepping, and
                // getColumnIndexOrThrow fails the call if the SELECT * result lacks one of these
                // columns.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfMachineId: Int = getColumnIndexOrThrow(_stmt, "machineId")
                val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
                val _columnIndexOfConformite: Int = getColumnIndexOrThrow(_stmt, "conformite")
                val _columnIndexOfCommentaire: Int = getColumnIndexOrThrow(_stmt, "commentaire")
                val _result: MutableList<MachineReponse> = mutableListOf()
                // Each step() advances one row until it returns false; with no matching rows the
                // loop is skipped and an empty list is produced.
                while (_stmt.step()) {
                    val _item: MachineReponse
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpMachineId: Long
                    _tmpMachineId = _stmt.getLong(_columnIndexOfMachineId)
                    val _tmpCode: String
                    _tmpCode = _stmt.getText(_columnIndexOfCode)
                    val _tmpConformite: Int
                    // conformite is read as a 64-bit integer and narrowed with toInt().
                    _tmpConformite = _stmt.getLong(_columnIndexOfConformite).toInt()
                    val _tmpCommentaire: String
                    _tmpCommentaire = _stmt.getText(_columnIndexOfCommentaire)
                    _item = MachineReponse(_tmpId,_tmpMachineId,_tmpCode,_tmpConformite,_tmpCommentaire)
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the prepared statement even when binding or reading
                // a row throws.
                _stmt.close()
            }
        }
    }

    public override suspend fun parMachine(machineId: Long): List<MachineReponse> {
        val _sql: String = "SELECT * FROM machine_reponses WHERE machineId = ?"
        // Same query and row mapping as observer, but run once as a read-only call outside a
        // transaction and returned as a plain list; an unknown machineId yields an empty list.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, machineId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfMachineId: Int = getColumnIndexOrThrow(_stmt, "machineId")
                val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
                val _columnIndexOfConformite: Int = getColumnIndexOrThrow(_stmt, "conformite")
                val _columnIndexOfCommentaire: Int = getColumnIndexOrThrow(_stmt, "commentaire")
                val _result: MutableList<MachineReponse> = mutableListOf()
                while (_stmt.step()) {
                    val _item: MachineReponse
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpMachineId: Long
                    _tmpMachineId = _stmt.getLong(_columnIndexOfMachineId)
                    val _tmpCode: String
                    _tmpCode = _stmt.getText(_columnIndexOfCode)
                    val _tmpConformite: Int
                    _tmpConformite = _stmt.getLong(_columnIndexOfConformite).toInt()
                    val _tmpCommentaire: String
                    _tmpCommentaire = _stmt.getText(_columnIndexOfCommentaire)
                    _item = MachineReponse(_tmpId,_tmpMachineId,_tmpCode,_tmpConformite,_tmpCommentaire)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun parCode(machineId: Long, code: String): MachineReponse? {
        val _sql: String = "SELECT * FROM machine_reponses WHERE machineId = ? AND code = ? LIMIT 1"
        // LIMIT 1 with no ORDER BY means that when several rows share the same machineId and code,
        // the query does not fix which one comes back.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, machineId)
                // Parameter 2 is the code, compared with plain SQL equality on the text.
                _argIndex = 2
                _stmt.bindText(_argIndex, code)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfMachineId: Int = getColumnIndexOrThrow(_stmt, "machineId")
                val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
                val _columnIndexOfConformite: Int = getColumnIndexOrThrow(_stmt, "conformite")
                val _columnIndexOfCommentaire: Int = getColumnIndexOrThrow(_stmt, "commentaire")
                val _result: MachineReponse?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpMachineId: Long
                    _tmpMachineId = _stmt.getLong(_columnIndexOfMachineId)
                    val _tmpCode: String
                    _tmpCode = _stmt.getText(_columnIndexOfCode)
                    val _tmpConformite: Int
                    _tmpConformite = _stmt.getLong(_columnIndexOfConformite).toInt()
                    val _tmpCommentaire: String
                    _tmpCommentaire = _stmt.getText(_columnIndexOfCommentaire)
                    _result = MachineReponse(_tmpId,_tmpMachineId,_tmpCode,_tmpConformite,_tmpCommentaire)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun supprimer(id: Long): Unit {
        val _sql: String = "DELETE FROM machine_reponses WHERE id = ?"
        // Runs as a read-write call inside a transaction, like the adapter-based writes.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                // A single step() executes the DELETE; an id with no row deletes nothing and
                // raises no error.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Empty because every MachineReponse field is a Long, Int or String that binds directly
         * without a type converter.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
