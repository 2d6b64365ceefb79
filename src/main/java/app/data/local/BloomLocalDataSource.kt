package app.data.local

import app.journal.dao.BloomDao
import io.garremex.blooming.data.models.blooms.Bloom
import java.util.Date

/**
 * The blooms stored in the local database.
 */
class BloomLocalDataSource(val dao: BloomDao) {

    fun insertAll(blooms: List<Bloom>) = dao.insertAll(blooms)

    fun findByDate(date: Date): List<Bloom> = dao.getBloomsFromDate(date)
}
