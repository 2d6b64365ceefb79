/*
 * Builds screen state from loaded blooms in two phases: per-bloom type counts are fetched on the
 * caller's dispatcher, then everything is published on the main thread. It publishes a
 * notifications flag, the count-paired list, and a button entry for each of five fixed types
 * absent from the input.
 */
package app.blooms.ui

import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.models.blooms.BloomComplete
import io.garremex.blooming.data.models.blooms.BloomTypeMissing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Pairs each bloom with the count for its type, then publishes them and the list of missing default types. */
internal suspend fun BloomsViewModel.transformBlooms(blooms: List<Bloom>) {
    // This makes one repository count per bloom, before the switch to Main, so blooms that share a
    // type each repeat the same lookup.
    val completes = blooms.map { BloomComplete(it, repository.countBloomsOfType(it.type)) }
    withContext(Dispatchers.Main) {
        // This is set before the lists, so it is published even when the input is empty.
        notificationsVisibleEvents.value = Event(true)
        completeBlooms.value = completes
        // Matching is on exact type strings. For example, blooms typed VIDEO and QUOTE yield
        // buttons for ACTION, AFFIRMATION and BOOK, in that order, which is the fixed order of the
        // checks below.
        val existingTypes = blooms.map { it.type }
        val missingList = mutableListOf<BloomTypeMissing>()
        if (!existingTypes.contains("VIDEO") ) {
            // The singular label is inserted into the shared button string, so all five entries
            // share one format and differ only in label and type.
            val bloomLabel = app.util.CoroutineUtils.toSingular("VIDEO", appContext)
            missingList.add(BloomTypeMissing(appContext.getString(
                R.string.bloom_type_missing_button, bloomLabel), "VIDEO"))
        }
        if (!existingTypes.contains("ACTION") ) {
            val bloomLabel = app.util.CoroutineUtils.toSingular("ACTION", appContext)
            missingList.add(BloomTypeMissing(appContext.getString(
                R.string.bloom_type_missing_button, bloomLabel), "ACTION"))
        }
        if (!existingTypes.contains("AFFIRMATION") ) {
            val bloomLabel = app.util.CoroutineUtils.toSingular("AFFIRMATION", appContext)
            missingList.add(BloomTypeMissing(appContext.getString(
                R.string.bloom_type_missing_button, bloomLabel), "AFFIRMATION"))
        }
        if (!existingTypes.contains("QUOTE") ) {
            val bloomLabel = app.util.CoroutineUtils.toSingular("QUOTE", appContext)
            missingList.add(BloomTypeMissing(appContext.getString(
                R.string.bloom_type_missing_button, bloomLabel), "QUOTE"))
        }
        if (!existingTypes.contains("BOOK") ) {
            val bloomLabel = app.util.CoroutineUtils.toSingular("BOOK", appContext)
            missingList.add(BloomTypeMissing(appContext.getString(
                R.string.bloom_type_missing_button, bloomLabel), "BOOK"))
        }
        // An empty list is published when all five types are present, replacing any earlier
        // buttons.
        missingTypes.value = missingList
    }
}
