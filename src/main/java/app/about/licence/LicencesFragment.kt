/*
 * Shows the licence list in a grid, driving the base class's list, error or loading states from
 * the view model's result. A row click logs an analytics event with the licence name and opens the
 * licence link. The adapter is created with the fragment, while the RecyclerView is attached to it
 * in onViewCreated and detached in onDestroyView.
 */
package app.about.licence

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.base.ValueConsumer
import app.data.result.Result
import app.settings2.UrlOpener
import app.ui.base.list.BaseListFragment
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutLicence
import org.koin.android.ext.android.inject

class LicencesFragment : BaseListFragment<LicencesViewModel, LicenceViewHolder, AboutLicence>(),
    ValueConsumer<AboutLicence> {
    private val linkOpener: UrlOpener by inject()
    override val viewModel: LicencesViewModel by inject()
    /**
     * The fragment is the adapter's click listener, so every row click ends up in accept.
     */
    override val adapter: BaseListAdapter<AboutLicence, LicenceViewHolder> = LicenceAdapter(this)
    override val listType: String
        get() = "licences"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        recycler.run {
            adapter = this@LicencesFragment.adapter
            // The column count comes from an integer resource, so it can differ by screen
            // configuration.
            layoutManager = GridLayoutManager(
                context, context.resources.getInteger(R.integer.number_of_columns))
        }
        // Observing with the view lifecycle owner stops updates once the view is destroyed, and
        // each onViewCreated calls getLicences again for a fresh LiveData.
        viewModel.getLicences().observe(viewLifecycleOwner, Observer {
            when (it) {
                is Result.Success -> showList(it.data)
                is Result.Failure -> showError(it.exception?.message)
                is Result.Loading -> showLoading()
            }
        })
    }

    override fun accept(item: AboutLicence) {
        val bundle = Bundle().apply { putString("name", item.name) }
        analytics.logEvent("licence_clicked", bundle)
        linkOpener.open(requireContext(), item.link)
    }

    /**
     * The adapter is a fragment field that outlives the view, so it is detached here while
     * requireView still works, before super.onDestroyView.
     */
    override fun onDestroyView() {
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.adapter = null
        linkOpener.toast = null
        super.onDestroyView()
    }

    companion object
}
