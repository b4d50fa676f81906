package be.dralalin.gears3k.data

import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

// Utilitaires de date/heure.
//
// Les horodatages sont stockés en ISO (ex. "2026-05-13T14:32:05Z"). À l'affichage,
// ils passent par `formaterDateHeure`, qui convertit en heure locale au format belge.

private val FormatDateHeure: DateTimeFormatter =
    DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm").withZone(ZoneId.systemDefault())

// L'instant courant, en ISO.
fun maintenantIso(): String = Instant.now().toString()

// Formate un horodatage ISO pour l'affichage : "jj/mm/aaaa HH:mm" (heure locale).
//
// `fichier` : fichier optionnel dont la date de modification sert quand l'horodatage
// est vide.
//
// Ordre des tentatives :
//   1. ISO standard (Instant.parse) ; si illisible, la donnée brute telle quelle
//   2. date de modification du fichier (si fourni et existant)
//   3. sinon, chaîne vide
fun formaterDateHeure(iso: String, fichier: File? = null): String {
    // 1. Déjà un ISO ?
    if (iso.isNotBlank()) {
        // Any non-blank value returns here, so unreadable text is shown as-is and the file date is
        // never used for it.
        return try {
            FormatDateHeure.format(Instant.parse(iso))
        } catch (e: Exception) {
            iso
        }
    }
    // 2. Date de modification du fichier.
    fichier?.takeIf { it.exists() }?.let {
        // lastModified() gives 0 when the date cannot be read, so 0 counts as no date.
        val mtime = it.lastModified()
        if (mtime > 0) return FormatDateHeure.format(Instant.ofEpochMilli(mtime))
    }
    // 3. Aucune date disponible.
    return ""
}
// === Extension belge ================================================================
// Format ISO (stocké) <-> format belge affiché : jour-mois-année (ex. 15-05-1997).

private val FormatDateIso: DateTimeFormatter =
    DateTimeFormatter.ISO_LOCAL_DATE // "aaaa-mm-jj"
private val FormatDateBelgique: DateTimeFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy")

// Normalise une date de fabrication saisie :
//  - accepte l'ANNÉE SEULE : "1995" -> "1995"
//  - accepte une DATE belge "jj-mm-aaaa" ou "jj/mm/aaaa" -> "aaaa-mm-jj" (ISO stocké)
//  - vide -> vide
//
// Renvoie null si le format n'est pas reconnu.
fun normaliserDateFabrication(saisie: String, anneeSeule: Boolean): String? {
    val s = saisie.trim()
    // Empty input is valid and stored as "". Only unrecognised text gives null.
    if (s.isEmpty()) return ""
    return if (anneeSeule) {
        // On attend juste "aaaa".
        if (s.length == 4 && s.all { it.isDigit() }) s else null
    } else {
        // On attend "jj-mm-aaaa" ou "jj/mm/aaaa" et on stocke en ISO.
        val m = Regex("""(\d{1,2})[-/](\d{1,2})[-/](\d{4})""").matchEntire(s) ?: return null
        // LocalDate.of throws on impossible dates such as 31-02-2025, which then give null.
        try {
            val jour = m.groupValues[1].toInt()
            val mois = m.groupValues[2].toInt()
            val an = m.groupValues[3].toInt()
            LocalDate.of(an, mois, jour).toString()
        } catch (e: Exception) {
            null
        }
    }
}

fun dateBelgeVersMillis(saisie: String): Long? {
    val s = normaliserDateFabrication(saisie, false) ?: return null
    // Rejects the "" that empty input normalises to. Example: "5/3/2026" becomes "2026-03-05",
    // which gives 1772668800000.
    if (s.length != 10) return null
    return java.time.LocalDate.parse(s)
        .atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli()
}

fun millisVersDateBelge(millis: Long): String {
    // Uses UTC, like dateBelgeVersMillis, so a round trip never moves the day whatever the device
    // zone.
    val date = java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneOffset.UTC).toLocalDate().toString()
    return formaterDateAffichage(date)
}

fun dateIsoVersMillis(iso: String): Long? {
    val s = iso.trim()
    if (s.length != 10) return null
    return try {
        LocalDate.parse(s, FormatDateIso).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    } catch (e: Exception) {
        null
    }
}

fun millisVersDateIso(millis: Long): String =
    java.time.Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate().toString()

// Convertit une ANNÉE en millisecondes, à minuit UTC le 1er janvier.
// Renvoie null si l'entier n'est pas une année plausible (1000..9999).
fun anneeVersMillis(annee: Int): Long? {
    if (annee !in 1000..9999) return null
    return java.time.LocalDate.of(annee, 1, 1)
        .atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli()
}

/**
 * Uses the device's zone, unlike the UTC conversions above, so near midnight the day can differ
 * from theirs.
 */
fun aujourdhuiIso(): String = LocalDate.now().toString()

// Pour PRÉ-REMPLIR le champ en modification : on convertit la valeur stockée
// (ISO) en format belge affichable. Si la donnée est une année seule,
// on la réaffiche telle quelle. Renvoie (texteAffiché, estAnneeSeule).
fun saisieDateFabrication(stockee: String): Pair<String, Boolean> = when {
    // Checked before formatting so "1995" is flagged as a year alone.
    stockee.length == 4 && stockee.all { it.isDigit() } -> stockee to true
    stockee.isBlank() -> "" to false
    else -> formaterDateAffichage(stockee) to false
}

// Pour l'AFFICHAGE d'une date enregistrée :
// convertit ISO "aaaa-mm-jj" en "jj-mm-aaaa". Une valeur déjà en année seule ou
// illisible est renvoyée telle quelle.
fun formaterDateAffichage(iso: String): String {
    if (iso.isBlank()) return ""
    return try {
        LocalDate.parse(iso.trim(), FormatDateIso).format(FormatDateBelgique)
    } catch (e: Exception) {
        iso // déjà "aaaa" ou texte libre : on n'y touche pas
    }
}
