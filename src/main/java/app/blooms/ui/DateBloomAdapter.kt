/*
 * Reuses BloomAdapter with the date screen's item layouts. Each override returns the layout
 * resource for one bloom kind, and the action layout serves as the default.
 */
package app.blooms.ui

import app.bloom.callback.BloomActionCallback
import app.bloom.callback.SeeSavedCallback
import app.ui.adapters.BloomAdapter
import io.garremex.blooming.R

class DateBloomAdapter(bloomClickListener: BloomActionCallback, seeSavedListener: SeeSavedCallback) : BloomAdapter(bloomClickListener, seeSavedListener) {

    override fun getAffirmationLayout(): Int { return R.layout.item_date_bloom_affirmation }

    override fun getQuoteLayout(): Int { return R.layout.item_date_bloom_quote }

    override fun getDefaultLayout(): Int { return R.layout.item_date_bloom_action }

    override fun getVideoLayout(): Int { return R.layout.item_date_bloom_video }

    override fun getBookLayout(): Int { return R.layout.item_date_bloom_book }
}
