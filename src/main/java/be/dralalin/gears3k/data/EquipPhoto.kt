package be.dralalin.gears3k.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Photo terrain d'un équipement. La ligne ne stocke que la RÉFÉRENCE du
 * fichier + un libellé, jamais le média lui-même.
 *
 * [controleId] optionnel (null tant que la photo est rattachée à
 * l'équipement seul, sans contrôle).
 */
@Entity(tableName = "equip_photos")
data class EquipPhoto(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val equipementId: Long,
    val controleId: Long? = null,
    /** Nom du fichier média. */
    val fichier: String,
    val libelle: String = "Photo terrain",
    /** Rang d'affichage (tri par ordre puis par id). */
    val ordre: Int = 0,
    val createdAt: String,
)
