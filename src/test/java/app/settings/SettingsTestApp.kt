package app.settings

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

    /** The texts shown in the view and its children, in layout order. */
    fun View.texts(): List<String> = when (this) {
        is TextView -> if (isShown) listOf(text.toString()) else emptyList()
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
