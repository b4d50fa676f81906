/*
 * Defines the Room row stored in the adr_incendie table, tied to one Site and one SiteLocal. Most
 * of its data comes as pairs of a text label and a Double value. Rows start with placeholder
 * labels and zero values, except the four mesure values, which start at 1.0.
 */
package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting the parent Site or SiteLocal also deletes this row. The unique index on localId allows
 * at most one row per local, so a second insert with the same localId breaks that constraint. The
 * plain siteId index keeps lookups and cascades by site from scanning the whole table.
 */
@Entity(
    tableName = "adr_incendie",
    foreignKeys = [
        ForeignKey(Site::class, ["id"], ["siteId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(SiteLocal::class, ["id"], ["localId"], onDelete = ForeignKey.CASCADE),
    ],
    indices = [Index("siteId"), Index(value = ["localId"], unique = true)],
)
/**
 * Leaving id at 0 lets Room assign the key on insert. Every property is a val, so changes are made
 * with copy() and then written back as a whole row.
 */
data class AdrIncendie(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val siteId: Long,
    val localId: Long,
    val connuePc: Boolean = false,
    val dirty: Boolean = false,

    val realiseePar: String = "",
    val dateAnalyse: String = "",
    val scenarios: String = "",
    val consequences: String = "",

    val chargeLibelle: String = "En attente",
    val chargeValeur: Double = 0.0,
    val combustibiliteLibelle: String = "En attente",
    val combustibiliteValeur: Double = 0.0,
    val energieLibelle: String = "En attente",
    val energieValeur: Double = 0.0,
    val oxygeneLibelle: String = "En attente",
    val oxygeneValeur: Double = 0.0,

    val rinLibelle: String = "Il manque des informations",
    val rinValeur: Double = 0.0,

    val mesure1Libelle: String = "Néant",
    val mesure1Valeur: Double = 1.0,
    val mesure2Libelle: String = "Néant",
    val mesure2Valeur: Double = 1.0,
    val mesure3Libelle: String = "Néant",
    val mesure3Valeur: Double = 1.0,
    val mesure4Libelle: String = "Néant",
    val mesure4Valeur: Double = 1.0,

    val rirLibelle: String = "Il manque des informations",
    val rirValeur: Double = 0.0,
    val rirRemarque: String = "",

    val methodeEvac: Int = 0,
    val detectionLibelle: String = "En attente",
    val detectionValeur: Double = 0.0,
    val distanceLibelle: String = "En attente",
    val distanceValeur: Double = 0.0,
    val exercicesLibelle: String = "En attente",
    val exercicesValeur: Double = 0.0,
    val sortiesLibelle: String = "En attente",
    val sortiesValeur: Double = 0.0,
    val tempsEvacLibelle: String = "En attente",
    val tempsEvacValeur: Double = 0.0,
    val revacLibelle: String = "Il manque des informations",
    val revacValeur: Double = 0.0,
    val revacRemarque: String = "",

    val sliLibelle: String = "En attente",
    val sliValeur: Double = 0.0,

    val lciLibelle: String = "En attente",
    val lciValeur: Double = 0.0,

    val lcirLibelle: String = "Il manque des informations",
    val lcirValeur: Double = 0.0,
    val lcirRemarque: String = "",
)
