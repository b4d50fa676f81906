package be.dralalin.gears3k.data

class GearsRepository(private val database: AppDatabase) {

    // ---------- Équipements ----------

    // Vérifie le type et le code-barres, refuse un code déjà porté par un autre équipement,
    // résout le local lié, puis insère ou modifie l'équipement et enregistre ses champs perso.
    suspend fun enregistrerEquipement(
        id: Long, siteId: Long, typeCode: String, reference: String, codeBarre: String,
        libelle: String, situation: String, localPcId: Long?, localisation: String,
        localNom: String, marque: String, modele: String, numeroSerie: String,
        dateFabrication: String, dateInstallation: String, dateMiseEnService: String,
        dateFinService: String, remarques: String, declasse: Boolean,
        champsPerso: List<EquipChampValeur> = emptyList()
    ): Long {
        val tc = typeCode.trim()
        val code = codeBarre.trim()
        val ref = reference.trim().ifBlank { code }   // la référence tombe au code-barres par défaut
        if (tc.isEmpty()) throw IllegalArgumentException("Type obligatoire.")
        // Because ref falls back to code, this only fails when both the barcode and the reference
        // are blank.
        if (code.isEmpty() && ref.isEmpty()) {
            throw IllegalArgumentException("Code-barres obligatoire (QR / 1D / code fabricant).")
        }
        // After the check above this key is never empty, and it is what gets stored as codeBarre.
        val codeScan = code.ifBlank { ref }             // clé de scan = code-barres, sinon la référence
        val around = database.equipementDao().parCodeScan(siteId, codeScan)
        // Comparing ids lets an edit keep its own code, while on insert (id 0) any existing holder
        // of the code is rejected.
        if (around != null && around.id != id) {
            throw IllegalStateException("Un équipement porte déjà le code « $codeScan ».")
        }
        // le local est la source de vérité : nom et localisation viennent du SiteLocal lié s'il existe
        val loc = localPcId?.let { database.siteLocalDao().parPcId(siteId, it) }
        val nom = loc?.nom?.ifBlank { null } ?: localNom.trim()
        // A linked local with a blank localisation supplies its name instead, so nom "B12" gives
        // localisation "B12".
        val loca = loc?.localisation?.ifBlank { null } ?: loc?.nom?.ifBlank { null } ?: localisation.trim()
        // One ISO-8601 UTC instant is taken once, so a new row gets identical creeLe and
        // modifieLe.
        val maintenant = java.time.Instant.now().toString()
        // id 0 means a new equipment; any other id must already exist or the edit throws.
        val savedId = if (id != 0L) {
            val actuel = database.equipementDao().parId(id) ?: throw IllegalStateException("Équipement introuvable.")
            database.equipementDao().modifier(actuel.copy(
                typeCode = tc, reference = ref, codeBarre = codeScan, libelle = libelle.trim(),
                situation = situation.trim(), localPcId = localPcId, localisation = loca, localNom = nom,
                marque = marque.trim(), modele = modele.trim(), numeroSerie = numeroSerie.trim(),
                dateFabrication = dateFabrication.trim(), dateInstallation = dateInstallation.trim(),
                dateMiseEnService = dateMiseEnService.trim(), dateFinService = dateFinService.trim(),
                remarques = remarques.trim(), declasse = declasse, aSynchroniser = true, modifieLe = maintenant))
            id
        } else {
            database.equipementDao().inserer(Equipement(
                siteId = siteId, typeCode = tc, reference = ref, codeBarre = codeScan,
                libelle = libelle.trim(), situation = situation.trim(), localPcId = localPcId,
                localisation = loca, localNom = nom, marque = marque.trim(), modele = modele.trim(),
                numeroSerie = numeroSerie.trim(), dateFabrication = dateFabrication.trim(),
                dateInstallation = dateInstallation.trim(), dateMiseEnService = dateMiseEnService.trim(),
                dateFinService = dateFinService.trim(), remarques = remarques.trim(), declasse = declasse,
                aSynchroniser = true, creeLe = maintenant, modifieLe = maintenant))
        }
        // les valeurs d'attributs perso sont enregistrées après l'équipement, toujours lors d'une modification
        if (champsPerso.isNotEmpty() || id != 0L) enregistrerValeursChampsPerso(savedId, champsPerso)
        return savedId
    }

}
