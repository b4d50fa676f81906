package be.dralalin.gears3k.stubs

// STAND-IN for the tablet's camera app, an outside program that can't run here. The app hands it a
// TakePicture request (ACTION_IMAGE_CAPTURE, the target Uri in MediaStore.EXTRA_OUTPUT); like the camera
// app, this stand-in draws a picture, writes it as a JPEG into that Uri and answers RESULT_OK.

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Shadows.shadowOf

object AppareilPhotoSimule {
    /** Answers the last TakePicture request [activity] started; returns the Uri written. */
    fun prendre(activity: Activity, largeur: Int = 320, hauteur: Int = 240): Uri {
        val ombre = shadowOf(activity)
        val demande = checkNotNull(ombre.nextStartedActivityForResult) { "Aucune demande de photo." }
        check(demande.intent.action == MediaStore.ACTION_IMAGE_CAPTURE) { "Pas une prise de vue : ${demande.intent.action}" }
        @Suppress("DEPRECATION")
        val cible = checkNotNull(demande.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)) { "Pas de EXTRA_OUTPUT." }
        val image = Bitmap.createBitmap(largeur, hauteur, Bitmap.Config.ARGB_8888)
        Canvas(image).apply {
            drawColor(Color.rgb(40, 90, 160))
            drawCircle(largeur / 2f, hauteur / 2f, hauteur / 3f, Paint().apply { color = Color.YELLOW })
        }
        checkNotNull(activity.contentResolver.openOutputStream(cible)).use { image.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ombre.receiveResult(demande.intent, Activity.RESULT_OK, Intent())
        return cible
    }
}
