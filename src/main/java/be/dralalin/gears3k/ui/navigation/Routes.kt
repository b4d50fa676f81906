/*
 * Holds the route patterns, whose {name} placeholders become navigation arguments, and a builder
 * for each pattern that produces a concrete path. Each builder must keep its segments in the same
 * order as its pattern, or the destination won't match. String segments (modeleCode, dateControle,
 * reference) go through Uri.encode so that a slash or space can't split the path, while numeric
 * ids are inserted as-is. The object also holds the sync mode values and the scan key and target
 * strings.
 */
package be.dralalin.gears3k.ui.navigation

import android.net.Uri

/** Chemins et constructeurs d'URL de navigation. */
object Routes {
    const val SYNC_BI = "bi"

    const val SYNC_ENVOI = "envoi"

    const val SYNC_VLT = "vlt"

    const val SYNC_MACHINES = "machines"

    const val KEY_CODE_BARRE_SCANNE = "codeBarreScanne"

    const val KEY_CIBLE_SCAN = "cibleScan"

    const val CIBLE_IDENTITE = "identite"

    const val CIBLE_NUMERO_SERIE = "numero_serie"

    /**
     * cibleChamp prepends this, so code "x" gives the target "champ:x", which is kept apart from
     * CIBLE_IDENTITE and CIBLE_NUMERO_SERIE.
     */
    const val PREFIXE_CIBLE_CHAMP = "champ:"

    const val Sites = "sites"

    /**
     * The mode segment takes a SYNC_* value, and sync() called with no arguments yields
     * "sync/0/bi".
     */
    const val Sync = "sync/{siteId}/{mode}"

    const val Hub = "hub/{siteId}"

    const val Vlt = "vlt/{siteId}"

    const val VltFiche = "vltFiche/{siteId}/{ficheId}"

    const val Machines = "machines/{siteId}"

    const val MachineFiche = "machine/{siteId}/{machineId}"

    const val Equip = "equip/{siteId}"

    const val Infra = "infra/{siteId}"

    const val InfraLocal = "infraLocal/{siteId}/{localId}"

    const val Prebes = "prebes/{siteId}"

    const val PrebesFiche = "prebesFiche/{siteId}/{localId}"

    const val EquipFiche = "equipFiche/{siteId}/{equipementId}"

    const val EquipAjout = "equipAjout/{siteId}"

    const val EquipControle = "equipControle/{siteId}/{equipementId}/{modeleCode}/{dateControle}"

    const val EquipScan = "equipScan/{siteId}"

    const val EquipScanSaisie = "equipScanSaisie/{siteId}"

    const val EquipNfcLire = "equipNfcLire/{siteId}"

    const val EquipNfcEcrire = "equipNfcEcrire/{siteId}/{reference}"

    fun hub(siteId: Long): String {
        return "hub/$siteId"
    }

    fun sync(
        siteId: Long = 0L,
        mode: String = SYNC_BI,
    ): String {
        return "sync/$siteId/$mode"
    }

    fun vlt(siteId: Long): String {
        return "vlt/$siteId"
    }

    fun vltFiche(
        siteId: Long,
        ficheId: Long,
    ): String {
        return "vltFiche/$siteId/$ficheId"
    }

    fun machines(siteId: Long): String {
        return "machines/$siteId"
    }

    fun machineFiche(
        siteId: Long,
        machineId: Long,
    ): String {
        // The prefix is the singular "machine", which matches MachineFiche and not the plural
        // Machines route.
        return "machine/$siteId/$machineId"
    }

    fun equip(siteId: Long): String {
        return "equip/$siteId"
    }

    fun infra(siteId: Long): String {
        return "infra/$siteId"
    }

    fun infraLocal(
        siteId: Long,
        localId: Long,
    ): String {
        return "infraLocal/$siteId/$localId"
    }

    fun prebes(siteId: Long): String {
        return "prebes/$siteId"
    }

    fun prebesFiche(
        siteId: Long,
        localId: Long,
    ): String {
        return "prebesFiche/$siteId/$localId"
    }

    fun equipFiche(
        siteId: Long,
        equipementId: Long,
    ): String {
        return "equipFiche/$siteId/$equipementId"
    }

    fun equipAjout(siteId: Long): String {
        return "equipAjout/$siteId"
    }

    fun equipControle(
        siteId: Long,
        equipementId: Long,
        modeleCode: String,
        dateControle: String,
    ): String {
        // For example, equipControle(3, 7, "A/B", "d 1") yields "equipControle/3/7/A%2FB/d%201",
        // so each encoded value stays one segment.
        return "equipControle/$siteId/$equipementId/${Uri.encode(modeleCode)}/${Uri.encode(dateControle)}"
    }

    fun equipScan(siteId: Long): String {
        return "equipScan/$siteId"
    }

    fun equipScanSaisie(siteId: Long): String {
        return "equipScanSaisie/$siteId"
    }

    fun equipNfcLire(siteId: Long): String {
        return "equipNfcLire/$siteId"
    }

    fun equipNfcEcrire(
        siteId: Long,
        reference: String,
    ): String {
        // The reference is encoded the same way, so a reference containing '/' still fills only
        // the {reference} segment.
        return "equipNfcEcrire/$siteId/${Uri.encode(reference)}"
    }

    /** Cible de scan portée par un champ (`champ:<code>`). */
    fun cibleChamp(code: String): String {
        return PREFIXE_CIBLE_CHAMP + code
    }
}
