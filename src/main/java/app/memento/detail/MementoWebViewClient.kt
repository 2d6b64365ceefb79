/*
 * Runs when a memento page finishes loading in the detail fragment's WebView. It hides the
 * progress bar, shows the WebView and then loads the memento's blooms into the fragment's view
 * model. Whether the blooms are loaded again depends on the fetch time stored in preferences for
 * this memento, compared with the repository's current seconds. The result is observed on the
 * fragment's view lifecycle.
 */
package app.memento.detail

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.base.LinkWebViewClient
import app.data.result.Result
import app.util.CoroutineUtils
import app.bloom.livedata.bloomingLiveData
import app.data.repository.BloomsFromMementoCoroutine
import app.data.repository.CombineBloomsCoroutine
import app.data.repository.MementoBloomIdsLookup
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.BloomComplete
import io.garremex.blooming.data.models.memento.Memento

class MementoWebViewClient(private val fragment: MementoDetailFragment, private val memento: Memento) : LinkWebViewClient() {

    /**
     * This runs for every finished page load, so each load starts a new lookup and a new
     * observation.
     */
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        val progressBar: ProgressBar = fragment.requireView().findViewById(R.id.progress)
        progressBar.visibility = View.GONE
        val webview: WebView = fragment.requireView().findViewById(R.id.webview)
        webview.visibility = View.VISIBLE

        val mementoRepository = fragment.viewModel.mementoRepository
        // A memento with no entry gives null, which becomes 0 below, so a never-fetched memento
        // always takes the reload branch. For example, a lastFetch of 1000 with nowSeconds 90000
        // gives 87400 < 90000, so the blooms are reloaded.
        val lastFetch = mementoRepository.preferencesController.getMementosFetchedMap()[memento.id]
        // The blooms of the memento are fetched again once the stored fetch time is older than 86400
        val bloomsLiveData = if ((lastFetch ?: 0L) + 86400 < mementoRepository.nowSeconds) {
            val fetchDates = mementoRepository.preferencesController.getMementosFetchedMap()
            // The third lambda takes two values, named local and blooms, and passes them, together
            // with the fetchDates map read just above, to CombineBloomsCoroutine.
            CoroutineUtils.resultLiveData(
                    { MementoBloomIdsLookup(mementoRepository, memento)() },
                    { BloomsFromMementoCoroutine(mementoRepository, memento)() },
                    { local, blooms -> CombineBloomsCoroutine(mementoRepository, fetchDates, memento)(local, blooms) }
            )
        } else {
            // A recent fetch only runs the id lookup, with no reload.
            bloomingLiveData { MementoBloomIdsLookup(mementoRepository, memento)() }
        }


        bloomsLiveData.observe(fragment.viewLifecycleOwner, Observer { result ->
            if (result is Result.Success) {
                val blooms = result.data
                // Each bloom is wrapped with a null second argument, and the whole list replaces
                // the previous value.
                fragment.viewModel.blooms.value = blooms.map { BloomComplete(it, null) }
            } else if (result is Result.Failure) {
                // The view is read with a null check, so this does nothing once the fragment's
                // view is gone. Other Result states are ignored.
                fragment.view?.findViewById<TextView>(R.id.label)?.visibility = View.GONE
                fragment.view?.findViewById<RecyclerView>(R.id.recycler)?.visibility = View.GONE
            }
        })
    }
}
