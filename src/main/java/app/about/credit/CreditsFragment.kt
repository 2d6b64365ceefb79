/*
 * Shows the bundled credits in a grid and opens a credit's link when its row is tapped. The
 * fragment is its own adapter's click consumer. onViewCreated sets up the recycler, then observes
 * the view model and maps each Result to the base class's list, error or loading state.
 * onDestroyView clears view-bound references before the base teardown.
 */
package app.about.credit

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseListAdapter
import app.base.ValueConsumer
import app.data.result.Result
import app.settings2.UrlOpener
import app.ui.base.list.BaseListFragment
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutCredit
import kotlinx.android.synthetic.main.fragment_list.*
import org.koin.android.ext.android.inject

/**
 * Fragment to display licenses and credits to used libraries and authors
 */
class CreditsFragment : BaseListFragment<CreditsViewModel, CreditViewHolder, AboutCredit>(),
    ValueConsumer<AboutCredit> {

    override val viewModel: CreditsViewModel by inject()
    /**
     * Built with the fragment itself as consumer, so row taps arrive in accept below.
     */
    override val adapter: BaseListAdapter<AboutCredit, CreditViewHolder> = CreditAdapter(this)
    private val linkOpener: UrlOpener by inject()

    /* ============== BaseFragment ============== */

    override val listType = "credits"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        recycler.run {
            adapter = this@CreditsFragment.adapter
            // The column count comes from a resource, so it can differ between configurations.
            val columnsCount = context.resources.getInteger(R.integer.number_of_columns)
            layoutManager = GridLayoutManager(context, columnsCount)
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.getCredits().observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is Result.Success -> showList(result.data)
                is Result.Failure -> showError(result.exception?.message)
                is Result.Loading -> showLoading()
            }
        })
    }

    override fun onDestroyView() {
        recycler.adapter = null
        // Clears the opener's toast reference before the base class detaches the adapter.
        linkOpener.toast = null
        super.onDestroyView()
    }

    // ****************************************
    // Click
    // ****************************************

    /**
     * Handle the values generated from the adapter
     */
    override fun accept(item: AboutCredit) {
        analytics.logEvent("credit_clicked")
        // requireContext throws if the fragment is not attached.
        linkOpener.open(requireContext(), item.link)
    }

    companion object
}
