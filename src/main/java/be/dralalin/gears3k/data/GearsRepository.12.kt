package be.dralalin.gears3k.data

/** Copie de l'identité aux champs rognés et tronqués à leur longueur maximale. */
private fun IdentiteMachine.tronquee(): IdentiteMachine = IdentiteMachine(
    typeMachine = typeMachine.trim().take(80),
    marque = marque.trim().take(80),
    typeDesignation = typeDesignation.trim().take(80),
    numeroSerie = numeroSerie.trim().take(40),
    dateFabrication = dateFabrication.trim(),
    numeroInterne = numeroInterne.trim().take(40),
    autresInfos = autresInfos.trim().take(2000),
    localNom = localNom.trim().take(80),
)
