/*
 * Adapts BloomAdapter for the memento detail screen by overriding only its layout getters, each
 * returning a fixed layout resource, while forwarding the click callback and passing null as the
 * second constructor argument.
 */
package app.memento.detail

import app.bloom.callback.BloomActionCallback
import app.ui.adapters.BloomAdapter
import io.garremex.blooming.R

class MementoBloomAdapter(bloomClickListener: BloomActionCallback) :
    BloomAdapter(bloomClickListener, null) {

    /* Layouts */

    override fun getQuoteLayout(): Int {

        return R.layout.item_bloom_quote
    }

    override fun getBookLayout(): Int {
        return R.layout.item_bloom_book
    }

    override fun getAffirmationLayout(): Int {
        return R.layout.item_bloom_affirmation
    }

    override fun getVideoLayout(): Int {
        return R.layout.item_bloom_type_video
    }

    override fun getDefaultLayout(): Int {
        // The fallback is the action item layout.
        return R.layout.item_bloom_action
    }
}
