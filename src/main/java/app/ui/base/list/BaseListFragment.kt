/*
 * Base for fragments that show one list from fragment_list, switching among three states: progress
 * bar, list and status layout. Subclasses supply the adapter and listType. onViewCreated logs a
 * screen view under listType and attaches the adapter, and onDestroyView detaches it. The status
 * layout is inflated from a ViewStub only when first needed.
 */
package app.ui.base.list

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import c.a.a.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.base.BaseListAdapter
import app.base.BaseViewHolder
import app.base.BaseViewModel
import io.garremex.blooming.R
import kotlinx.android.synthetic.main.fragment_list.*
import kotlinx.android.synthetic.main.layout_status.*
import org.koin.android.ext.android.inject

abstract class BaseListFragment<VM : BaseViewModel, VH : BaseViewHolder<T>, T> : BaseFragment<VM>() {

    val analytics: AnalyticsLogger by inject()

    override fun getLayoutId(): Int = R.layout.fragment_list

    /* ============== BaseFragment ============== */


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        analytics.logScreenView(listType)

        // adapter is abstract, so a subclass must have initialised it before this call.
        recycler.adapter = adapter
    }

    override fun onDestroyView() {
        // Dropping the adapter unlinks the fragment-held adapter from the destroyed RecyclerView.
        recycler.adapter = null
        super.onDestroyView()
    }

    // ****************************************
    // View
    // ****************************************

    abstract val adapter: BaseListAdapter<T, VH>

    abstract val listType: String

    open fun showLoading() {
        setProgressVisible(true)
        setListVisible(false)
        showStatus(false, 0)
    }

    fun setProgressVisible(value: Boolean) {
        // The ?. skips the change when there is no view.
        progress?.isVisible = value
    }

    fun setListVisible(value: Boolean) {
        recycler?.isVisible = value
    }

    open fun showList(list: List<T>) {
        adapter.setItems(list)
        setProgressVisible(false)
        setListVisible(true)
        showStatus(false, 0)
    }

    fun showError(message: String?) {
        setProgressVisible(false)
        setListVisible(false)
        // Inflating replaces the stub, so later lookups return null and inflate is not called
        // twice.
        requireView().findViewById<ViewStub?>(R.id.stub_status)?.inflate()
        layout_status?.isVisible = true
        if (message != null) {
            status?.text = message
        }
    }

    open fun showStatus(visible: Boolean, @StringRes messageResId: Int?) {
        // A ViewStub starts as GONE, so the first visible call inflates it. Afterwards the lookup
        // is null, null == false is false, and nothing is inflated again.
        if (visible && requireView().findViewById<ViewStub?>(R.id.stub_status)?.isVisible == false) {
            requireView().findViewById<ViewStub?>(R.id.stub_status)?.inflate()
        }
        layout_status?.isVisible = visible
        // 0 means no message, so showStatus(false, 0) from showLoading and showList hides the
        // layout and leaves its text as it was.
        if (messageResId != null && messageResId != 0) {
            status?.text = getString(messageResId)
        }
    }
}
