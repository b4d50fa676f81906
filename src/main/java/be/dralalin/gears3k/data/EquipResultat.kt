package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Résultat saisi pour un critère lors d'un contrôle d'équipement.
 */
@Entity(tableName = "equip_resultats")
data class EquipResultat(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val controleId: Long,
    val codeCritere: String,
    val libelleCritere: String,
    val typeReponse: String,
    val conforme: Int? = null,
    val valeurTexte: String = "",
    val valeurNombre: Double? = null,
    val valeurDate: String = "",
    val remarque: String = ""
)
