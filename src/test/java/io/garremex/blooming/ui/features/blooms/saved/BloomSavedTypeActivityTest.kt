/*
 * Tests BloomSavedTypeActivity, which lists the saved blooms of one type, under Robolectric. Rows
 * are written straight into the database through BloomDao from Koin. save and bloom build favorite
 * blooms and insert them on a single-thread executor before the activity opens. open passes the
 * type in "extra.bloomType". View.texts flattens the text of a view tree so the waits can look for
 * content. tearDown closes the database, nulls BloomingDatabase.instance and stops Koin, so the
 * next test starts with a new database and container.
 */
package io.garremex.blooming.ui.features.blooms.saved

import app.settings.SettingsTestApp.idleUntil
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.journal.dao.BloomDao
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BloomSavedTypeActivityTest {

    private val io = Executors.newSingleThreadExecutor()
    /**
     * A getter, so each access reads the current test application rather than one captured at
     * construction.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        GlobalContext.get().get<BloomingDatabase>().close()
        // Nulled after close so the closed database is not handed out again to the next test.
        BloomingDatabase.instance = null
        stopKoin()
    }

    private fun save(vararg blooms: Bloom) {
        // Blocks on get() so every row is stored before the activity is opened.
        io.submit { GlobalContext.get().get<BloomDao>().insertAll(blooms.toList()) }.get()
    }

    /**
     * Only dateAsFavorite varies with savedAt, and dateToPublish is fixed. The save time therefore
     * alone decides the order in the list.
     */
    private fun bloom(id: String, type: String, savedAt: Long, link: String? = null) =
        Bloom(id, type, title = "Title $id", content = "Content $id", author = "Author", link = link,
            dateToPublish = Date(1700000000000), isFavorite = true, dateAsFavorite = Date(savedAt))

    /**
     * The type travels under the literal key "extra.bloomType", which must match the key the
     * activity reads.
     */
    private fun open(type: String) = Robolectric.buildActivity(BloomSavedTypeActivity::class.java,
        Intent(app, BloomSavedTypeActivity::class.java).putExtra("extra.bloomType", type)).setup().get()

    /** Idles the main looper until the condition holds (Room loads on its own threads). */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun savedBloomsOfOneTypeArePagedToTheEnd() {
        // Forty quotes saved at 1,000 through 40,000 ms. With newest first, q40 is at position 0
        // and q1 at position 39.
        save(*(1..40).map { bloom("q$it", "QUOTE", it * 1000L) }.toTypedArray())
        val activity = open("QUOTE")
        // The action bar title follows the type passed in the intent, here "Saved quotes".
        assertEquals("Saved quotes", activity.supportActionBar?.title)
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        idleUntil { recycler.texts().contains("Content q40") }
        // Newest saved first; the oldest lies pages away from the first load.
        recycler.scrollToPosition(39)
        idleUntil { recycler.texts().contains("Content q1") }
    }

    @Test
    fun unsavingTheLastBloomShowsTheEmptyStatus() {
        save(bloom("a1", "AFFIRMATION", 1000L))
        val activity = open("AFFIRMATION")
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        idleUntil { recycler.texts().contains("Content a1") }
        // With a single row, the recycler's first action_save is that bloom's own button.
        recycler.findViewById<View>(R.id.action_save).performClick()
        idleUntil { activity.findViewById<TextView>(R.id.status)?.text == app.getString(R.string.error_empty_saved_list) }
        // Once the list is empty the recycler is GONE rather than just empty, and the status text
        // replaces it.
        assertEquals(View.GONE, recycler.visibility)
    }

    @Test
    fun shareSendsTheCardImageAndTextAndALinkOpens() {
        // A video with a link, so the share text and the card click both have a URL to carry.
        save(bloom("v1", "VIDEO", 1000L, link = "https://example.org/video"))
        val activity = open("VIDEO")
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        idleUntil { recycler.texts().contains("Title v1") }

        recycler.findViewById<View>(R.id.action_share).performClick()
        // Peeks without consuming, so nextStartedActivity below still returns the chooser.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val image = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("io.garremex.blooming.provider", image.authority)
        // The content resolver reports the shared image's type through the app's provider, which
        // must answer "image/png".
        assertEquals("image/png", app.contentResolver.getType(image))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://example.org/video"))

        // Clicking the card starts an ACTION_VIEW intent whose data is the bloom's link.
        recycler.findViewById<View>(R.id.cardview).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.org/video", view.dataString)
    }
}
