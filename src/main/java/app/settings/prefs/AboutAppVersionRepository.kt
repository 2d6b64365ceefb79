package app.settings.prefs

import app.journal.dao.AboutAppVersionDao
import io.garremex.blooming.data.models.about.AboutAppVersion

/**
 * The app versions stored in the local database.
 */
class AboutAppVersionRepository(val dao: AboutAppVersionDao) {

    fun insertAll(versions: List<AboutAppVersion>) = dao.insertAll(versions)
}
