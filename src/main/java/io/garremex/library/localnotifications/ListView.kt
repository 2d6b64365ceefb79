/*
 * Shows local notification cards in a horizontal RecyclerView that snaps one card at a time.
 * addNotification filters incoming NotificationData by read state and display window, maps its
 * theme to a background and a color, and appends a Notification to the adapter. A private
 * notifications list is kept index-aligned with the adapter's items, so every add and removal here
 * changes both. The view is the adapter's listener and passes clicks, closes and displays on to
 * localNotificationListener, and a card that snaps into place is reported as displayed.
 */
package io.garremex.library.localnotifications

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.notification.ui.NotificationAdapter
import app.project.library.localnotifications.listener.LocalNotificationListener
import app.notification2.Notification
import app.notification2.NotificationData
import io.garremex.blooming.R
import java.util.Calendar

class ListView : RecyclerView, LocalNotificationListener {
    /**
     * The adapter is created lazily with this view as its listener, and is first touched when the
     * constructor assigns it.
     */
    private val localNotificationRecyclerAdapter by lazy {
        NotificationAdapter(this)
    }

    /**
     * These colors are resolved once from the view's context and used by the theme mapping in
     * addNotification.
     */
    val premiumColor = ContextCompat.getColor(context, R.color.localNotificationPremiumButtonColor)
    val featureColor = ContextCompat.getColor(context, R.color.localNotificationFeatureButtonColor)
    val ratingColor = ContextCompat.getColor(context, R.color.localNotificationRatingButtonColor)
    val mementoColor = ContextCompat.getColor(context, R.color.localNotificationMementoButtonColor)
    val otherColor = ContextCompat.getColor(context, R.color.localNotificationOtherButtonColor)

    private var autoScroll = true
    /**
     * Holds -1 until a card is reported, and keeps the scroll listener from reporting the same
     * snapped card twice.
     */
    private var lastPosition: Int = -1

    private val snapHelper = PagerSnapHelper()

    /**
     * Index i here matches adapter item i, because additions and removals always touch both lists
     * together.
     */
    private val notifications = mutableListOf<NotificationData>()

    private var listener: LocalNotificationListener? = null
    var localNotificationListener: LocalNotificationListener?
        get() = listener
        set(value) {
            listener = value
        }

    override fun onNotificationDisplayed(type: Int, position: Int) {
        localNotificationListener?.onNotificationDisplayed(type, position)
    }

    fun notifySnapped(position: Int) {
        // The bounds check drops the -1 that the scroll listener sends when no card is snapped,
        // and the delayed report of card 0 when the list is empty.
        if (position >= 0 && position < notifications.size) {
            val notification = notifications[position]
            localNotificationListener?.onNotificationDisplayed(notification.type, position)
        }
    }

    override fun onNotificationClicked(type: Int, position: Int) {
        // The animator is restored here because clearNotifications sets it to null.
        if (itemAnimator == null) {
            itemAnimator = DefaultItemAnimator()
        }

        localNotificationListener?.onNotificationClicked(type, position)

        if (autoScroll) {
            // Remove the item after a short delay once the button has been pressed; the card is
            // looked up again then, as a close or clear in the meantime moves or removes it.
            val notification = notifications.getOrNull(position)
            Handler(Looper.getMainLooper()).postDelayed({
                // Identity (===) matches only the same object that was clicked. If position was
                // out of range, notification is null, nothing matches, and nothing is removed.
                val current = notifications.indexOfFirst { it === notification }
                if (current >= 0) {
                    localNotificationRecyclerAdapter.removeItem(current)
                    notifications.removeAt(current)
                }
            }, 500)
        }
    }

    override fun onNotificationClosed(type: Int, position: Int) {
        if (itemAnimator == null) {
            itemAnimator = DefaultItemAnimator()
        }

        // The adapter item is removed first and the listener is called next, while the list still
        // holds the entry; a position at or past the size does nothing.
        if (position < notifications.size) {
            localNotificationRecyclerAdapter.removeItem(position)

            localNotificationListener?.onNotificationClosed(type, position)
            notifications.removeAt(position)
        }
    }

