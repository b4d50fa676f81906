/*
 * Room row storing a value for one equipementId and codeChamp pair across text, number, boolean
 * and date columns.
 */
package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "equip_champ_valeurs")
data class EquipChampValeur(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val equipementId: Long,
    val codeChamp: String,
    val valeurTexte: String = "",
    val valeurNombre: Double? = null,
    val valeurBooleen: Boolean? = null,
    val valeurDate: String = ""
)
