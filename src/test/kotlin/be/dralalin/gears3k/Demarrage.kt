/*
 * Runs the EcranDemarrage test class through JUnitCore from a plain main, prints each failure's
 * trace, and exits with code 0 on success and 1 otherwise. The test starts MainActivity under
 * Robolectric and waits for idle. It then prints every text in the unmerged semantics tree, draws
 * the window's decor view into an ARGB bitmap, and writes that bitmap as a PNG under target.
 */
package be.dralalin.gears3k

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start outside `mvn test` (README): MainActivity under Robolectric, its texts printed and a PNG written. */
object Demarrage {
    @JvmStatic
    fun main(args: Array<String>) {
        val resultat = JUnitCore.runClasses(EcranDemarrage::class.java)
        resultat.failures.forEach { println(it.trace) }
        exitProcess(if (resultat.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
class EcranDemarrage {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun afficher() {
        rule.waitForIdle()
        println("GeARS-3K — l'écran montre :")
        textes(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
        val vue = rule.activity.window.decorView
        val image = Bitmap.createBitmap(vue.width, vue.height, Bitmap.Config.ARGB_8888)
        vue.draw(Canvas(image))
        val png = File("target/start.png")
        png.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Capture : ${png.absolutePath}")
    }

    /**
     * Texts are collected depth-first, with a node's own texts before its children's. Using the
     * unmerged tree means texts merged into a parent still appear at their own node.
     */
    private fun textes(noeud: SemanticsNode): List<String> =
        noeud.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            noeud.children.flatMap { textes(it) }
}
