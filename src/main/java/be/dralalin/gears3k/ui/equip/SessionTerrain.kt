/*
 * Keeps a single active field-inspection session in memory and mirrors it to a private
 * SharedPreferences file. init must run first: it opens the file once and reloads any saved
 * session. Until then, set and clear only change memory, and the last-controller helpers read
 * nothing and write nothing. clear wipes the whole file except the last controller's name.
 */
package be.dralalin.gears3k.ui.equip

import android.content.Context
import android.content.SharedPreferences

/** La mission de contrôle active (source de vérité en mémoire, persistée via SharedPreferences). */
object SessionTerrain {

    /**
     * The snapshot saved as one unit. When a key is absent, lirePrefs reads the ids back as 0L and
     * tri back as "NUMERO".
     */
    data class Etat(
        val siteId: Long,
        val typeCode: String,
        val modeleCode: String,
        val date: String,
        val controleur: String = "",      // le nom
        val masquerControles: Boolean = true,
        val tri: String = "NUMERO",       // NUMERO | INFRASTRUCTURE
        val reprise: Boolean = false,
        val apresControleId: Long = 0L,
        val campagneRouverteId: Long = 0L,
    )

    /**
     * Volatile makes a new reference visible to other threads; there is no lock around a read and
     * its following write.
     */
    @Volatile private var etat: Etat? = null
    @Volatile private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        // Later calls return early, so only the first call's context is used and the session is
        // loaded once.
        if (prefs != null) return
        prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        etat = lirePrefs()
    }

    val active: Etat? get() = etat
    /**
     * Memory is updated before the asynchronous apply. A blank controller name leaves the
     * remembered last controller untouched.
     */
    fun set(etat: Etat) { this.etat = etat; ecrirePrefs(etat); memoriserDernierControleur(etat.controleur) }
    /** Efface la session. Si [siteId] est fourni, n'efface que si cette session se rapporte à CE site. */
    fun clear(siteId: Long? = null) {
        val cur = etat
        // With active siteId 7, clear(5) returns unchanged, as it does when no session is active;
        // clear() with no argument always clears.
        if (siteId != null && cur?.siteId != siteId) return
        etat = null
        prefs?.let { p ->
            val dernier = p.getString(K_DERNIER_CONTROLEUR, "").orEmpty()
            p.edit().clear().apply()
            if (dernier.isNotBlank()) p.edit().putString(K_DERNIER_CONTROLEUR, dernier).apply()
        }
    }
    fun pourSite(siteId: Long): Etat? = etat?.takeIf { it.siteId == siteId }

    fun dernierControleur(): String = prefs?.getString(K_DERNIER_CONTROLEUR, "").orEmpty().trim()

    fun memoriserDernierControleur(nom: String) {
        val clean = nom.trim()
        if (clean.isNotBlank()) prefs?.edit()?.putString(K_DERNIER_CONTROLEUR, clean)?.apply()
    }

    private fun lirePrefs(): Etat? {
        val p = prefs ?: return null
        // The flag is written only by ecrirePrefs, so a cleared file yields no session.
        if (!p.getBoolean(K_ACTIVE, false)) return null
        val siteId = p.getLong(K_SITE, 0L)
        val typeCode = p.getString(K_TYPE, "").orEmpty()
        val modeleCode = p.getString(K_MODELE, "").orEmpty()
        val date = p.getString(K_DATE, "").orEmpty()
        // If any required field is zero or blank, nothing is restored and the session stays null.
        if (siteId <= 0L || typeCode.isBlank() || modeleCode.isBlank() || date.isBlank()) return null
        return Etat(
            siteId, typeCode, modeleCode, date,
            controleur = p.getString(K_CONTROLEUR, "").orEmpty(),
            masquerControles = p.getBoolean(K_MASQUER, true),
            tri = p.getString(K_TRI, "NUMERO").orEmpty().ifBlank { "NUMERO" },
            reprise = p.getBoolean(K_REPRISE, false),
            apresControleId = p.getLong(K_APRES_ID, 0L),
            campagneRouverteId = p.getLong(K_CAMPAGNE_ROUVERTE, 0L),
        )
    }

    private fun ecrirePrefs(e: Etat) {
        val p = prefs ?: return
        p.edit()
            .putBoolean(K_ACTIVE, true)
            .putLong(K_SITE, e.siteId)
            .putString(K_TYPE, e.typeCode)
            .putString(K_MODELE, e.modeleCode)
            .putString(K_DATE, e.date)
            .putString(K_CONTROLEUR, e.controleur)
            .putBoolean(K_MASQUER, e.masquerControles)
            .putString(K_TRI, e.tri)
            .putBoolean(K_REPRISE, e.reprise)
            .putLong(K_APRES_ID, e.apresControleId)
            .putLong(K_CAMPAGNE_ROUVERTE, e.campagneRouverteId)
            .apply()
    }

    private const val PREFS = "gears3k_session_terrain"
    private const val K_ACTIVE = "active"
    private const val K_SITE = "siteId"
    private const val K_TYPE = "typeCode"
    private const val K_MODELE = "modeleCode"
    private const val K_DATE = "date"
    private const val K_CONTROLEUR = "controleur"
    private const val K_MASQUER = "masquer"
    private const val K_TRI = "tri"
    private const val K_REPRISE = "reprise"
    private const val K_APRES_ID = "apresControleId"
    private const val K_CAMPAGNE_ROUVERTE = "campagneRouverteId"
    private const val K_DERNIER_CONTROLEUR = "dernierControleur"
}
