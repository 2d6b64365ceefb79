package app.settings

import android.os.Looper
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * Helpers of the menu-area tests (the app itself runs as RobolectricBloomingApplication).
 */
object SettingsTestApp {

    /** Closes the database the screens opened, so the next test builds its own. */
    fun closeDatabase() {
        BloomingDatabase.instance?.close()
        BloomingDatabase.instance = null
        stopKoin()
    }

    /** Runs the main looper until [done] holds (work on IO threads posts back to it). */
    fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition never met")
    }
}
