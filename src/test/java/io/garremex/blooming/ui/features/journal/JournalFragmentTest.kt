/*
 * Runs the journal section of HomeActivity under Robolectric against the app's Room database and
 * preferences from Koin. The "h1500dp" qualifier gives a tall screen so more rows are laid out at
 * once. Entries and images are inserted on a single-thread executor, and preference counters are
 * set before open() launches the activity. The tests then find views by their visible text, click
 * them or their clickable parents, and check started intents, dialogs, the clipboard and database
 * counts. They cover the list and its cards, premium filtering, the topics sheet and review
 * request, menu routes, recreation, and view holders that are bound twice.
 */
package io.garremex.blooming.ui.features.journal

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.base.ValueConsumer
import app.bloom.list.ActionViewHolder
import app.data.local.JournalLocalDataSource
import app.journal.coroutines.JournalSortDialogFragment
import app.settings.SettingsTestApp.idleUntil
import app.settings.SettingsTestApp.texts
import app.settings.prefs.AppPreferences
import com.google.android.material.datepicker.MaterialDatePicker
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Action
import io.garremex.blooming.data.models.Gallery
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.models.journal.JournalImage
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import io.garremex.blooming.ui.features.HomeActivity
import io.garremex.blooming.ui.features.gallery.GalleryActivity
import io.garremex.blooming.ui.features.journal.export.JournalExportActivity
import io.garremex.blooming.ui.features.journal.insertion.JournalInsertionActivity
import io.garremex.blooming.ui.features.journal.statistics.JournalStatisticsActivity
import io.garremex.blooming.ui.features.journal.topics.TopicsBottomSheetFragment
import io.garremex.blooming.ui.features.premium.PremiumActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.util.Date
import app.journal.coroutines.StreakDaysViewHolder
import app.journal.topic.JournalTopicViewHolder
import app.notification2.NotificationData
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.journal.JournalStreakDays
import io.garremex.blooming.data.models.journal.JournalTopic
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class JournalFragmentTest {

    /**
     * Getters re-read GlobalContext on every access, so they always follow the current Koin
     * container.
     */
    private val koin get() = GlobalContext.get()
    /**
     * Single-thread executor for DAO work. Callers block on get(), so database writes finish
     * before the activity opens.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val source get() = koin.get<JournalLocalDataSource>()
    private val prefs get() = koin.get<AppPreferences>()

    @After
    fun closeDatabase() = koin.get<BloomingDatabase>().close()

    private fun entry(title: String, topic: Int, vararg images: String): Int = io.submit<Int> {
        // The row id returned by upsert, not the 0 passed in, is converted to Int and used to
        // attach the images to this entry.
        val id = source.dao.upsert(JournalEntry(0, topic, title, "$title text", Date())).toInt()
        source.imageDao.insertAll(images.map { JournalImage(0, id, it, Date()) })
        id
    }.get()

    /**
     * Runs a block on the io executor and returns its result by blocking on get().
     */
    private fun <T> onIo(block: () -> T): T = io.submit(block).get()

    /**
     * Depth-first search that returns the first shown TextView whose whole text equals the
     * argument. Hidden or partial matches are skipped.
     */
    private fun View.find(text: String): View? = when (this) {
        is TextView -> if (isShown && this.text.toString() == text) this else null
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /** Clicks the view showing the text, or the first of its parents that takes clicks. */
    private fun HomeActivity.click(text: String) {
        // Waits until the text is on screen, because the lists fill in after the activity opens.
        idleUntil { window.decorView.find(text) != null }
        // Walks up the parent chain from the text to the first view with a click listener. first()
        // throws if no view on the path takes clicks.
        generateSequence(window.decorView.find(text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // A condition that is already true, used after the click so queued main-thread work can
        // run before the test continues.
        idleUntil { true }
    }

    private fun open(): HomeActivity {
        // EXTRA_SECTION "journal" opens the journal section instead of the default one.
        val activity = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).putExtra(HomeActivity.EXTRA_SECTION, "journal")).setup().get()
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.container) is JournalFragment }
        return activity
    }

    private val HomeActivity.fragment get() = supportFragmentManager.findFragmentById(R.id.container) as JournalFragment
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the entry's popup menu from its action button and picks the item. */
    private fun HomeActivity.entryAction(title: String, item: Int) {
        idleUntil { window.decorView.find(title) != null }
        (window.decorView.find(title)!!.parent as View).findViewById<View>(R.id.action).performClick()
        // The entry's action button shows a PopupMenu, and Robolectric keeps the most recent one
        // for the test.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the menu's listener directly with the item, instead of clicking a popup row that
        // Robolectric does not lay out.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idleUntil { true }
    }

    @Test
    fun listsEntriesWithTheirCardsCopiesPinsDeletesAndOpensImages() {
        // Counter 8 puts this launch in the range where the pin card is shown.
        prefs.prefs.edit().putInt(AppPreferences.PREF_COUNTER, 8).commit()
        // Morning gets two images, so the tap below can pick the second one and check the index.
        entry("Morning", 1, "/a.webp", "/b.webp")
        entry("Evening", 2)
        val activity = open()
        idleUntil { activity.window.decorView.texts().containsAll(listOf("Morning", "Evening")) }
        val texts = activity.window.decorView.texts()
        // Both entries are dated today, so the streak reads one day: quantity 1, formatted with 1.
        assertTrue(texts.contains(app.resources.getQuantityString(R.plurals.journal_entries_streak_days, 1, 1)))
        assertTrue(texts.contains(app.getString(R.string.journal_action_filter)))
        // The journal's card: the pin feature, shown from the eighth launch while nothing is pinned
        assertTrue(texts.contains(app.getString(R.string.local_notification_new_feature_journal_pin_title)))
        // Closing the card keeps it closed
        (activity.window.decorView.find(app.getString(R.string.local_notification_new_feature_journal_pin_title))!!.parent.parent as View)
            .findViewById<View>(R.id.close).performClick()
        // Closing the card stores true under "pref_app_journal_pin_notification", which keeps it
        // hidden on later launches.
        idleUntil { prefs.prefs.getBoolean("pref_app_journal_pin_notification", false) }

        activity.entryAction("Morning", R.id.action_copy)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text joins the title and the text with " - ", giving "Morning - Morning
        // text".
        assertEquals("Morning - Morning text", clipboard.primaryClip!!.getItemAt(0).text.toString())

        activity.entryAction("Evening", R.id.action_pin)
        // Pinning adds a pinned-entries section. The database must then hold exactly one pin.
        idleUntil { activity.window.decorView.texts().contains(app.getString(R.string.journal_pinned_entries)) }
        assertEquals(1, onIo { source.pinDao.countPins() })
        // The pinned card's button unpins it
        val pinned = activity.window.decorView.find(app.getString(R.string.journal_pinned_entries))!!.parent as View
        // The first row of the pinned section is Evening's pin. Its action button removes the pin.
        pinned.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler).getChildAt(0).findViewById<View>(R.id.action).performClick()
        idleUntil { onIo { source.pinDao.countPins() } == 0 }

        // A tapped image opens the gallery at that image
        val morningCard = activity.window.decorView.find("Morning")!!.parent.parent as View
        val images = morningCard.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)
        idleUntil { images.childCount == 2 }
        // Taps the second image, index 1.
        images.getChildAt(1).findViewById<View>(R.id.image).performClick()
        idleUntil { true }
        val gallery = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
        // The gallery gets every image path of the entry plus the tapped index, so it opens on
        // "/b.webp".
        assertEquals(Gallery(arrayListOf("/a.webp", "/b.webp"), 1), gallery.getParcelableExtra<Gallery>("extra.gallery"))

        activity.entryAction("Morning", R.id.action_delete)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Deletion asks for confirmation first. The positive button confirms it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The deletion must reach both the database, where one entry is left, and the screen,
        // where Morning is gone.
        idleUntil { onIo { source.dao.countEntries() } == 1 && activity.window.decorView.find("Morning") == null }
    }

    @Test
    fun freeUsersAreSentToPremiumAndPremiumUsersFilterByTopicAndDate() {
        entry("Morning", 1)
        entry("Evening", 2)
        var activity = open()
        // A free user's filter click shows a snackbar instead of the dialog, and its action leads
        // to PremiumActivity.
        activity.click(app.getString(R.string.journal_action_filter))
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(PremiumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        prefs.putBooleanPref(AppPreferences.PREF_PREMIUM, true, true)
        // A second activity is opened after setting the premium flag, so the filter dialog is
        // reached this time.
        activity = open()
        idleUntil { activity.window.decorView.texts().contains("Evening") }
        activity.click(app.getString(R.string.journal_action_filter))
        // The dialog is registered in the fragment's child manager under the tag "dialog".
        val dialog = activity.fragment.childFragmentManager.findFragmentByTag("dialog") as JournalSortDialogFragment
        // Every topic starts checked: the user unchecks the first one
        dialog.requireView().findViewById<CheckBox>(1).isChecked = false
        // Applying with topic 1 unchecked hides Morning, which is topic 1, and keeps Evening,
        // which is topic 2.
        dialog.requireView().findViewById<Button>(R.id.valid).performClick()
        idleUntil { activity.window.decorView.find("Morning") == null }
        assertTrue(activity.window.decorView.texts().contains("Evening"))

        activity.click(app.getString(R.string.journal_action_choose_date))
        // The date filter uses the same "DatePickerHelper" tag as the blooms screen.
        assertTrue(activity.fragment.childFragmentManager.findFragmentByTag("DatePickerHelper") is MaterialDatePicker<*>)
    }

    @Test
    fun theFabOpensTheTopicsAndATopicOpensTheInsertionWhoseResultMayAskForAReview() {
        // Last week's entries: today's topics are all open
        val lastWeek = Date(System.currentTimeMillis() - 7 * 86_400_000L)
        // 24 entries of topic 1 dated a week ago. Today's topics stay open, and the count already
        // meets the review threshold.
        onIo { repeat(24) { source.dao.upsert(JournalEntry(0, 1, "Entry $it", "text", lastWeek)) } }
        // the review is asked on every 42nd launch: this one
        prefs.prefs.edit().putInt(AppPreferences.PREF_COUNTER, 41).commit()
        val activity = open()
        idleUntil { activity.window.decorView.texts().any { it.startsWith("Entry ") } }
        activity.getFab()!!.performClick()
        // The sheet is added under its class's simple name in the child manager.
        idleUntil { activity.fragment.childFragmentManager.findFragmentByTag(TopicsBottomSheetFragment::class.java.simpleName) != null }
        val sheet = activity.fragment.childFragmentManager.findFragmentByTag(TopicsBottomSheetFragment::class.java.simpleName)!!
        val topics = sheet.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)
        idleUntil { topics.childCount > 0 }
        topics.getChildAt(0).performClick()
        idleUntil { true }
        // The topic starts JournalInsertionActivity for a result, which the test then answers
        // itself.
        val insertion = shadowOf(activity).nextStartedActivityForResult
        assertEquals(JournalInsertionActivity::class.java.name, insertion.intent.component!!.className)

        // A published entry (RESULT_OK) counts toward the in-app review, asked once 24 entries exist
        assertFalse(prefs.prefs.getBoolean("user.rate_app", false))
        // Answers the insertion with RESULT_OK, as a published entry would. The fragment then sets
        // "user.rate_app".
        shadowOf(activity).receiveResult(insertion.intent, Activity.RESULT_OK, null)
        idleUntil { prefs.prefs.getBoolean("user.rate_app", false) }
    }

    @Test
    fun theEmptyJournalsButtonOpensTheTopics() {
        val activity = open()
        // With no entries, the empty-state button opens the same topics sheet as the FAB.
        activity.click(app.getString(R.string.journal_action_first_entry))
        assertTrue(activity.fragment.childFragmentManager.findFragmentByTag(TopicsBottomSheetFragment::class.java.simpleName) != null)
    }

    @Test
    fun theRateAndStatisticsCardsAndTheMenuGoWhereTheySay() {
        // From the seventh launch the rate card shows; from ten entries the statistics card
        prefs.prefs.edit().putInt(AppPreferences.PREF_COUNTER, 7).putBoolean("pref_app_journal_pin_notification", true).commit()
        // Ten entries reach the statistics card's threshold. The pin card was already marked
        // closed so it does not take the slot.
        repeat(10) { entry("Morning", 1) }
        val activity = open()
        val rate = app.getString(R.string.local_notification_rate_app_title)
        val statistics = app.getString(R.string.local_notification_new_feature_statistics_title)
        idleUntil { activity.window.decorView.texts().containsAll(listOf("Morning", statistics)) }
        (activity.window.decorView.find(statistics)!!.parent.parent as View).findViewById<View>(R.id.button).performClick()
        // The statistics card's button records "pref_app_journal_statistics_notification" as true.
        idleUntil { prefs.prefs.getBoolean("pref_app_journal_statistics_notification", false) }
        // The clicked card leaves; the rate card's button opens the store listing
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        idleUntil { activity.window.decorView.find(rate) != null }
        (activity.window.decorView.find(rate)!!.parent.parent as View).findViewById<View>(R.id.button).performClick()
        idleUntil { true }
        // The rate button opens the store listing by its market URI and sets PREF_RATE_APP.
        assertEquals("market://details?id=io.garremex.blooming", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(prefs.prefs.getBoolean(AppPreferences.PREF_RATE_APP, false))

        // Menu items are fed in as RoboMenuItem so onOptionsItemSelected can be tested without an
        // inflated menu.
        activity.fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_statistics))
        assertEquals(JournalStatisticsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_export))
        assertEquals(JournalExportActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aClosedCardIsNotShownAgain() {
        // Marks the pin card as closed before launch.
        prefs.prefs.edit().putBoolean("pref_app_journal_pin_notification", true).commit()
        entry("Morning", 1)
        val activity = open()
        // Waits for the view model's first value, so the injected list below is not overwritten by
        // the initial load.
        idleUntil { activity.fragment.viewModel.localNotifications.value != null }
        val pin = app.getString(R.string.local_notification_new_feature_journal_pin_title)
        val statistics = app.getString(R.string.local_notification_new_feature_statistics_title)
        // Injects both cards at once. The closed pin card must be filtered out while the
        // statistics card is shown.
        activity.fragment.viewModel.localNotifications.value = Event(listOf(
            NotificationData(12, pin, "", "", app.getString(R.string.language)),
            NotificationData(7, statistics, "", "", app.getString(R.string.language))))
        // Waits until either card could be shown, so the missing pin title is a result and not
        // just slow loading.
        idleUntil { activity.window.decorView.texts().any { it == pin || it == statistics } }
        assertFalse(activity.window.decorView.texts().contains(pin))
    }

    @Test
    fun theScreenIsRecreatedWithTheFilterDialogOpen() {
        entry("Evening", 2)
        prefs.putBooleanPref(AppPreferences.PREF_PREMIUM, true, true)
        // Keeps the controller instead of the activity, so the same screen can be recreated.
        val controller = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).putExtra(HomeActivity.EXTRA_SECTION, "journal")).setup()
        idleUntil { controller.get().window.decorView.texts().contains("Evening") }
        controller.get().click(app.getString(R.string.journal_action_filter))
        // Recreates while the filter dialog is open. The list must come back with its entry.
        controller.recreate()
        idleUntil { controller.get().window.decorView.texts().contains("Evening") }
    }

    @Test
    fun recycledRowsShowTheirNewItem() {
        val streakView = LayoutInflater.from(app).inflate(R.layout.item_streak_days, null)
        // Binding a filled item and then an empty one checks that a reused holder replaces what
        // the first bind showed.
        StreakDaysViewHolder(streakView).apply {
            bind(JournalStreakDays("2 days", arrayListOf()), 0)
            bind(JournalStreakDays("", arrayListOf()), 0)
        }
        // The second bind's empty streak text clears "2 days".
        assertEquals("", streakView.findViewById<TextView>(R.id.streak).text.toString())

        val topicView = LayoutInflater.from(app).inflate(R.layout.item_journal_topic, null)
        JournalTopicViewHolder(topicView, ValueConsumer<JournalTopic> { }).apply {
            bind(JournalTopic(1, 1, "Open", limit = 0, titleInsertion = "", hintInsertion = ""), 0)
            // After the counted topic, the label's width is back to 0.
            bind(JournalTopic(2, 2, "Counted", limit = 3, titleInsertion = "", hintInsertion = ""), 0)
        }
        assertEquals(0, topicView.findViewById<View>(R.id.label).layoutParams.width)

        // A parent is passed so inflation creates layout params for the row.
        val parent = FrameLayout(app)
        val holder = ActionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_action, parent, false), ValueConsumer<Action> {})
        holder.bind(Action(1, "Date", R.drawable.ic_date_black_16dp), 0)
        holder.bind(Action(3, "Sort"), 0)
        // The Sort action has no icon, so the date icon from the first bind must be gone from the
        // label's start drawable.
        assertNull(holder.itemView.findViewById<TextView>(R.id.label).compoundDrawablesRelative[0])
    }
}
