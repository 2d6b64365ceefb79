package app.widget

import app.data.remote.BloomRemoteDataSource
import app.data.result.Result
import app.settings.prefs.AppPreferences
import app.data.local.BloomLocalDataSource
import app.data.remote.getBloomsFromDate
import app.util.runIfChanged
import io.garremex.blooming.data.models.blooms.Bloom
import java.util.Date

class WidgetBloomsRepository(
        private val bloomLocalDataSource: BloomLocalDataSource,
        private val bloomRemoteDataSource: BloomRemoteDataSource,
        private val preferencesController: AppPreferences
) {
    /**
     * The fetched flag is keyed by date.time in milliseconds, so callers must pass the same
     * instant for a day (such as midnight) or it is treated as never fetched.
     */
    suspend fun getBloomsFromDate(date: Date): List<Bloom> {
        //Check if we've fetched the blooms for the date
        val dateFetched = preferencesController.getBloomsFetchedMap()[date.time]

        //Fetch blooms for date if it wasn't fetched
        if (dateFetched == null || dateFetched == false) {
            //Fetch blooms from the remote data source
            val fetchResult = getBloomsFromDate(bloomRemoteDataSource, date)

            //Grab local blooms for the selected date
            val localBlooms = bloomLocalDataSource.findByDate(date)

            //Save blooms fetched from remote
            val remoteBlooms = mutableListOf<Bloom>()
            // A failed fetch leaves remoteBlooms empty, so the date is not marked as fetched and
            // the remote source is asked again on the next call.
            if (fetchResult is Result.Success) remoteBlooms.addAll(fetchResult.data)

            //Compare local with api blooms
            runIfChanged(localBlooms, remoteBlooms) {
                // An empty list marks nothing, so the date stays open for another fetch.
                if (it.isNotEmpty()) {
                    //Add date fetched to the preference file and persist it
                    val bloomsFetched = preferencesController.getBloomsFetchedMap()
                    bloomsFetched[date.time] = true
                    preferencesController.setLongPref(preferencesController.keyBloomsDateFetched, date.time)
                    // The map is assigned back after adding the flag so the property setter
                    // receives the updated entries.
                    preferencesController.setBloomsFetchedMap(bloomsFetched)

                    //Save remote fetched blooms to db
                    bloomLocalDataSource.insertAll(it)
                }
            }

            //Return newest selection blooms
            return if (remoteBlooms.isNotEmpty()) remoteBlooms else bloomLocalDataSource.findByDate(date)
        }

        //Just return local blooms
        return bloomLocalDataSource.findByDate(date)
    }
}
