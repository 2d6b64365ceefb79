package app.data.local

import app.journal.dao.JournalEntryDao
import app.journal.dao.JournalImageDao
import app.journal.dao.JournalPinDao
import app.util.DateUtils
import java.util.Calendar
import java.util.Date

/**
 * The journal entries, their images and pins stored in the local database.
 */
class JournalLocalDataSource(val dao: JournalEntryDao, val imageDao: JournalImageDao, val pinDao: JournalPinDao) {

    /** Today at 00:00:00.000, read at call time. */
    val midnight: Date get() = DateUtils.startOfToday().time

    /** Today at 23:59:59.999, read at call time. */
    val beforeMidnight: Date get() = DateUtils.startOfToday().apply { add(Calendar.DAY_OF_MONTH, 1); add(Calendar.MILLISECOND, -1) }.time
}
