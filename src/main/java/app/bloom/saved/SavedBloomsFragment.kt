/*
 * Shows the saved blooms of one type, taken from the fragment arguments, in a paged vertical list
 * and reacts to actions on each item. onViewCreated sets up the list, sets typeQuery, then
 * observes blooms, which drive either the list or an empty-state status view. Clicks log analytics
 * and open links for two types, save toggles go to the view model, and shares return as events
 * that launch a chooser.
 */
package app.bloom.saved

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ProgressBar
import android.widget.TextView
import android.content.Intent
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c.a.a.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.blooms.ui.SavedBloomsAdapter
import app.bloom.callback.BloomActionCallback
import app.extensions.setVisible
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SavedBloomsFragment : BaseFragment<BloomSavedViewModel>(), BloomActionCallback {

    /**
     * Null until onViewCreated reads it from the arguments.
     */
    private var bloomType: String? = null

    private val analytics: AnalyticsLogger by inject()

    /**
     * Created once per fragment instance and reused when the view is recreated, which is why
     * onDestroyView detaches it.
     */
    private val adapter by lazy { SavedBloomsAdapter(this) }

    override val viewModel: BloomSavedViewModel by viewModel()

    override fun getLayoutId(): Int {
        return R.layout.fragment_bloom_saved_type
    }

    override fun onBloomClicked(bloom: Bloom) {
        analytics.logBloomEvent("bloom_clicked", bloom, EVENT_CATEGORY)

        // Only VIDEO and BOOK blooms with a link open it; the transition below runs for every
        // click.
        if (bloom.type == "VIDEO" ||
            bloom.type == "BOOK"
        ) {
            if (bloom.link != null) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(bloom.link))
                context?.startActivity(browserIntent)
            }
        }

        activity?.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    override fun onBloomSaveClicked(bloom: Bloom) {
        // The event name follows the state before the toggle, so an unsaved bloom logs
        // bloom_saved.
        if (!bloom.isFavorite) {
            analytics.logBloomEvent("bloom_saved", bloom, EVENT_CATEGORY)
        } else {
            analytics.logBloomEvent("bloom_unsaved", bloom, EVENT_CATEGORY)
        }
        viewModel.updateFavorite(bloom)
    }

    override fun onBloomShareClicked(bloom: Bloom, bitmap: Bitmap) {
        analytics.logBloomEvent("bloom_shared", bloom, EVENT_CATEGORY)
        viewModel.shareToExternal(bloom, bitmap)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws when the argument is missing, so callers must supply extra.bloomType.
        bloomType = arguments?.getString("extra.bloomType") as String

        analytics.logEvent(EVENT_CATEGORY_TYPE)
        with(requireView().findViewById<RecyclerView>(R.id.recycler)) {
            this.layoutManager = LinearLayoutManager(context)
            this.adapter = this@SavedBloomsFragment.adapter

            this.setHasFixedSize(true)
            this.setItemViewCacheSize(5)

            val divider = DividerItemDecoration(context, LinearLayoutManager.VERTICAL).apply {
                val drawable = context.getDrawable(R.drawable.divider_vertical)
                if (drawable != null) {
                    this.setDrawable(drawable)
                }
            }
            // Removing the first existing decoration keeps a single divider instead of stacking
            // them.
            if (this.itemDecorationCount > 0) {
                this.removeItemDecorationAt(0)
            }
            this.addItemDecoration(divider)
        }
        // Setting the type starts the paged query for this list.
        viewModel.typeQuery.value = bloomType!!
        viewModel.blooms.observe(viewLifecycleOwner, Observer {
            when {
                // The empty state shows only when the adapter holds exactly one item and the new
                // list is empty; with zero adapter items and an empty list, the else branch shows
                // an empty list instead.
                adapter.itemCount == 1 && it.size == 0 -> {
                    requireView().findViewById<ProgressBar>(R.id.progress)?.setVisible(false)
                    requireView().findViewById<RecyclerView>(R.id.recycler)?.setVisible(false)
                    showStatus(true, R.string.error_empty_saved_list)
                }
                else -> {
                    adapter.submitList(it)
                    // Forces a full rebind on top of the diff that submitList runs.
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<ProgressBar>(R.id.progress)?.setVisible(false)
                    requireView().findViewById<RecyclerView>(R.id.recycler)?.setVisible(true)
                    showStatus(false)
                }
            }
        })
        viewModel.shareResult.observe(viewLifecycleOwner, Observer {
            // Only content returned by contentIfNotHandled launches a share.
            it.contentIfNotHandled?.let { result ->
                Intent().apply {
                    action = Intent.ACTION_SEND
                    // Lets the chosen app read the stored bitmap through its URI.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    setDataAndType(result.bitmapUri, requireContext().contentResolver.getType(result.bitmapUri))
                    putExtra(Intent.EXTRA_STREAM, result.bitmapUri)
                    // The text extra is added only when a message exists.
                    result.message?.let {
                        putExtra(Intent.EXTRA_TEXT, it)
                    }
                }.let { intent ->
                    startActivity(Intent.createChooser(intent, getString(R.string.bloom_share)))
                }
            }
        })
    }

    override fun onDestroyView() {
        // Detaches the long-lived adapter so it drops the old RecyclerView.
        val list = requireView().findViewById<RecyclerView>(R.id.recycler)
        list.setAdapter(null)
        super.onDestroyView()
    }

    /**
     * Inflates the status stub on the first show; after inflation the stub id no longer resolves,
     * so the lookup is null and inflation is skipped. Text changes only for a nonzero message id,
     * so hiding keeps the last text.
     */
    private fun showStatus(show: Boolean, message: Int? = null) {
        if (show) {
            if (requireView().findViewById<ViewStub>(R.id.stub_status)?.isVisible == false) {
                requireView().findViewById<ViewStub>(R.id.stub_status)?.inflate()
            }
        }
        requireView().findViewById<View>(R.id.layout_status)?.setVisible(show)
        if (message != null && message != 0) {
            requireView().findViewById<TextView>(R.id.status)?.setText(getString(message))
        }
    }

    companion object {
        const val EVENT_CATEGORY = "saved"
        const val EVENT_CATEGORY_TYPE = "type"
    }
}
