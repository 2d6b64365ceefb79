/*
 * Hosts the app's sections behind a bottom navigation bar, swapping one fragment into the
 * container for each selected item, and runs the start-up work: an optional authentication prompt,
 * a launch counter, two posted runnables, a mementos cleanup coroutine and an in-app update check.
 * The sections table links a section name, a navigation id and a fragment class name. It is used
 * to pick the first section from saved state or the intent, to map taps to fragments, and to save
 * the current section. Views fetched through findCachedView are kept in viewCache. The update
 * tracker is registered in checkForUpdate and unregistered in onDestroy.
 */
package io.garremex.blooming.ui.features

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.base.BaseViewModelActivity
import app.home.callbacks.HomeBannerClickListener
import app.home.callbacks.HomeRestoreRunnable
import app.home.callbacks.HomeSplashRunnable
import app.home.callbacks.HomeUpdateObserver
import app.home.callbacks.HomeViewModel
import app.home.callbacks.RemoveOtherLanguageMementosCoroutine
import app.settings.prefs.AppPreferences
import app.settings2.AuthCallback
import app.settings2.CredentialAuthenticator
import app.settings2.InstallStateTracker
import c.a.a.analytics.AnalyticsLogger
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import io.garremex.blooming.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The launcher: hosts the four sections (blooms, mementos, journal, menu) in its bottom
 * navigation, the shared floating button and the coordinator for snackbars.
 */
class HomeActivity : BaseViewModelActivity<HomeViewModel>() {

    /**
     * Both keys carry a name from the table's first column: EXTRA_SECTION in the launching intent,
     * KEY_SECTION in the saved state.
     */
    companion object {
        const val EXTRA_SECTION = "extra.section"
        private const val KEY_SECTION = "section"

        // section name of the intent extra -> navigation item and the fragment it shows
        private val sections = listOf(
            Triple("blooms", R.id.navigation_blooms, "io.garremex.blooming.ui.features.blooms.BloomsFragment"),
            Triple("mementos", R.id.navigation_mementos, "io.garremex.blooming.ui.features.mementos.MementosFragment"),
            Triple("journal", R.id.navigation_journal, "io.garremex.blooming.ui.features.journal.JournalFragment"),
            Triple("menu", R.id.navigation_menu, "app.menu.ui.MenuFragment")
        )
    }

    /**
     * Resolved through Koin and handed to the base class by getViewModel.
     */
    private val homeViewModel: HomeViewModel by viewModel()
    val analytics: AnalyticsLogger by inject()
    val preferences: AppPreferences by inject()

    /**
     * Exposed as a plain field; it stays null until checkForUpdate runs from onCreate.
     */
    @JvmField
    var updateTracker: InstallStateTracker? = null

    /**
     * getOrPut treats a stored null as absent, so an id that is not in the layout is looked up
     * again on every call, while found views stay cached for the activity's life.
     */
    private val viewCache = HashMap<Int, View?>()

    override fun getLayoutId(): Int = R.layout.activity_home

