package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Trace d'une ADR incendie retirée d'un local : [localPcId] (id PC du local, null s'il n'en a
 * pas) et [idTabletteLocal] (id du local sur la tablette).
 */
@Entity(
    tableName = "adr_tombes",
    foreignKeys = [ForeignKey(Site::class, ["id"], ["siteId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("siteId")],
)
data class AdrTombe(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val siteId: Long,
    val localPcId: Long?,
    val idTabletteLocal: Long,
)
