/*
 * Robolectric test of the daily quote widget. setUp writes a temporary data file holding one quote
 * and one action, both dated today. It then points FirebaseFirestore.DATA_FILE_PROPERTY at that
 * file. The test creates the widget, idles until its view shows the quote, checks the text, author
 * and progress view, and clicks the widget to check that HomeActivity opens on its blooms section.
 * tearDown closes the database that Koin holds, clears BloomingDatabase.instance and stops Koin,
 * so the next test starts from a fresh graph.
 */
package io.garremex.blooming.ui.widgets

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.util.DateUtils
import com.google.firebase.firestore.FirebaseFirestore
import io.garremex.blooming.R
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import io.garremex.blooming.ui.features.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class WidgetDailyBloomProviderTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Today's quote in the stand-in's file, published at Zurich midnight as the app asks.
        val today = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("Europe/Zurich") }.format(DateUtils.todayMidnight)
        val data = File.createTempFile("firestore", ".json").apply {
            // The action has no author; the quote widget is expected to pick the QUOTE entry only.
            writeText("""{"data/en/blooms": {"q": {"id": "q", "type": "QUOTE", "content": "Breathe in.", "author": "Ann", "dateToPublish": "$today"},
                "a": {"id": "a", "type": "ACTION", "content": "Walk a mile.", "dateToPublish": "$today"}}}""")
            deleteOnExit()
        }
        System.setProperty(FirebaseFirestore.DATA_FILE_PROPERTY, data.path)
    }

    @After
    fun tearDown() {
        System.clearProperty(FirebaseFirestore.DATA_FILE_PROPERTY)
        // The database is fetched from Koin before stopKoin, which would otherwise leave it
        // unreachable and open.
        GlobalContext.get().get<BloomingDatabase>().close()
        BloomingDatabase.instance = null
        stopKoin()
    }

    @Test
    fun quoteWidgetShowsTodaysQuoteAndOpensTheBloomsTab() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(WidgetDailyBloomQuoteProvider::class.java, R.layout.widget_item_daily_quote)
        var view = widgets.getViewFor(id)
        // The content loads off the main looper, so each of up to 300 rounds idles the looper,
        // sleeps 10 ms and reads the widget's view again.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            view = widgets.getViewFor(id)
            if (view.findViewById<TextView>(R.id.content).text == "Breathe in.") return@repeat
            Thread.sleep(10)
        }
        assertEquals("Breathe in.", view.findViewById<TextView>(R.id.content).text)
        // The author line is the bloom_author format string filled with the author's name.
        assertEquals(app.getString(R.string.bloom_author, "Ann"), view.findViewById<TextView>(R.id.author).text)
        assertEquals(View.GONE, view.findViewById<View>(R.id.progress).visibility)

        view.findViewById<View>(R.id.root).performClick()
        // The widget's click is started from the application, so its shadow records the intent.
        val started: Intent = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, started.component?.className)
        assertEquals("blooms", started.getStringExtra("extra.section"))
    }
}
