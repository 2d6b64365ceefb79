package app.journal.insertion

import app.settings.SettingsTestApp.idleUntil
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import app.data.local.JournalLocalDataSource
import app.settings.prefs.AppPreferences
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.getJournalTopicById
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import io.garremex.blooming.ui.features.journal.insertion.JournalInsertionActivity
import io.garremex.blooming.ui.features.premium.PremiumActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class JournalInsertionTest {

    private val koin get() = GlobalContext.get()
    private val io = Executors.newSingleThreadExecutor()
    private fun <T> onIo(block: () -> T): T = io.submit(block).get()

    private fun open(topicId: Int) = Robolectric.buildActivity(
        JournalInsertionActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), JournalInsertionActivity::class.java)
            .putExtra("extra.journalTopic", getJournalTopicById(topicId, RuntimeEnvironment.getApplication()))
    ).setup()

    @After
    fun closeDatabase() = koin.get<BloomingDatabase>().close()

    @Test
    fun publishesAnEntryOfTheChosenTopic() {
        val controller = open(2)
        val activity = controller.get()
        val publish = activity.findViewById<Button>(R.id.publish)
        assertEquals(activity.getString(R.string.journal_insertion_memory_title), activity.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(!publish.isEnabled)
        // Changing the date is premium: the snackbar's action opens the premium screen
        activity.findViewById<android.view.View>(R.id.change_date).performClick()
        idleUntil { activity.findViewById<android.view.View>(com.google.android.material.R.id.snackbar_action) != null }
        activity.findViewById<android.view.View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(PremiumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<EditText>(R.id.content).setText("  A walk by the lake  ")
        assertTrue(publish.isEnabled)
        publish.performClick()

        val dao = koin.get<JournalLocalDataSource>().dao
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val entries = onIo { dao.getEntriesForExport() }
        assertEquals(1, entries.size)
        assertEquals("A walk by the lake", entries[0].content)
        assertEquals(1, onIo { dao.getTopicCounts() }.first { it.topicId == 2 }.total)
    }

    @Test
    fun leavingWithTextKeepsADraftThatComesBack() {
        val first = open(3).get()
        first.findViewById<EditText>(R.id.content).setText("Unfinished thought")
        first.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first.isFinishing)
        assertTrue(koin.get<AppPreferences>().getJournalDraftMap()[3] != null)

        val second = open(3).get()
        assertEquals("Unfinished thought", second.findViewById<EditText>(R.id.content).text.toString())
    }
}
