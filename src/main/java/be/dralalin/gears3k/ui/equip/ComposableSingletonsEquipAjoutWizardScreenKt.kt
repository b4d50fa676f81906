/*
 * Provides the fixed content for the equipment-add wizard's composable slots: field labels,
 * supporting texts, a placeholder, trailing scan icons and button bodies, all with French literal
 * text. Each lambda is built once as an object property, so every recomposition reuses the same
 * instance. The object holds no mutable state and needs no call order. Lambdas with a RowScope
 * receiver match Material 3 button content slots, and the plain ones match text-field slots.
 */
package be.dralalin.gears3k.ui.equip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Nfc
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Shared, capture-free composable lambdas used by the equipment add wizard screen. */
internal object `ComposableSingletons$EquipAjoutWizardScreenKt` {
  /**
   * The icon carries a content description because this lambda shows no text that could name it
   * for accessibility services.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
        contentDescription = "Retour"
    )
  }

  /**
   * The RowScope receiver lets this lambda be passed straight to a button's content slot, which
   * lays its children out in a row.
   */
  internal val precedentButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "Précédent"
    )
  }

  /**
   * The icon's description is null because the Text beside it already names the action. The two
   * leading spaces in the text separate it from the icon.
   */
  internal val scanCodeBarreButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Outlined.QrCodeScanner,
        contentDescription = null
    )
    Text(
        text = "  Scanner le code-barres"
    )
  }

  /**
   * The asterisk in the label marks the barcode as the required field.
   */
  internal val codeBarreLabel: @Composable () -> Unit = {
    Text(
        text = "Code-barres *"
    )
  }

  internal val codeBarreSupportingText: @Composable () -> Unit = {
    Text(
        text = "Clé unique de recherche (QR / 1D / fabricant)"
    )
  }

  /**
   * The description is set here, unlike in the scan button's icon, because this lambda contains no
   * adjacent text.
   */
  internal val codeBarreScanIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.QrCodeScanner,
        contentDescription = "Scanner le code-barres"
    )
  }

  internal val referenceLabel: @Composable () -> Unit = {
    Text(
        text = "Référence (optionnel)"
    )
  }

  /**
   * This only displays the rule. Copying the barcode into an empty reference happens outside this
   * object.
   */
  internal val referenceSupportingText: @Composable () -> Unit = {
    Text(
        text = "Si vide : recopie du code-barres"
    )
  }

  internal val libelleLabel: @Composable () -> Unit = {
    Text(
        text = "Libellé"
    )
  }

  internal val situationLabel: @Composable () -> Unit = {
    Text(
        text = "Situation / précision"
    )
  }

  internal val situationPlaceholder: @Composable () -> Unit = {
    Text(
        text = "Ex. Rez-de-chaussée, couloir A…"
    )
  }

  internal val marqueLabel: @Composable () -> Unit = {
    Text(
        text = "Marque"
    )
  }

  internal val modeleLabel: @Composable () -> Unit = {
    Text(
        text = "Modèle"
    )
  }

  internal val numeroSerieLabel: @Composable () -> Unit = {
    Text(
        text = "N° série"
    )
  }

  /**
   * This is identical to codeBarreScanIcon but is kept as its own property for the serial-number
   * field.
   */
  internal val numeroSerieScanIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.QrCodeScanner,
        contentDescription = "Scanner le code-barres"
    )
  }

  internal val remarquesLabel: @Composable () -> Unit = {
    Text(
        text = "Remarques"
    )
  }

  internal val passerAuRecapButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "Passer — aller au récap"
    )
  }

  /**
   * This is a third identical scan icon, used for custom fields.
   */
  internal val champPersoScanIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.QrCodeScanner,
        contentDescription = "Scanner le code-barres"
    )
  }

  /**
   * This follows the same icon-plus-spaced-text pattern as the barcode scan button, so the icon's
   * description is null.
   */
  internal val programmerNfcButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Nfc,
        contentDescription = null
    )
    Text(
        text = "  Programmer un tag NFC"
    )
  }

  internal val ouvrirFicheButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "Ouvrir la fiche"
    )
  }

  internal val terminerSansTagButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "Terminer sans tag"
    )
  }

  /**
   * The text matches ouvrirFicheButtonText, but the lambda is a separate instance for the path
   * without NFC.
   */
  internal val ouvrirFicheSansNfcButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "Ouvrir la fiche"
    )
  }

  internal val retourInventaireButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = "Retour à l’inventaire"
    )
  }
}
