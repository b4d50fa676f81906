package be.dralalin.gears3k.data

import java.io.File

/** Résultat d'un export : fichier produit et compteurs associés. */
data class ResultatExport(
    val fichier: File,
    val nomFichier: String,
    val nbFiches: Int,
    val nbPhotos: Int,
    val copieTelechargements: Boolean,
)
