package app.data.repository

import app.data.remote.AppVersionRemoteDataSource
import app.settings.prefs.AboutAppVersionRepository
import app.settings.prefs.AppPreferences
import java.util.Calendar
import java.util.TimeZone

class AppVersionRepository(
    val appVersionLocalDataSource: AboutAppVersionRepository,
    val appVersionRemoteDataSource: AppVersionRemoteDataSource,
    val preferencesController: AppPreferences
) {

    /**
     * Epoch seconds at the time of each read; the zone does not affect the value.
     */
    val timestampSeconds get() = Calendar.getInstance(TimeZone.getTimeZone("Europe/Zurich")).timeInMillis / 1000
}
