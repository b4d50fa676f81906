/*
 * Plays short vibration waveforms as NFC feedback. Both public functions pass a timing array and a
 * matching amplitude array to one helper, which picks the vibrator by SDK level and does nothing
 * when the device has none.
 */
package be.dralalin.gears3k.nfc

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

/**
 * Retours haptiques NFC : une vibration courte pour un succès, trois
 * vibrations pour une erreur.
 */
object NfcFeedback {
    fun succes(context: Context) {
        // Timings are in milliseconds: no delay, then 40 ms at amplitude 180, played once because
        // the repeat index is -1.
        vibrer(context, longArrayOf(0L, 40L), intArrayOf(0, 180))
    }

    fun erreur(context: Context) {
        vibrer(
            context,
            longArrayOf(0L, 50L, 60L, 50L, 60L, 50L),
            intArrayOf(0, 200, 0, 200, 0, 200),
        )
    }

    private fun vibrer(context: Context, timings: LongArray, amplitudes: IntArray) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
        if (vibrator?.hasVibrator() == true) {
            vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1))
        }
    }
}
