/*
 * Runs FirestoreController, taken from the global Koin context, against a JSON data file and
 * checks the Result it returns. The system property blooming.firestore.data points the controller
 * at another file. resetDataFile clears that property after each test, so a missing-file path set
 * by one test does not carry into the next.
 */
package app.remote.firestore

import app.data.result.Result
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class FirestoreControllerTest {

    /**
     * This is a getter, so each use looks the controller up again in whatever Koin context is
     * current at that moment.
     */
    private val controller: FirestoreController get() = GlobalContext.get().get()

    /**
     * clear() drops every time field, so the value is exactly midnight at the start of that day in
     * the Zurich zone, whatever zone the machine uses.
     */
    private fun zurichMidnight(day: Int) = Calendar.getInstance(TimeZone.getTimeZone("Europe/Zurich")).apply {
        clear()
        set(2026, Calendar.DECEMBER, day)
    }.time

    @After
    fun resetDataFile() {
        System.clearProperty("blooming.firestore.data")
    }

    @Test
    fun bloomsOfADateAndMementosUpToIt() = runBlocking {
        val blooms = controller.getBloomsFromDate(zurichMidnight(17)) as Result.Success
        assertEquals(setOf("QUOTE", "AFFIRMATION", "ACTION", "VIDEO", "BOOK"), blooms.data.map { it.type }.toSet())
        // The stored publish date comes back as the same instant as the requested midnight.
        assertEquals(zurichMidnight(17), blooms.data[0].dateToPublish)

        val mementos = controller.getMementos(zurichMidnight(17)) as Result.Success
        assertEquals(listOf("m-gratitude", "m-letting-go", "m-new-year", "m-winter-rest"), mementos.data.map { it.id }.sorted())
        assertEquals(setOf("m-gratitude", "m-letting-go"), mementos.data.filter { it.isPremium }.map { it.id }.toSet())
    }

    @Test
    fun noDocumentsOrNoDataFileIsAFailure() = runBlocking {
        // Day 1 has no blooms in the data, and this is reported as a Failure rather than an empty
        // Success.
        assertTrue(controller.getBloomsFromDate(zurichMidnight(1)) is Result.Failure)
        // With the property pointing at a file that does not exist, even a lookup by id list
        // fails.
        System.setProperty("blooming.firestore.data", "target/no-such-file.json")
        assertTrue(controller.getBloomsByList(listOf("b-2026-12-17-quote")) is Result.Failure)
    }
}
