/*
 * Tests BloomingDatabase as built by buildDatabase. The first test hand-writes a version-1 SQLite
 * file and lets the build migrate it. It then drives the bloom, memento, journal entry and journal
 * pin DAOs over that data. The second test counts journal entries on either side of today. DAO
 * calls run on one worker thread through onIo, while LiveData results are read by pumping the main
 * looper in await. Both tests close the database and shut the executor down in finally.
 */
package io.garremex.blooming.data

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.room.paging.LimitOffsetDataSource
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.models.journal.JournalEntryComplete
import io.garremex.blooming.data.models.journal.JournalPin
import io.garremex.blooming.data.models.memento.Memento
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BloomingDatabaseTest {

    /**
     * One thread for all DAO calls of a test, so they run one after another in the order written.
     * JUnit builds a new instance, and so a new executor, for each test.
     */
    private val io = Executors.newSingleThreadExecutor()

    /** Room refuses queries on the main thread; run DAO calls on a worker. */
    private fun <T> onIo(block: () -> T): T = io.submit(block).get()

    /**
     * Adds an empty observer so the LiveData becomes active and runs its query. It then idles the
     * main looper up to 500 times with 10 ms pauses until the value is non-null, so a null value
     * counts as not yet emitted.
     */
    private fun <T> LiveData<T>.await(): T {
        observeForever { }
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("LiveData never emitted")
    }

    @Test
    fun migratesVersion1AndRunsDaos() {
        val context = RuntimeEnvironment.getApplication()
        // Version 1: blooms and app_history only, dateToPublish in seconds (MIGRATION_1_2 scales it).
        val file = context.getDatabasePath("blooming.db").apply { parentFile?.mkdirs() }
        // The file is written before buildDatabase runs, so the test depends on buildDatabase
        // opening a database with this same name and finding it there.
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE `blooms` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT, `content` TEXT, `author` TEXT, `link` TEXT, `image` TEXT, `dateToPublish` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `dateAsFavorite` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `app_history` (`versionCode` INTEGER NOT NULL, `versionName` TEXT NOT NULL, `content` TEXT NOT NULL, PRIMARY KEY(`versionCode`))")
            // Here dateToPublish is 1700000000 in seconds. After scaling it should read 1700000000
            // × 1000 = 1700000000000 ms, which is the day1 value below.
            execSQL("INSERT INTO blooms VALUES ('b1', 'QUOTE', 'title', NULL, NULL, NULL, NULL, 1700000000, 0, 0)")
            // This sets SQLite's user_version, which Room reads to decide which migrations to run,
            // starting here from version 1.
            version = 1
            close()
        }

        val db = BloomingDatabase.buildDatabase(context)
        try {
            val bloomDao = db.bloomDao()
            val day1 = Date(1700000000000)
            // The v1 row survived and was scaled to milliseconds.
            val migrated = onIo { bloomDao.getBloomsFromDate(day1) }
            assertEquals(listOf("b1"), migrated.map { it.id })

            // Upsert of an existing id updates it (and returns -1).
            val favourite = migrated[0].copy(isFavorite = true, dateAsFavorite = Date(5))
            assertEquals(-1L, onIo { bloomDao.upsert(favourite) })
            assertEquals(1, onIo { bloomDao.countFavorites() })
            assertEquals(1, onIo { bloomDao.countByType("QUOTE") })

            // Clean-up keeps favourites and today's blooms, removes other non-favourites.
            val today = Date(1800000000000)
            onIo {
                bloomDao.insertAll(listOf(
                    Bloom("b2", "QUOTE", dateToPublish = day1),
                    Bloom("b3", "QUOTE", dateToPublish = today)))
            }
            // Exactly one row goes: b2, which is neither a favourite nor dated today. b1 stays as
            // a favourite and b3 stays as today's bloom.
            assertEquals(1, onIo { bloomDao.deleteOutdated(today, Date(0)) })
            assertEquals(listOf("b1"), onIo { bloomDao.getBloomsFromDate(day1) }.map { it.id })
            assertEquals(listOf("b3"), onIo { bloomDao.getBloomsFromDate(today) }.map { it.id })

            // Paged saved list: favourites of the type, through BloomCursorReader.
            val saved = onIo {
                @Suppress("UNCHECKED_CAST")
                (bloomDao.getBloomsByTypePaged("QUOTE").create() as LimitOffsetDataSource<Bloom>).loadRange(0, 10)
            }
            // b3 is a QUOTE too but not a favourite, so only b1 is listed.
            assertEquals(listOf("b1"), saved.map { it.id })

            // Mementos: newest first.
            val mementoDao = db.mementoDao()
            onIo {
                mementoDao.insertAll(listOf(
                    Memento("m1", 1, "old", icon = "i", content = "c", dateToPublish = Date(1000)),
                    Memento("m2", 2, "new", icon = "i", content = "c", dateToPublish = Date(2000))))
            }
            // Both mementos are dated before Date(3000). This DAO returns LiveData, so it is read
            // through await rather than onIo.
            assertEquals(listOf("m2", "m1"), mementoDao.getMementosFromDate(Date(3000)).await().map { it.id })

            // Journal: insert an entry, pin it, read the paged list with its day header.
            val entryId = onIo {
                // An id of 0 is expected to be replaced by a generated one. The returned row id,
                // narrowed to Int, must be positive.
                db.journalEntryDao().upsert(JournalEntry(0, 1, "title", "content", Date(1700000000000))).toInt()
            }
            assertTrue(entryId > 0)
            onIo { db.journalPinDao().insert(JournalPin(0, entryId, Date())) }
            assertEquals(1, onIo { db.journalPinDao().countPins() })
            val page = onIo {
                @Suppress("UNCHECKED_CAST")
                (db.journalEntryDao().getEntriesPagedByTopics(arrayOf(1), Date(), false).create()
                        as LimitOffsetDataSource<JournalEntryComplete>).loadRange(0, 10)
            }
            // A row with entry id -99 comes before the real entry, and the pin is attached to the
            // entry row.
            assertEquals(listOf(-99, entryId), page.map { it.entry.id })
            assertEquals(entryId, page[1].pin?.entryId)
        } finally {
            // These run even when an assert fails, so neither the worker thread nor the open
            // database outlives the test.
            db.close()
            io.shutdown()
        }
    }

    @Test
    fun countsEntriesUpToTodayInAnyMonth() {
        val db = BloomingDatabase.buildDatabase(RuntimeEnvironment.getApplication())
        try {
            // A past entry on a late day of the month and a future one on the 1st: only the past one counts.
            val year = Calendar.getInstance().get(Calendar.YEAR)
            onIo {
                db.journalEntryDao().upsert(JournalEntry(0, 1, "past", "a", GregorianCalendar(year - 1, Calendar.JANUARY, 31, 12, 0).time))
                db.journalEntryDao().upsert(JournalEntry(0, 1, "future", "b", GregorianCalendar(year + 2, Calendar.JANUARY, 1, 12, 0).time))
            }
            // Only entries dated up to today are counted, which gives 1 here.
            assertEquals(1, onIo { db.journalEntryDao().countEntries() })
            // Days come back as dd-MM-yyyy strings, and the future entry's day is not among them.
            assertEquals(listOf("31-01-${year - 1}"), onIo { db.journalEntryDao().getEntryDays() })
        } finally {
            db.close()
            io.shutdown()
        }
    }
}