    fun addNotification(notification: NotificationData) {
        val today = Calendar.getInstance()
        //Filter by notification display properties

        if (!notification.isRead && (notification.displayUnlimited || today.timeInMillis > notification.displayFrom.timeInMillis && today.timeInMillis <= notification.displayTo.timeInMillis)) {
            notifications.add(notification)
            var theme: Int
            var themeColor: Int
            when (notification.theme) {
                "notification_other" -> {
                    theme = R.drawable.bg_notification_other
                    themeColor = otherColor
                }
                "notification_feature" -> {
                    theme = R.drawable.bg_notification_feature
                    themeColor = featureColor
                }
                "notification_premium" -> {
                    theme = R.drawable.bg_notification_premium
                    themeColor = premiumColor
                }
                "notification_rating" -> {
                    theme = R.drawable.bg_notification_rating
                    themeColor = ratingColor
                }
                "notification_memento" -> {
                    theme = R.drawable.bg_notification_memento
                    themeColor = mementoColor
                }
                else -> {
                    theme = R.drawable.bg_notification_feature
                    themeColor = featureColor
                }
            }
            val localNotification = Notification(notification.type, notification.title, notification.content, notification.buttonText, theme, themeColor, notification.isButtonDisplayed, notification.isCloseDisplayed)

            localNotificationRecyclerAdapter.items.add(localNotification)
            // The card is appended, so the insert is reported at the last index, which matches the
            // entry added to notifications.
            localNotificationRecyclerAdapter.notifyItemInserted(localNotificationRecyclerAdapter.items.size - 1)
        }
    }

    fun removeNotificationByType(type: Int) {
        // Only the first notification of this type is removed. When none matches, indexOfFirst
        // gives -1 and the range check skips it.
        val position = notifications.indexOfFirst { it.type == type }

        if (position in 0 until notifications.size) {
            localNotificationRecyclerAdapter.removeItem(position)
            notifications.removeAt(position)
        }
    }

    fun clearNotifications() {
        // With the animator cleared, the range removal is not animated; a later click or close
        // brings it back.
        itemAnimator = null
        // The size must be read before the items are cleared, since the range notification needs
        // it.
        val size = localNotificationRecyclerAdapter.items.size
        localNotificationRecyclerAdapter.items.clear()
        localNotificationRecyclerAdapter.notifyItemRangeRemoved(0, size)
        notifications.clear()
    }

    /**
     * Both shorter constructors chain to the three-argument one, so the setup below always runs.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            // autoScroll defaults to true; the TypedArray must be recycled after use.
            val ta = context.obtainStyledAttributes(attrs, R.styleable.ListView, 0, 0)
            autoScroll = ta.getBoolean(R.styleable.ListView_autoScroll, true)
            ta.recycle()
        }
        // A horizontal layout with PagerSnapHelper settles on one card per swipe. Side padding of
        // 12 dp with clipToPadding off lets cards draw into the padding.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = localNotificationRecyclerAdapter
        clipToPadding = false
        this.setPadding(dpToPx(12), 0, dpToPx(12), 0)
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        // The position is read only once scrolling stops.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val snapLayoutManager = recyclerView.layoutManager
                            // The position becomes -1 when there is no layout manager or no view
                            // to snap to.
                            val position = snapLayoutManager?.let { manager ->
                                snapHelper.findSnapView(manager)?.let { manager.getPosition(it) }
                            } ?: -1

                            if (lastPosition != position) {
                                notifySnapped(position)
                                lastPosition = position
                            }
                        }
                    }
                }
        )
        // After 250 ms the first card is reported as displayed, and lastPosition is set so that a
        // scroll ending on card 0 does not report it again.
        Handler(Looper.getMainLooper()).postDelayed({
            lastPosition = 0
            notifySnapped(0)
        }, 250)
    }

    fun dpToPx(dp: Int): Int {
        val scale: Float = context.resources.displayMetrics.density
        // The result is truncated, not rounded: at density 2.625, 12 dp gives 31.5, which becomes
        // 31 px.
        return (dp * scale).toInt()
    }

    /**
     * reset is an alias for clearNotifications.
     */
    fun reset() = clearNotifications()
}
