package be.dralalin.gears3k.data

class GearsRepository(private val database: AppDatabase) {

    suspend fun creerTypeLocal(siteId: Long, libelle: String): Long {
        val value = libelle.trim()
        if (value.isEmpty()) error("Le libellé du type est obligatoire.")
        if (value.length > 50) error("Le type ne doit pas dépasser 50 caractères.")
        val existants = database.siteTypeLocalDao().parSite(siteId)
        // Names are compared after trimming and ignoring case, so " Bureau" and "bureau" count as
        // duplicates.
        if (existants.any { it.libelle.equals(value, ignoreCase = true) }) error("Ce type de local existe déjà.")
        return database.siteTypeLocalDao().inserer(SiteTypeLocal(0L, siteId, null, value, true))
    }

    suspend fun enregistrerLocal(
        siteId: Long,
        localId: Long,
        nom: String,
        typeId: Long,
        parentId: Long?,
        surface: Double,
        occupationMax: Int
    ): Long {
        val value = nom.trim()
        if (value.isEmpty()) error("Le nom du local est obligatoire.")
        if (value.length > 30) error("Le nom ne doit pas dépasser 30 caractères.")
        if (surface < 0.0) error("La surface doit être positive ou nulle.")
        if (occupationMax < 0) error("L'occupation max. doit être positive ou nulle.")
        val typeLocal = database.siteTypeLocalDao().parId(typeId) ?: error("Veuillez sélectionner un type de local.")
        if (typeLocal.siteId != siteId) error("Type de local invalide.")
        val locaux = database.siteLocalDao().parSite(siteId)
        if (parentId != null) {
            // The descendant check runs before the existence check, so a parent on another site or
            // a missing parent is refused as "Parent introuvable."
            if (parentInterdit(localId, parentId, locaux)) error("Ce parent est le local lui-même ou l'un de ses descendants.")
            if (locaux.none { it.id == parentId }) error("Parent introuvable.")
        }
        // first{} cannot throw here because the parent's presence was checked above.
        val parent = parentId?.let { pid -> locaux.first { it.id == pid } }
        // La surface est stockée avec 2 décimales uniquement.
        val surfaceNormalisee = kotlin.math.round(surface * 100.0) / 100.0
        // Un identifiant nul ou négatif désigne un nouveau local.
        val existant = if (localId > 0L) {
            database.siteLocalDao().parId(localId) ?: error("Local introuvable.")
        } else {
            null
        }
        if (existant != null && existant.siteId != siteId) error("Local introuvable.")
        // A stored null surface counts as 0.0. For example, 12.3456 is saved as 12.35, and a gap
        // under 0.001 is not a change.
        val surfaceModifiee = existant != null && kotlin.math.abs((existant.surface ?: 0.0) - surfaceNormalisee) > 0.001
        // Runs only when the surface changes, and before the new row is written.
        if (existant != null && surfaceModifiee) retirerAdrPourLocal(existant)
        val local = SiteLocal(
            existant?.id ?: 0L,
            siteId,
            existant?.pcId,
            parent?.pcId,
            typeLocal.pcId,
            value,
            "",
            surfaceNormalisee,
            occupationMax,
            true,
            parent?.id,
            typeLocal.id
        )
        val resultId = if (existant == null) database.siteLocalDao().inserer(local) else {
            database.siteLocalDao().modifier(local)
            local.id
        }
        // Runs after every save, including a new local.
        recomputerLocalisations(siteId)
        return resultId
    }

}
