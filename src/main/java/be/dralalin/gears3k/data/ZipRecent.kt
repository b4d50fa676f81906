package be.dralalin.gears3k.data

import android.net.Uri

/** ZIP GearS3K récent. */
data class ZipRecent(val uri: Uri, val nom: String, val tailleOctets: Long,
                     val source: String = "mediastore")
