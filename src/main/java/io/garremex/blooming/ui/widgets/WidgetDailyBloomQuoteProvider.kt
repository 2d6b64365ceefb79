/*
 * Declares the widget provider for daily quote blooms, with the name "daily_quote", the type
 * "QUOTE" and the quote layout; binding fills the content text and an author line built from the
 * bloom_author string resource.
 */
package io.garremex.blooming.ui.widgets

import android.content.Context
import android.widget.RemoteViews
import app.widget.BloomWidgetProvider
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom

class WidgetDailyBloomQuoteProvider : BloomWidgetProvider() {
    override val widgetName: String
        get() = "daily_quote"
    override val bloomType: String
        get() = "QUOTE"

    override fun getLayoutId(): Int {
        return R.layout.widget_item_daily_quote
    }

    override fun bindBloom(context: Context, views: RemoteViews, bloom: Bloom) {
        views.setTextViewText(R.id.content, bloom.content)
        views.setTextViewText(R.id.author, context.getString(R.string.bloom_author, bloom.author))
    }
}
