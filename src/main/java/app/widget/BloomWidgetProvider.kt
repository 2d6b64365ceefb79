package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import c.a.a.analytics.AnalyticsLogger
import app.util.DateUtils
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.ui.features.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Each subclass supplies the layout, bloom type and name for one kind of widget and shares this
 * fetch and bind flow.
 */
abstract class BloomWidgetProvider : AppWidgetProvider(), KoinComponent {

    private val analytics: AnalyticsLogger by lazy { get<AnalyticsLogger>() }
    /**
     * Resolved through Koin on first use rather than when the system creates the provider.
     */
    val repository: WidgetBloomsRepository by lazy { get<WidgetBloomsRepository>() }

    abstract fun getLayoutId(): Int
    abstract val bloomType: String
    abstract val widgetName: String

    /**
     * Bind the bloom to the widget view
     * @param context The application's context
     * @param views The widget's remote views
     * @param bloom The bloom bind to the widgets
     */
    abstract fun bindBloom(context: Context, views: RemoteViews, bloom: Bloom)

    /**
     * Android calls onDisabled only when the last instance of this widget kind is removed, so this
     * logs once per kind.
     */
    override fun onDisabled(context: Context?) {
        analytics.logEventWithParams("widget_removed", Bundle().apply { putString("name", widgetName) })
        super.onDisabled(context)
    }

    /**
     * Android calls onEnabled only when the first instance of this widget kind is added.
     */
    override fun onEnabled(context: Context?) {
        analytics.logEventWithParams("widget_added", Bundle().apply { putString("name", widgetName) })
        super.onEnabled(context)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            //Intent to start the application on click
            val intent = Intent(context, HomeActivity::class.java).apply {
                putExtra("extra.section", "blooms")
                action = Intent.ACTION_VIEW
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
            val views = RemoteViews(context.packageName, getLayoutId())
            views.setOnClickPendingIntent(R.id.root, pendingIntent) // Get the layout for the App Widget and attach the launch intent to its root view

            //Load bloom inside the widget views
            CoroutineScope(Dispatchers.Main).launch {
                //Find today's blooms
                val todayBlooms = withContext(Dispatchers.Default) {
                    // The repository call runs off the main thread. Passing midnight keeps the
                    // fetched flag keyed to one value per day.
                    repository.getBloomsFromDate(DateUtils.todayMidnight)
                }

                //If today's bloom is not empty, try to find a bloom of this bloom event type
                if (todayBlooms.isNotEmpty()) {
                    // Only the first bloom of the matching type is shown; any others for the same
                    // day are ignored.
                    val daysBloom = todayBlooms.firstOrNull { bloom -> bloom.type == bloomType }

                    //If bloom found then bind to widget's views
                    if (daysBloom != null) {
                        // With no matching bloom the progress view stays visible, but the update
                        // below still runs so the click intent is attached.
                        views.setViewVisibility(R.id.progress, View.GONE)
                        bindBloom(context, views, daysBloom)
                    }
                }

                // Tell the AppWidgetManager to perform an update on the current app widget
                appWidgetManager.updateAppWidget(widgetId, views)
            }
        }
    }
}
