package be.dralalin.gears3k.data

class GearsRepository(private val database: AppDatabase) {

    suspend fun enregistrerAdr(adr: AdrIncendie) {
        val local = database.siteLocalDao().parId(adr.localId)
            ?: error("Local introuvable.")
        // A null surface counts as 0, so a local without a surface is rejected.
        check((local.surface ?: 0.0) > 0.0) { "La surface du local doit être strictement positive pour encoder une ADR." }
        // siteId always comes from the local, not from the input.
        val calcule = adr.recalculer().copy(
            siteId = local.siteId,
            connuePc = adr.connuePc,
            aSynchroniser = true
        )
        // At most one ADR per local: an existing one is updated under its own id.
        val existant = database.adrIncendieDao().parLocal(local.id)
        if (existant == null) {
            database.adrIncendieDao().upsert(
                calcule.copy(id = 0)
            )
        } else {
            // Une ADR déjà connue du PC le reste, même si la nouvelle saisie ne l'est pas.
            database.adrIncendieDao().modifier(
                calcule.copy(
                    id = existant.id,
                    connuePc = existant.connuePc || adr.connuePc
                )
            )
        }
    }

    private suspend fun retirerAdrPourLocal(local: SiteLocal, adr: AdrIncendie? = null) {
        val adrLocal = adr ?: database.adrIncendieDao().parLocal(local.id) ?: return
        // A tombstone is recorded only if the PC already knows this ADR or the local carries a
        // pcId; otherwise the row is just deleted.
        if (adrLocal.connuePc || local.pcId != null) {
            database.adrTombeDao().inserer(
                AdrTombe(
                    siteId = local.siteId,
                    pcId = local.pcId,
                    localId = local.id
                )
            )
        }
        database.adrIncendieDao().supprimer(adrLocal.id)
    }

    private suspend fun recomputerLocalisations(siteId: Long) {
        val locaux = database.siteLocalDao().parSite(siteId)
        val parId = locaux.associateBy { it.id }
        // Locals without a pcId are left out; if two share a pcId, the last one in the list wins.
        val parPc = locaux.filter { it.pcId != null }.associateBy { it.pcId!! }
        locaux.forEach { local ->
            val localisation = local.localisationCalculee(parId, parPc)
            // Only locals whose localisation actually changed are rewritten and flagged for sync.
            if (localisation != local.localisation) {
                database.siteLocalDao().modifier(
                    local.copy(
                        localisation = localisation,
                        aSynchroniser = true
                    )
                )
            }
        }
    }

    fun controlesEquipement(equipementId: Long) = database.equipControleDao().observerParEquipement(equipementId)

    fun controlesSite(siteId: Long) = database.equipControleDao().observerParSite(siteId)

    fun controlesSession(
        siteId: Long,
        modeleCode: String,
        dateControle: String,
        apresId: Long = 0L
    ) = database.equipControleDao().observerSession(siteId, modeleCode, dateControle, apresId)

    suspend fun controle(id: Long) = database.equipControleDao().parId(id)

    suspend fun maxEquipControleId() = database.equipControleDao().maxId()

    fun resultatsControle(controleId: Long) = database.equipResultatDao().observerParControle(controleId)

    fun photosEquipement(equipementId: Long) = database.equipPhotoDao().observerParEquipement(equipementId)

}
