/*
 * Declares the widget provider for daily affirmation blooms: it supplies the name
 * "daily_affirmation", the type "AFFIRMATION" and its own layout, and binds only the bloom's
 * content text into that layout's content view.
 */
package io.garremex.blooming.ui.widgets

import android.content.Context
import android.widget.RemoteViews
import app.widget.BloomWidgetProvider
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom

class WidgetDailyBloomAffirmationProvider : BloomWidgetProvider() {
    override val widgetName: String
        get() = "daily_affirmation"
    override val bloomType: String
        get() = "AFFIRMATION"

    override fun getLayoutId(): Int {
        return R.layout.widget_item_daily_affirmation
    }

    override fun bindBloom(context: Context, views: RemoteViews, bloom: Bloom) {
        views.setTextViewText(R.id.content, bloom.content)
    }
}
