/*
 * Holds the local and remote bloom sources and the preferences that bloom continuations and
 * lookups reach through, and offers a count by type and a favorite toggle.
 */
package app.data.repository

import app.data.remote.BloomRemoteDataSource
import app.settings.prefs.AppPreferences
import app.data.local.BloomLocalDataSource
import io.garremex.blooming.data.models.blooms.Bloom
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BloomRepository(
    val bloomLocalDataSource: BloomLocalDataSource,
    val bloomRemoteDataSource: BloomRemoteDataSource,
    val preferencesController: AppPreferences
) {

    fun countBloomsOfType(type: String): Int =
        bloomLocalDataSource.dao.countByType(type)

    suspend fun toggleFavorite(bloom: Bloom) {
        withContext (Dispatchers.IO){
            // The copy flips isFavorite and sets dateAsFavorite to now when the bloom becomes a
            // favorite, or Date(0L) when it stops being one, so false turns into true with the
            // current date.
            val favoriteBloom = bloom.copy(
                isFavorite = !bloom.isFavorite,
                dateAsFavorite = if (!bloom.isFavorite) Date() else Date(0L)
            )
            // The DAO writes the new copy; the bloom that was passed in keeps its old values.
            bloomLocalDataSource.dao.upsert(favoriteBloom)
        }
    }
}
