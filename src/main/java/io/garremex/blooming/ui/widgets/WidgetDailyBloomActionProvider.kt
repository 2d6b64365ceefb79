/*
 * Declares the widget provider for daily action blooms: it supplies the name "daily_action", the
 * type "ACTION" and the daily action layout, and binds only the bloom's content text into that
 * layout.
 */
package io.garremex.blooming.ui.widgets

import android.content.Context
import android.widget.RemoteViews
import app.widget.BloomWidgetProvider
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom

class WidgetDailyBloomActionProvider : BloomWidgetProvider() {
    override val widgetName: String
        get() = "daily_action"
    override val bloomType: String
        get() = "ACTION"

    override fun getLayoutId(): Int {
        return R.layout.widget_item_daily_action
    }

    override fun bindBloom(context: Context, views: RemoteViews, bloom: Bloom) {
        views.setTextViewText(R.id.content, bloom.content)
    }
}
