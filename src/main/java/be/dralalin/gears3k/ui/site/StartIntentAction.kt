/*
 * Launches an intent from a stored context, treating a missing handler app as a no-op instead of a
 * crash.
 */
package be.dralalin.gears3k.ui.site

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

internal class StartIntentAction(private val context: Context) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app can handle the intent; ignore silently.
        }
    }
}
