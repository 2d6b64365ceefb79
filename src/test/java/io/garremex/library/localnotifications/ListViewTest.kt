/*
 * Robolectric tests for the local-notification ListView filled through LocalNotificationBuilder.
 * Cards outside their display window or already read are left out. Displays, clicks and closes are
 * reported to the listener, which records them as strings in events. A closed card leaves at once;
 * a clicked card leaves after a delay, and the second test shows it still leaves when an earlier
 * card closes before that delay ends.
 */
package io.garremex.library.localnotifications

import android.os.Looper
import android.widget.TextView
import app.notification.ui.LocalNotificationBuilder
import app.notification2.NotificationData
import app.project.library.localnotifications.listener.LocalNotificationListener
import io.garremex.blooming.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ListViewTest {

    /**
     * Records listener calls in order, so each assertion checks both which events fired and their
     * sequence.
     */
    private val events = mutableListOf<String>()
    private val listener = object : LocalNotificationListener {
        override fun onNotificationDisplayed(type: Int, position: Int) { events += "displayed $type" }
        override fun onNotificationClicked(type: Int, position: Int) { events += "clicked $type" }
        override fun onNotificationClosed(type: Int, position: Int) { events += "closed $type" }
    }

    /**
     * The window runs from one day before to one day after daysFromNow. With 0 it covers now; with
     * 5 it runs from 4 to 6 days ahead, so the card is outside it unless unlimited is true.
     */
    private fun card(type: Int, unlimited: Boolean = true, daysFromNow: Int = 0) =
        NotificationData(type, "Title $type", "Content $type", "Go", "en",
            displayFrom = Calendar.getInstance().apply { add(Calendar.DATE, daysFromNow - 1) },
            displayTo = Calendar.getInstance().apply { add(Calendar.DATE, daysFromNow + 1) },
            displayUnlimited = unlimited)

    @Test
    fun cardsShowInTheirWindowAndReportClicksAndCloses() {
        // The view is never attached to a window, so it is measured and laid out by hand to create
        // its children.
        val listView = ListView(RuntimeEnvironment.getApplication())
        LocalNotificationBuilder().setListView(listView)
            .addNotifications(listOf(card(1), card(2, unlimited = false), card(3, unlimited = false, daysFromNow = 5),
                card(4).apply { isRead = true }))
            .setOnLocalNotificationListener(listener)
        listView.measure(2000, 1000)
        listView.layout(0, 0, 2000, 1000)
        // Cards 1 and 2 remain: 3 is limited and outside its window, and 4 is marked read. Only
        // the first card is reported displayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // the card outside its window and the read one are left out
        assertEquals(2, listView.adapter!!.itemCount)
        assertEquals("Title 1", listView.getChildAt(0).findViewById<TextView>(R.id.title).text)
        assertEquals(listOf("displayed 1"), events)

        // The button of card 1 reports clicked 1; the count drops only after the 600 ms idle.
        listView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.button).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(1, listView.adapter!!.itemCount)

        // A second layout is needed so the holder at position 0 is now card 2.
        listView.measure(2000, 1000)
        listView.layout(0, 0, 2000, 1000)
        listView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.close).performClick()
        // A close is reported and removed without idling, unlike the click.
        assertEquals(listOf("displayed 1", "clicked 1", "closed 2"), events)
        assertEquals(0, listView.adapter!!.itemCount)
    }

    @Test
    fun aClickedCardLeavesWhenAnotherCardClosesBeforeIt() {
        val listView = ListView(RuntimeEnvironment.getApplication())
        LocalNotificationBuilder().setListView(listView).addNotifications(listOf(card(1), card(2)))
            .setOnLocalNotificationListener(listener)
        // the second card's button, then the first card's close within the 500 ms
        listView.onNotificationClicked(2, 1)
        listView.onNotificationClosed(1, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(0, listView.adapter!!.itemCount)
    }
}
