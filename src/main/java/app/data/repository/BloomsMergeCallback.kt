/*
 * Receives a bloom list; when non-empty it marks the date as fetched in preferences and inserts
 * the blooms locally, and an empty list changes nothing.
 */
package app.data.repository

import io.garremex.blooming.data.models.blooms.Bloom

class BloomsMergeCallback(private val merge: BloomsFromDateMergeContinuation) : (List<Bloom>) -> Unit {
    override fun invoke(list: List<Bloom>) {
        if (list.isNotEmpty()) {
            merge.repository.apply {
                preferencesController.apply {
                    // The whole map is read, updated under the date's epoch millis and written
                    // back, and keyBloomsDateFetched gets the same millis, which
                    // BloomDeleteContinuation reads back as a Date.
                    getBloomsFetchedMap().let {
                        it[merge.date.time] = true
                        setLongPref(keyBloomsDateFetched, merge.date.time)
                        setBloomsFetchedMap(it)
                    }
                }
                bloomLocalDataSource.insertAll(list)
            }
        }
    }
}
