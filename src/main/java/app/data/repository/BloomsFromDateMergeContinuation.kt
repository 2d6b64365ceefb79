/*
 * Hands local and remote bloom lists to CoroutineUtils.merge along with a BloomsMergeCallback
 * built on this continuation, which supplies its repository and date.
 */
package app.data.repository

import app.util.CoroutineUtils
import io.garremex.blooming.data.models.blooms.Bloom
import java.util.Date

class BloomsFromDateMergeContinuation(val repository: BloomRepository, val date: Date) {

    fun merge(localData: List<Bloom>, remoteData: List<Bloom>) {
        CoroutineUtils.merge(localData, remoteData, BloomsMergeCallback(this))
    }

}
