package be.dralalin.gears3k.ui.theme

import androidx.compose.ui.graphics.Color

// ============================================================
// Palette de l'application — double palette jour / nuit
//
// Le THÈME (Theme.kt) choisit automatiquement la bonne
// palette selon le mode jour/nuit du téléphone.
// Les COULEURS SÉMANTIQUES (EquipStatutColors) s'adaptent
// elles aussi — voir EquipStatutColors.kt.
// ============================================================

// ============================================================
// PALETTE JOUR
// ============================================================
// Couleurs de marque
val DralalinTeal = Color(0xFF10A997)          // Turquoise (couleur primaire)
/**
 * Used twice in the light scheme: as secondary, and as onPrimaryContainer text over DralalinMint.
 * Changing it affects both roles.
 */
val DralalinTealFonce = Color(0xFF0C7F71)     // Variante foncée du turquoise
/**
 * Shared by both schemes: light primaryContainer, and dark secondary and onPrimaryContainer text
 * over DralalinMintSombre.
 */
val DralalinMint = Color(0xFFE0F4F2)          // Vert menthe très clair

// Tons neutres clairs
val FondApp = Color(0xFFECECEC)            // Fond global de l'application (gris très clair)
/**
 * Light onBackground and onSurface, so it must stay readable on both FondApp and Blanc.
 */
val TexteFonce = Color(0xFF202020)         // Texte principal lisible
/**
 * Light onSurfaceVariant, drawn over SurfaceClaire.
 */
val TexteSecondaire = Color(0xFF606060)    // Texte secondaire (labels, hints)
val SurfaceClaire = Color(0xFFF5F5F5)      // Surfaces secondaires (variantes de fond)
/**
 * Light surface, and also the onPrimary, onSecondary and onError text colour. It is onError in the
 * dark scheme too, over Danger.
 */
val Blanc = Color(0xFFFFFFFF)              // Cartes et fonds

// ============================================================
// États transverses de l'application
// ============================================================
// Danger : erreurs.
// Identique en jour et nuit.
val Danger = Color(0xFFE02525)

// ============================================================
// PALETTE NUIT (fond sombre)
// ============================================================
val FondAppSombre = Color(0xFF121414)        // Fond global sombre
/**
 * Dark onBackground and onSurface, so it must read on both FondAppSombre and SurfaceSombre.
 */
val TexteClair = Color(0xFFE8ECEB)           // Texte principal sur fond sombre
val SurfaceSombre = Color(0xFF1C2120)        // Surfaces secondaires
val SurfaceVarianteSombre = Color(0xFF2A3230) // Variante de surface
/**
 * Dark onSurfaceVariant, drawn over SurfaceVarianteSombre.
 */
val TexteSecondaireSombre = Color(0xFFA8B2AF) // Texte secondaire sur fond sombre

// Marque : le turquoise reste la couleur primaire, le menthe
// passe en variante foncée pour les conteneurs.
val DralalinMintSombre = Color(0xFF163E38)      // Variante du Mint ajustée pour fond sombre (primaryContainer)

// ====================================================================================
// NOTE : les paires « fond + texte » de badges/cartes (Conforme, Non-conforme, etc.)
// ne sont PLUS définies ici. Elles vivent dans l'objet EquipStatutColors (EquipStatutColors.kt).
// ====================================================================================
