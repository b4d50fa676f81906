package be.dralalin.gears3k.data

class GearsRepository(
    private val database: AppDatabase,
) {
    suspend fun supprimerLocal(localId: Long) {
        val local = database.siteLocalDao().parId(localId) ?: return
        val toutLocaux = database.siteLocalDao().parSite(local.siteId)
        val parId = toutLocaux.associateBy { it.id }
        // Locals without a pcId are left out; a duplicated pcId keeps the last local.
        val parPcId = toutLocaux.mapNotNull { l -> l.pcId?.let { it to l } }.toMap()
        // Remonte les éventuels enfants au parent du local supprimé (arborescence).
        toutLocaux.filter { it.id != local.id && parentDe(it, parId, parPcId)?.id == local.id }
            .forEach { enfant ->
                database.siteLocalDao().modifier(
                    enfant.copy(parentLocalId = local.parentLocalId, parentPcId = local.parentPcId, dirty = true),
                )
            }
        // Retire l'adresse d'incendie éventuelle du local.
        database.adrIncendieDao().parLocal(local.id)?.let { retirerAdrPourLocal(local, it) }
        // A tombstone is written unless the local has no pcId and is still dirty; only that
        // combination is deleted without leaving a trace.
        if (local.pcId != null || !local.dirty) {
            database.siteLocalTombeDao().inserer(
                SiteLocalTombe(siteId = local.siteId, siteLocalPcId = local.pcId, siteLocalLocalId = local.id),
            )
        }
        // Deletion comes after reparenting and address removal, since both still read this local.
        database.siteLocalDao().supprimer(local.id)
        recomputerLocalisations(local.siteId)
    }

    /** Retire l'adresse d'incendie d'un local. */
    suspend fun reinitialiserAdr(localId: Long) {
        retirerAdrPourLocal(database.siteLocalDao().parId(localId) ?: return)
    }
}
