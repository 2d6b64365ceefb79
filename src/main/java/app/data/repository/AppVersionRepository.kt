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
     * Epoch seconds fixed at construction and reused by every store; the zone does not affect the
     * value.
     */
    val timestampSeconds = Calendar.getInstance(TimeZone.getTimeZone("Europe/Zurich")).timeInMillis / 1000
}
