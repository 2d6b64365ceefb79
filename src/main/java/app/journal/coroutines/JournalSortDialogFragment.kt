/*
 * Dialog that lists one checkbox per journal topic and lets the user pick a set of topic ids.
 * Topics whose id appears in the comma-separated `topicsSelected` string start checked. Checked
 * ids are tracked in a list as boxes toggle. On validate, the list is joined back into a
 * comma-separated string and passed with the order "descending" to `listener`, and the dialog
 * dismisses. The selection travels through the fragment arguments, so it survives recreation. The
 * listener does not survive recreation and has to be set again by the host.
 */
package app.journal.coroutines

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.getJournalTopicsData

class JournalSortDialogFragment : DialogFragment {

    /**
     * Set by the host after creating the dialog; it is cleared in `onDestroyView`, and a
     * system-recreated dialog starts with it null.
     */
    var listener: JournalPairListener? = null
    private lateinit var topicsSelected: String

    constructor(
        order: String,
        topicsSelected: String,
    ) : this() {
        this.topicsSelected = topicsSelected
        // Kept in the arguments, which the system hands back when it recreates the dialog.
        arguments = Bundle().apply { putString("topicsSelected", topicsSelected) }
    }

    /**
     * The system re-creates fragments through the no-argument constructor, so this one is needed
     * alongside the two-argument form.
     */
    constructor() : super()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_sort_journal_entry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The value is read back from the arguments rather than the field. A missing key gives an
        // empty string, which splits to `[""]` and so matches no topic id.
        topicsSelected = requireArguments().getString("topicsSelected", "")
        val linearTopics = view.findViewById<LinearLayout>(R.id.linear_topics)
        val btnValidate = view.findViewById<Button>(R.id.valid)

        // Holds ids in the order they became checked; the initially checked ones come first, in
        // topic-list order.
        val checkedTopicIds = ArrayList<Int>()

        val topicsList = getJournalTopicsData(requireContext())

        linearTopics.removeAllViews()
        topicsList.forEach { topic ->
            val topicCheckBox = CheckBox(context)
            topicCheckBox.text = topic.label
            topicCheckBox.id = topic.id

            // Entries are trimmed before matching. For example, "2, 5" checks the topics with ids
            // 2 and 5.
            if (topicsSelected.split(",").map { it.trim() }.contains(topic.id.toString())) {
                topicCheckBox.isChecked = true
                checkedTopicIds.add(topic.id)
            }

            // The listener is attached after the initial `isChecked` is set, so pre-checked topics
            // are not added to the list a second time.
            topicCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    checkedTopicIds.add(topic.id)
                } else {
                    // With an `Int` argument, Kotlin's `remove` deletes by value, not by index.
                    checkedTopicIds.remove(topic.id)
                }
            }
            linearTopics.addView(topicCheckBox)
        }

        btnValidate.setOnClickListener {
            topicsSelected = ""
            // The ids are joined in check order. For example, [3, 1] becomes "3,1", and no checked
            // boxes gives "".
            for (topicId in checkedTopicIds) {
                topicsSelected =
                    if (topicsSelected.isEmpty()) {
                        topicId.toString()
                    } else {
                        "$topicsSelected,$topicId"
                    }
            }
            topicsSelected = topicsSelected.ifEmpty { "" }
            // The order sent back is always "descending"; the `order` passed to the constructor is
            // not used.
            listener?.onSortSelected(
                "descending",
                topicsSelected
            )
            dismiss()
        }
    }

    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }
}
