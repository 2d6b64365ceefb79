/*
 * Lists the app's version history in a vertical list, using the shared list-fragment base with the
 * history adapter and a Koin-injected view model. After the base builds the view, it gives the
 * recycler a linear layout manager and observes appVersions. Each Result state goes to the base's
 * list, error or loading display. The list type reported to the base is the fixed screen name.
 */
package io.garremex.blooming.ui.features.about.appVersion

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.result.Result
import app.base.BaseListAdapter
import app.ui.history.AppHistoryAdapter
import app.ui.history.AppHistoryViewHolder
import app.ui.history.AppHistoryViewModel
import app.ui.base.list.BaseListFragment
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutAppVersion
import org.koin.androidx.viewmodel.ext.android.viewModel

class AppVersionFragment : BaseListFragment<AppHistoryViewModel, AppHistoryViewHolder, AboutAppVersion>() {

    private val screenName = "about_version_history"

    override val adapter: BaseListAdapter<AboutAppVersion, AppHistoryViewHolder> by lazy { AppHistoryAdapter() }

    override val viewModel: AppHistoryViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recycler)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed; a Failure
        // without an exception passes a null message to showError.
        viewModel.appVersions.observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is Result.Success -> showList(result.data)
                is Result.Failure ->  showError(result.exception?.message)
                is Result.Loading -> showLoading()
            }
        })
    }

    override val listType: String get() = screenName

    companion object

}
