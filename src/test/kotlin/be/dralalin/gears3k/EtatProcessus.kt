package be.dralalin.gears3k

import androidx.core.content.FileProvider
import be.dralalin.gears3k.data.AppDatabase
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.ui.equip.SessionTerrain

// What the tests reach by reflection: process-wide state that would outlive a Robolectric test (each test has its
// own Application and folders), and the repository's database.

/** FileProvider keeps its roots in a static cache: a previous test's (another Robolectric folder) would be wrong. */
fun oublierRacinesFileProvider() = FileProvider::class.java.getDeclaredField("sCache").run {
    isAccessible = true
    (get(null) as MutableMap<*, *>).clear()
}

/** SessionTerrain is a process object: it would keep the previous test's session and Application preferences. */
fun oublierSessionTerrain() {
    for (champ in listOf("etat", "prefs")) {
        SessionTerrain::class.java.getDeclaredField(champ).apply { isAccessible = true }.set(null, null)
    }
}

/** The app's own database, for what a PC pack would bring. */
val GearsRepository.base: AppDatabase
    get() = GearsRepository::class.java.getDeclaredField("database").apply { isAccessible = true }.get(this) as AppDatabase
