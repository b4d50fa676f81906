package be.dralalin.gears3k

import android.app.Application
import be.dralalin.gears3k.data.AppDatabase
import be.dralalin.gears3k.data.EquipPackImporter
import be.dralalin.gears3k.data.EquipZipExporter
import be.dralalin.gears3k.data.GearsRepository
import be.dralalin.gears3k.data.PhotoStore
import be.dralalin.gears3k.data.SitePackExporter
import be.dralalin.gears3k.data.ZipExporter

/** Application : construit la base, le stockage des photos, les exports/imports et le dépôt. */
class GearsApp : Application() {

    val repository: GearsRepository by lazy {
        val database = AppDatabase.creer(this)
        val photos = PhotoStore(this)
        GearsRepository(
            database = database,
            photos = photos,
            export = ZipExporter(this, database, photos),
            equipExport = EquipZipExporter(this, database, photos),
            siteExport = SitePackExporter(this, database, photos),
            equipImport = EquipPackImporter(this, database, photos),
        )
    }

    /** Écriture NFC aboutie : l'équipement du tag est marqué programmé (avec sa date). */
    val pendingNfcWrite = PendingNfcWrite()

    inner class PendingNfcWrite {
        suspend fun begin(siteId: Long, reference: String) {
            repository.marquerNfcProgramme(siteId, reference)
        }
    }
}
