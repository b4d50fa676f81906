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
   * Each value is built once, when the object initializes, and reused on every recomposition, so
   * these lambdas cannot capture screen state. The back arrow has no text beside it, so "Retour"
   * is its only spoken label.
   */
  internal val `lambda$-310233330`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
        contentDescription = "Retour"
    )
  }

  internal val `lambda$-618400360`: @Composable RowScope.() -> Unit = {
    Text(
        text = "Précédent"
    )
  }

  /**
   * The two leading spaces in the text put a gap after the icon, since this row has no spacer. The
   * icon has no description because the text beside it already labels it for screen readers.
   */
  internal val `lambda$-562152518`: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Outlined.QrCodeScanner,
        contentDescription = null
    )
    Text(
        text = "  Scanner le code-barres"
    )
  }

  internal val `lambda$-1499260060`: @Composable () -> Unit = {
    Text(
        text = "Code-barres *"
    )
  }

  internal val `lambda$1986037809`: @Composable () -> Unit = {
    Text(
        text = "Clé unique de recherche (QR / 1D / fabricant)"
    )
  }

  /**
   * This icon stands alone in its slot, so its description is the only label accessibility
   * services get. Keep it non-null.
   */
  internal val `lambda$-1090305757`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.QrCodeScanner,
        contentDescription = "Scanner le code-barres"
    )
  }

  internal val `lambda$737162203`: @Composable () -> Unit = {
    Text(
        text = "Référence (optionnel)"
    )
  }

  internal val `lambda$33923432`: @Composable () -> Unit = {
    Text(
        text = "Si vide : recopie du code-barres"
    )
  }

  internal val `lambda$-1204946852`: @Composable () -> Unit = {
    Text(
        text = "Libellé"
    )
  }

  internal val `lambda$-1552706272`: @Composable () -> Unit = {
    Text(
        text = "Situation / précision"
    )
  }

  internal val `lambda$551430515`: @Composable () -> Unit = {
    Text(
        text = "Ex. Rez-de-chaussée, couloir A…"
    )
  }

  internal val `lambda$1524048570`: @Composable () -> Unit = {
    Text(
        text = "Marque"
    )
  }

  internal val `lambda$-648347101`: @Composable () -> Unit = {
    Text(
        text = "Modèle"
    )
  }

  internal val `lambda$1992682690`: @Composable () -> Unit = {
    Text(
        text = "N° série"
    )
  }

  internal val `lambda$-97002589`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.QrCodeScanner,
        contentDescription = "Scanner le code-barres"
    )
  }

  internal val `lambda$338745185`: @Composable () -> Unit = {
    Text(
        text = "Remarques"
    )
  }

  internal val `lambda$-2049965044`: @Composable RowScope.() -> Unit = {
    Text(
        text = "Passer — aller au récap"
    )
  }

  internal val `lambda$1731752527`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.QrCodeScanner,
        contentDescription = "Scanner le code-barres"
    )
  }

  /**
   * Same layout as the barcode row: the leading spaces separate the text from the icon, and the
   * null description avoids reading the label twice.
   */
  internal val `lambda$330674370`: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Nfc,
        contentDescription = null
    )
    Text(
        text = "  Programmer un tag NFC"
    )
  }

  internal val `lambda$-67109760`: @Composable RowScope.() -> Unit = {
    Text(
        text = "Ouvrir la fiche"
    )
  }

  internal val `lambda$-1026137323`: @Composable RowScope.() -> Unit = {
    Text(
        text = "Terminer sans tag"
    )
  }

  internal val `lambda$91075673`: @Composable RowScope.() -> Unit = {
    Text(
        text = "Ouvrir la fiche"
    )
  }

  internal val `lambda$649320343`: @Composable RowScope.() -> Unit = {
    Text(
        text = "Retour à l’inventaire"
    )
  }
}
