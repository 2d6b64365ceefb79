/*
 * Resets the blooms-fetched map to a single entry for the current day marked false, then deletes
 * outdated blooms through the DAO and returns the count it reports.
 */
package app.data.repository

import app.util.DateUtils
import java.util.Date

class BloomDeleteContinuation(val repository: BloomRepository) {

    fun run(): Int {
        repository.apply {
            preferencesController.setBloomsFetchedMap(
                hashMapOf(Pair(DateUtils.currentDayCalendar().timeInMillis, false))
            )
            // The second date is the stored keyBloomsDateFetched value read as epoch millis,
            // falling back to 0L, which is Date(0), when the key is unset.
            return bloomLocalDataSource.dao.deleteOutdated(
                DateUtils.currentDayCalendar().time,
                Date(preferencesController.prefs.getLong(preferencesController.keyBloomsDateFetched, 0L))
            )
        }
    }

}
