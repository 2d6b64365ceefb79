/*
 * Shows one memento, fetched by the id in the fragment arguments: it loads the memento on the IO
 * dispatcher, renders its HTML content in a WebView from a shared asset template filled with theme
 * colors, and lists its blooms in a RecyclerView. When the memento has a file, the download button
 * appears, and a local notification offers the file unless preferences already mark it fetched.
 * Closing that notification marks the id as fetched. Bloom clicks, save toggles and shares arrive
 * through the adapter callback, and shares go through the view model's shareEvents so the observer
 * starts the chooser. The memento field is set only after a successful load, so the download
 * button and the notification callbacks depend on that load having run first.
 */
package app.memento.detail

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import c.a.a.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.bloom.callback.BloomActionCallback
import app.bloom.getShareMessage
import app.data.repository.SingleMementoFetch
import app.data.result.Result
import app.notification.ui.LocalNotificationBuilder
import app.project.library.localnotifications.listener.LocalNotificationListener
import app.notification2.NotificationData
import app.settings.prefs.AppPreferences
import app.settings2.UrlOpener
import c.a.a.graphics.BitmapStorage
import app.bloom.livedata.BloomingLoader
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Event
import io.garremex.blooming.data.models.blooms.Bloom
import io.garremex.blooming.data.models.blooms.BloomShare
import io.garremex.blooming.data.models.memento.Memento
import io.garremex.library.localnotifications.ListView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okio.buffer
import okio.source
import org.koin.android.ext.android.inject

