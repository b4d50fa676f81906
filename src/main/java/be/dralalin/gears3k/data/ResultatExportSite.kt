package be.dralalin.gears3k.data

import java.io.File

/** Résultat d'un export de données de site, avec le détail par catégorie. */
data class ResultatExportSite(
    val fichier: File,
    val nomFichier: String,
    val modules: List<String>,
    val nbVlt: Int,
    val nbMachines: Int,
    val nbEquipements: Int,
    val nbControles: Int,
    val nbLocaux: Int,
    val nbAdr: Int,
    val nbPhotos: Int,
    val copieTelechargements: Boolean,
) {
    /** Résumé en ResultatExport ; nbFiches = VLT + machines + contrôles. */
    fun toResultatExport() = ResultatExport(
        fichier = fichier,
        nomFichier = nomFichier,
        nbFiches = nbVlt + nbMachines + nbControles,
        nbPhotos = nbPhotos,
        copieTelechargements = copieTelechargements,
    )
}
