/*
 * Bottom sheet that lists journal topics and reports the chosen one. Repository live data feeds
 * viewModel.topicsObserver, and the viewModel.topics flow fills the adapter. A tapped item reaches
 * accept through the adapter. A full topic either sets showPremium or posts a message shown as a
 * toast. Any other topic is set on viewModel.topic, whose observer logs analytics, notifies
 * listener and dismisses the sheet. All observers are bound to the view lifecycle.
 */
package io.garremex.blooming.ui.features.journal.topics

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c.a.a.analytics.AnalyticsLogger
import app.base.ValueConsumer
import app.journal.topic.JournalTopicAdapter
import app.journal.topic.JournalTopicCallback
import app.journal.topic.JournalTopicViewModel
import app.core.main.util.collectInLifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalTopic
import io.garremex.blooming.ui.features.premium.PremiumActivity
import androidx.lifecycle.Observer
import org.koin.android.ext.android.inject

class TopicsBottomSheetFragment : BottomSheetDialogFragment(),
    ValueConsumer<JournalTopic> {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_journal, container, false)
    }

    /**
     * Holds the last toast so that a new message can cancel it before showing.
     */
    private var toast: Toast? = null

    /**
     * Set by the host. When it is null, choosing a topic only logs analytics and dismisses the
     * sheet.
     */
    var listener: JournalTopicCallback? = null

    /**
     * Receives this fragment as its ValueConsumer, so item taps come back to accept.
     */
    private val adapter: JournalTopicAdapter by lazy {
        JournalTopicAdapter(
            this
        )
    }

    private val viewModel: JournalTopicViewModel by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(recycler.context)

        // Uses viewLifecycleOwner so the observation ends when the sheet's view is destroyed.
        viewModel.journalRepository.getEntriesByTopicLive().observe(viewLifecycleOwner, viewModel.topicsObserver)

        viewModel.messageEvent.observe(viewLifecycleOwner, Observer {
            it?.getContentIfNotHandled()?.let { message ->
                toast?.cancel()
                // The toast before it was cancelled just above, so only the newest message stays
                // visible.
                toast = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG)
                toast?.show()
            }
        })

        viewModel.topics.collectInLifecycleOwner(viewLifecycleOwner) {
            adapter.setItems(it)
        }

        // Reacts to every emission whatever its value: it logs, opens PremiumActivity and
        // dismisses.
        viewModel.showPremium.observe(viewLifecycleOwner, Observer {
            analytics.logEvent("journal_choose_topic_display_premium")

            startActivity(Intent(requireContext(), PremiumActivity::class.java))
            dismiss()
        })

        viewModel.topic.observe(viewLifecycleOwner, Observer { item ->
            val bundle = Bundle()
            bundle.putInt("topic_id", item.id)
            analytics.logEventWithParams("journal_choose_topic_clicked", bundle)

            listener?.onTopicSelected(item)
            dismiss()
        })
    }

    override fun accept(item: JournalTopic) {
        // A full topic leads non-premium users to the premium screen
        if (item.done >= item.limit && item.limit != 0) {
            // When isCompact is false the premium screen opens. When it is true, a "topic full"
            // message is posted instead.
            if (!viewModel.specification.isCompact) {
                viewModel.showPremium.value = true
            } else {
                val message = viewModel.appContext.getString(R.string.journal_topic_full)
                viewModel.postMessage(message)
            }
        } else {
            viewModel.topic.value = item
        }
    }

    override fun onDestroyView() {
        // Detaches the adapter before super.onDestroyView, so the RecyclerView no longer
        // references it after the view is gone.
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.adapter = null
        super.onDestroyView()
    }

    // injected lazily
    private val analytics: AnalyticsLogger by inject()

    companion object
}