class MementoDetailFragment : BaseFragment<MementoDetailViewModel>(),
        LocalNotificationListener, BloomActionCallback {

    override fun getLayoutId() = R.layout.fragment_memento_detail
    override val viewModel: MementoDetailViewModel by inject()

    val fileViewer: UrlOpener by inject()
    val analytics: AnalyticsLogger by inject()
    val preferences: AppPreferences by inject()

    /**
     * Owns the local notification list for the current view; onViewCreated attaches it to the list
     * view and onDestroyView clears it.
     */
    private val localNotificationsController = LocalNotificationBuilder()

    /**
     * Created once per fragment instance with this fragment as its callback, so it outlives each
     * view; onDestroyView detaches it and the first blooms emission reattaches it.
     */
    private val bloomAdapter by lazy { MementoBloomAdapter(this) }
    /**
     * Assigned only in the Success branch of the load; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var memento: Memento

    override fun onBloomClicked(bloom: Bloom) {
        analytics.logBloomEvent("bloom_clicked", bloom, "memento")
        // Only VIDEO or BOOK blooms with a link open an ACTION_VIEW intent; for example, a VIDEO
        // bloom with a null link is only logged.
        if ((bloom.type == "VIDEO" || bloom.type == "BOOK") && bloom.link != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(bloom.link))
            context?.startActivity(intent)
        }
        // Runs for every click, whether or not an activity was started.
        activity?.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    override fun onBloomSaveClicked(bloom: Bloom) {
        viewModel.updateFavorite(bloom)
        // isFavorite is read after updateFavorite is called; false here logs bloom_saved and true
        // logs bloom_unsaved.
        if (!bloom.isFavorite) {
            analytics.logBloomEvent("bloom_saved", bloom, "memento")
        } else {
            analytics.logBloomEvent("bloom_unsaved", bloom, "memento")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        localNotificationsController.setListView(view.findViewById<ListView>(R.id.local_notifications_list))
        localNotificationsController.setOnLocalNotificationListener(this)
        // The view starts in a loading state, with the progress bar visible and the web view
        // hidden.
        view.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        view.findViewById<WebView>(R.id.webview).visibility = View.GONE
        // Without an "extra.id" argument nothing is loaded, and memento stays uninitialized.
        arguments?.getString("extra.id")?.let { mementoId ->
            val mementoQuery = SingleMementoFetch(viewModel.mementoRepository, mementoId)
            // With a timeout of 0 ms, the liveData block is cancelled as soon as it has no active
            // observer, for example when the view is destroyed.
            liveData(Dispatchers.IO, 0L, BloomingLoader(mementoQuery)).observe(viewLifecycleOwner, {
                when (it) {
                    is Result.Success<*> -> {
                        // The cast is unchecked because Success is matched with a star projection.
                        val memento = it.data as Memento
                        this.memento = memento
                        // A null or empty file leaves the download button hidden and queues no
                        // notification.
                        if(!memento.file.isNullOrEmpty()) {
                            view.findViewById<FloatingActionButton>(R.id.download)
                                    .visibility = View.VISIBLE

                            // The notification is queued when the id has no entry or an entry of
                            // false; an entry of true, written by onNotificationClosed, suppresses
                            // it.
                            if(preferences.getMementoFileFetchedMap()[memento.id] == null || preferences.getMementoFileFetchedMap()[memento.id] == false)
                                localNotificationsController.addNotification(NotificationData(
                                        3,
                                        getString(R.string.local_notification_memento_pdf_title),
                                        getString(R.string.local_notification_memento_pdf_content),
                                        getString(R.string.local_notification_memento_pdf_button),
                                        getString(R.string.language),
                                        "notification_memento",
                                        isCloseDisplayed = true,
                                        displayUnlimited = true
                                ))
                        }
                        view.findViewById<WebView>(R.id.webview)?.apply {
                            settings.useWideViewPort = true
                            settings.loadWithOverviewMode = true
                            webViewClient = MementoWebViewClient(this@MementoDetailFragment, memento)
                            isVerticalScrollBarEnabled = false
                            // The template is read from assets only once per process and is reused
                            // by every later view and instance through the companion field.
                            if (htmlTemplate == null) {
                                htmlTemplate = context.assets.open("files/memento_content.html")
                                        .use { stream -> stream.source().buffer().use { it.readUtf8() } }
                            }
                            // Each color keeps only its RGB bits; for example, 0xFF121212 masked
                            // with 0xFFFFFF is formatted as "#121212". The memento content
                            // replaces {body} as it is.
                            val htmlData = htmlTemplate!!
                                    .replace("{body}", memento.content)
                                    .replace("{backgroundColor}",
                                            String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context,
                                                    resolveThemeAttrResourceId(android.R.attr.windowBackground))))
                                    .replace("{textColor}",
                                            String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context,
                                                    resolveThemeAttrResourceId(android.R.attr.textColorPrimary))))
                                    .replace("{linkColor}",
                                            String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(context, R.color.colorAccent)))
                            loadDataWithBaseURL(null, htmlData, null, "text/html; charset=UTF-8", null)
                        }
                    }
                    is Result.Failure -> {
                        // After the first inflation the stub is replaced, so a later lookup
                        // returns null and the safe call skips the inflate.
                        view.findViewById<ViewStub>(R.id.stub_status)?.inflate()
                        view.findViewById<View?>(R.id.layout_status)?.isVisible = true
                        view.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        view.findViewById<TextView?>(R.id.status)?.text = getString(R.string.error_memento)
                    }
                    else -> {}
                }
            })
        }

        viewModel.shareEvents.observe(viewLifecycleOwner, {
            // contentIfNotHandled yields each share only once, so a re-observed or replayed event
            // does not open the chooser again.
            it.contentIfNotHandled?.let { bloomShare ->
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    // Lets the app chosen in the chooser read the content Uri of the saved bitmap.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    setDataAndType(bloomShare.bitmapUri, requireContext().contentResolver.getType(bloomShare.bitmapUri))
                    putExtra(Intent.EXTRA_STREAM, bloomShare.bitmapUri)
                    bloomShare.message?.let { putExtra(Intent.EXTRA_TEXT, it) }
                }
                startActivity(Intent.createChooser(shareIntent,
                        getString(R.string.bloom_share)))
            }
        })

        viewModel.blooms.observe(viewLifecycleOwner, {
            // Inflates the blooms section on the first emission; later emissions find no stub and
            // skip this.
            view.findViewById<ViewStub>(R.id.stub_blooms)?.inflate()
            // The adapter, divider and visibility are set only on the first emission of each view.
            // Later lists are just submitted, and label and list visibility keep the first result.
            if (!bloomsLoaded) {
                bloomsLoaded = true
                view.findViewById<TextView?>(R.id.label)?.isVisible = it.isNotEmpty()
                view.findViewById<RecyclerView?>(R.id.recycler)?.apply {
                    visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
                    adapter = bloomAdapter
                    // Removes an earlier divider first, so setting up the list again never stacks
                    // two decorations.
                    if (itemDecorationCount > 0) {
                        removeItemDecorationAt(0)
                    }
                    addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                        ContextCompat.getDrawable(context, R.drawable.divider_vertical)?.let {
                            setDrawable(it)
                        }
                    })
                }
            }
            // Every emission, including the first, is submitted to the adapter.
            bloomAdapter.submitList(it)
        })

        // The button is only made visible after a successful load with a file, so memento is set
        // by the time it can be clicked.
        view.findViewById<FloatingActionButton>(R.id.download).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("memento_name", memento.name)
            analytics.logEventWithParams("fab_memento_file_clicked", bundle)
            showFileViewer()
        }
    }

    /**
     * Saves the bitmap to get a content Uri, then posts a BloomShare event instead of starting the
     * chooser here. Setting value on the LiveData must happen on the main thread.
     */
    override fun onBloomShareClicked(bloom: Bloom, bitmap: Bitmap) {
        analytics.logBloomEvent("bloom_shared", bloom, "memento")

        // share image
        val uri: Uri = BitmapStorage.save(viewModel.appContext, bitmap)
        viewModel.shareEvents.value = Event(BloomShare(uri,
                bloom.getShareMessage(viewModel.appContext,
                        viewModel.preferencesController.isDeveloperShareBloomsSupplementEnabled())))
    }

    override fun onNotificationDisplayed(type: Int, position: Int) {
        // Builds the notification parameter from the language string and the memento name; for
        // example, "en" and "Ocean" give "mementos_file_en: Ocean".
        logNotificationEvent("local_notification_displayed", "mementos_file_" + context?.getString(R.string.language) + ": " + memento.name)
    }

    override fun onNotificationClicked(type: Int, position: Int) {
        logNotificationEvent("local_notification_clicked", "mementos_file_" + context?.getString(R.string.language) + ": " + memento.name)
        showFileViewer()
    }

    /**
     * Persists the fetched flag, so the next load of this memento queues no notification: the
     * stored map is read, the id is set to true, the map is serialized with the preferences' Gson
     * and written back under keyMementoFileFetched.
     */
    override fun onNotificationClosed(type: Int, position: Int) {
        logNotificationEvent("local_notification_closed", "mementos_file_" + context?.getString(R.string.language) + ": " + memento.name)
        val fetchedMap = preferences.getMementoFileFetchedMap()

        fetchedMap[memento.id] = true

        val serializedMap = preferences.gson.toJson(fetchedMap)
        preferences.setStringPref(preferences.keyMementoFileFetched, serializedMap)
    }

    /**
     * Resolves the attribute against R.style.AppTheme, not the activity's current theme. It
     * returns 0 when there is no context or the theme does not define the attribute.
     */
    private fun resolveThemeAttrResourceId(@AttrRes attr: Int): Int {
        val attributes = context?.theme?.obtainStyledAttributes(R.style.AppTheme, intArrayOf(attr))
        return attributes?.getResourceId(0, 0) ?: 0
    }

    /**
     * Opens the memento file through the injected UrlOpener, passing four animation resources for
     * the transitions.
     */
    private fun showFileViewer() {
        fileViewer.open(requireContext(), memento.file, false,
                R.anim.slide_up, R.anim.stay, R.anim.stay, R.anim.slide_down)
    }

    private fun logNotificationEvent(event: String, parameterName: String) {
        val bundle = bundleOf("notif" to parameterName)
        analytics.logEventWithParams(event, bundle)
    }

    /**
     * Guards the one-time list setup in the blooms observer; it is reset in onDestroyView so that
     * each new view gets its own setup.
     */
    private var bloomsLoaded = false

    override fun onDestroyView() {
        // Runs before super.onDestroyView while the view still exists, which requireView needs.
        localNotificationsController.clear()
        requireView().findViewById<WebView>(R.id.webview)?.apply {
            tag = null
            requireView().findViewById<WebView>(R.id.webview).clearHistory()
            requireView().findViewById<WebView>(R.id.webview).removeAllViews()
            requireView().findViewById<WebView>(R.id.webview).destroy()
        }
        // Detaching the adapter keeps the retained bloomAdapter from holding the destroyed
        // RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = null
        bloomsLoaded = false
        super.onDestroyView()
    }

    companion object {
        // HTML template from the assets, loaded once and shared
        private var htmlTemplate: String? = null
    }
}
