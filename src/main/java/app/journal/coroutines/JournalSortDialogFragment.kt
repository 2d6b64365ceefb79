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

    constructor() : super()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_sort_journal_entry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        topicsSelected = requireArguments().getString("topicsSelected", "")
        val linearTopics = view.findViewById<LinearLayout>(R.id.linear_topics)
        val btnValidate = view.findViewById<Button>(R.id.valid)

        // Ids stay in the order they were checked, which sets their order in the joined string.
        val selectedEntryChecks = ArrayList<Int>()

        val topicsList = getJournalTopicsData(requireContext())

        linearTopics.removeAllViews()
        topicsList.forEach { topics ->
            val checkTopics = CheckBox(context)
            checkTopics.text = topics.label
            // Each checkbox takes its topic id as its view id.
            checkTopics.id = topics.id

            // topicsSelected holds comma-separated topic ids with surrounding spaces ignored; for
            // example "1, 3" checks topics 1 and 3.
            if (topicsSelected.split(",").map { it.trim() }.contains(topics.id.toString())) {
                checkTopics.isChecked = true
                selectedEntryChecks.add(topics.id)
            }

            checkTopics.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedEntryChecks.add(topics.id)
                } else {
                    selectedEntryChecks.remove(topics.id)
                }
            }
            linearTopics.addView(checkTopics)
        }

        btnValidate.setOnClickListener {
            topicsSelected = ""
            // Joins the checked ids with commas, so [3, 1] gives "3,1", and nothing checked gives
            // an empty string.
            for (check in selectedEntryChecks) {
                topicsSelected =
                    if (topicsSelected.isEmpty()) {
                        check.toString()
                    } else {
                        "$topicsSelected,$check"
                    }
            }
            topicsSelected = topicsSelected.ifEmpty { "" }
            // The order sent is always "descending".
            listener?.onSortSelected(
                "descending",
                topicsSelected
            )
            dismiss()
        }
    }

    override fun onDestroyView() {
        // Dropped with the view so the dialog no longer refers to the caller afterwards.
        listener = null
        super.onDestroyView()
    }
}