    override fun getViewModel(): HomeViewModel = homeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById(R.id.toolbar))
        // the app lock set in the settings: the app opens once the user is authenticated
        if (savedInstanceState == null && preferences.isAuthenticationRequired()) {
            // Only a fresh start prompts, so a recreated activity is not locked again. Only an
            // authentication error closes the activity; the other callbacks leave it open.
            CredentialAuthenticator(object : AuthCallback {
                override fun onAuthenticationSucceeded(withDelay: Boolean) {}
                override fun onAuthenticationError(errorCode: Int, error: String) = finish()
                override fun onAuthenticationUnavailable(statusId: Int) {}
                override fun onAuthenticationHelp(statusId: Int) {}
                override fun onAuthenticationFailed() {}
            }).authenticate(this)
        }
        // Counts fresh launches only: a stored count of 4 becomes 5, and rotation leaves it at 4.
        if (savedInstanceState == null) {
            preferences.setIntPref(AppPreferences.PREF_COUNTER, preferences.getCounter() + 1)
        }
        val coordinator = findViewById<View>(R.id.coordinator)
        // Posted runnables run after onCreate returns, in the order posted: restore before splash.
        coordinator.post(HomeRestoreRunnable(this, savedInstanceState))
        coordinator.post(HomeSplashRunnable(this))
        // Runs in lifecycleScope, so the cleanup is cancelled if the activity is destroyed first.
        lifecycleScope.launch { RemoveOtherLanguageMementosCoroutine(homeViewModel)() }
        checkForUpdate()
    }

    fun playSplashAnimation() {
        // Returns silently when the layout has no splash view; after the 300 ms fade the view is
        // set to GONE and takes no more space.
        val splash = findCachedView(R.id.splash) ?: return
        splash.animate().alpha(0f).setDuration(300).withEndAction { splash.visibility = View.GONE }.start()
    }

    fun setupViews(savedInstanceState: Bundle?) {
        val navigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The listener is set before selectedItemId below, so the first selection already shows
        // its fragment. It returns true for every item, so an id missing from the table is still
        // marked selected but shows nothing new.
        navigation.setOnItemSelectedListener { item ->
            sections.firstOrNull { it.second == item.itemId }?.let { showSection(it.third) }
            true
        }
        // A saved section wins over the intent extra. An unknown or null name falls back to the
        // first entry, e.g. no extra opens blooms, and "journal" opens navigation_journal.
        val section = savedInstanceState?.getString(KEY_SECTION) ?: intent.getStringExtra(EXTRA_SECTION)
        navigation.selectedItemId = (sections.firstOrNull { it.first == section } ?: sections[0]).second
        updateBottomBadges()
    }

    private fun showSection(fragmentClass: String) {
        // The button is hidden and its click handler dropped before each switch, so one section's
        // handler never fires in another; only the blooms and journal fragments, matched by the
        // end of the class name, show it again.
        getFab()?.hide()
        getFab()?.setOnClickListener(null)
        val fragment: Fragment = try {
            // The fragment is built by class name through the fragment factory, so sections need
            // no compile-time reference to their fragments.
            supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentClass)
        } catch (e: Fragment.InstantiationException) {
            // a section whose screen is not part of this build shows nothing
            Fragment()
        }
        // commit is asynchronous; the new fragment appears once the transaction runs.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        if (fragmentClass.endsWith("BloomsFragment") || fragmentClass.endsWith("JournalFragment")) {
            getFab()?.show()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val selected = findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId
        // A selected id missing from the table stores null, and setupViews then falls back to the
        // intent extra or the first section.
        outState.putString(KEY_SECTION, sections.firstOrNull { it.second == selected }?.first)
    }

    fun getFab(): FloatingActionButton? = findCachedView(R.id.fab) as FloatingActionButton?

    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    fun updateBottomBadges() {
        // getOrCreateBadge creates the menu badge on first use; it shows when either preference
        // asks for it.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).getOrCreateBadge(R.id.navigation_menu).isVisible =
            preferences.shouldShowPromoBadge() || preferences.isMenuBadgeDueForSeven()
    }

    fun navigateToSettings() {
        // Setting the id runs the navigation listener, which swaps in the menu fragment.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_menu
    }

    /**
     * In-app update: the update state is followed by an InstallStateTracker; an update that is
     * downloaded is offered in a snackbar whose action installs it.
     */
    private fun checkForUpdate() {
        val tracker = InstallStateTracker()
        updateTracker = tracker
        // The manager must be set before the tracker registers itself as its install-state
        // listener.
        tracker.updateManager = AppUpdateManagerFactory.create(this)
        tracker.updateManager.registerListener(tracker)
        tracker.installProgress.observe(this, HomeUpdateObserver<Any>(this))
        // Only a true value shows the snackbar; it stays until dismissed or its action runs.
        tracker.installed.observe(this, Observer { installed ->
            if (installed == true) {
                val text = getString(R.string.app_update_downloaded)
                Snackbar.make(findViewById(R.id.coordinator), text, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.app_update_restart, HomeBannerClickListener(this, text))
                    .show()
            }
        })
        tracker.updateTask = tracker.updateManager.appUpdateInfo
        tracker.updateTask.addOnSuccessListener { info ->
            tracker.updateInfo = info
            // Posts a pair of the available version code and whether an update is available.
            tracker.installProgress.postValue(
                Pair(info.availableVersionCode(), info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
            )
        }
    }

    override fun onDestroy() {
        // Unregistered before super so the update manager no longer holds the tracker once the
        // activity is gone.
        updateTracker?.updateManager?.unregisterListener(updateTracker!!)
        super.onDestroy()
    }
}
