/*
 * Shows the app's menu as a list of titled sections and handles taps on its items. The sections
 * are built anew in onResume and pushed into MenuViewModel.sections. The observer set up in
 * onViewCreated passes them on to showList. Taps reach accept because the fragment is the
 * ValueConsumer given to MenuSectionAdapter, which hands it to each item row. accept dispatches on
 * the numeric item id to open an activity, start a share chooser or open a link, and logs an
 * analytics event for each tap.
 */
package app.menu.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseListAdapter
import app.base.ValueConsumer
import app.settings.prefs.AppPreferences
import app.settings2.UrlOpener
import app.ui.base.list.BaseListFragment
import io.garremex.blooming.R
import io.garremex.blooming.data.models.menu.MenuItem
import io.garremex.blooming.data.models.menu.MenuSection
import io.garremex.blooming.ui.features.HomeActivity
import io.garremex.blooming.ui.features.about.AboutActivity
import io.garremex.blooming.ui.features.backup.BackupActivity
import io.garremex.blooming.ui.features.premium.PremiumActivity
import io.garremex.blooming.ui.features.settings.SettingsActivity
import kotlinx.android.synthetic.main.fragment_menu.*
import org.koin.android.ext.android.inject

class MenuFragment : BaseListFragment<MenuViewModel, MenuSectionViewHolder, MenuSection>(), ValueConsumer<MenuItem> {

    private val linkOpener: UrlOpener by inject()
    private val preferences: AppPreferences by inject()

    override val listType: String = "menu"

    override fun getLayoutId(): Int = R.layout.fragment_menu

    override val viewModel: MenuViewModel by inject()
    /**
     * Passing this makes every item tap inside every section call back into accept.
     */
    override val adapter: BaseListAdapter<MenuSection, MenuSectionViewHolder> by lazy {
        MenuSectionAdapter(this)
    }

    /**
     * Sends one "menu_item_clicked" event, with the tapped feature's name under "feature_name".
     */
    fun trackMenuItemClick(featureName: String) {
        val params = Bundle().apply { putString("feature_name", featureName) }
        analytics.logEvent("menu_item_clicked", params)
    }

    /**
     * Rebuilding on every resume re-reads the badge flags. A badge marked seen in accept therefore
     * disappears when the user returns from the opened activity.
     */
    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.updateBottomBadges()
        // The ids do not follow display order, since 7 sits in the application section. accept
        // matches on these same numbers, so an id changed here must also be changed there.
        val sections = arrayListOf(
                MenuSection(
                        viewModel.appContext.getString(R.string.menu_section_help_us),
                        listOf(
                                MenuItem(1, R.drawable.ic_stars_black_24dp, viewModel.appContext.getString(R.string.premium), preferences.shouldShowPromoBadge()),
                                MenuItem(2, R.drawable.ic_share_black_24dp, viewModel.appContext.getString(R.string.share_app))
                        )
                ),
                MenuSection(
                        viewModel.appContext.getString(R.string.menu_section_application),
                        listOf(
                                MenuItem(3, R.drawable.ic_settings_black_24dp, viewModel.appContext.getString(R.string.settings)),
                                MenuItem(4, R.drawable.ic_info_outline_black_24dp, viewModel.appContext.getString(R.string.about)),
                                MenuItem(7, R.drawable.ic_baseline_settings_backup_restore_black_24dp, viewModel.appContext.getString(R.string.backup_and_restore), preferences.isMenuBadgeDueForSeven())
                        )
                ),
                MenuSection(
                        viewModel.appContext.getString(R.string.menu_section_links),
                        listOf(
                                MenuItem(5, R.drawable.ic_link_black_24dp, viewModel.appContext.getString(R.string.menu_terms)),
                                MenuItem(6, R.drawable.ic_link_black_24dp, viewModel.appContext.getString(R.string.menu_privacy))
                        )
                )
        )
        // onViewCreated runs before onResume, so the observer already exists and showList receives
        // this list.
        viewModel.sections.value = sections
    }

    override fun onDestroyView() {
        // The adapter holds this fragment as its click consumer. Clearing it before super drops
        // that reference from the recycler when the view is torn down.
        recycler.adapter = null
        linkOpener.toast = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler.layoutManager = LinearLayoutManager(
                recycler.context,
                RecyclerView.VERTICAL, false
        )

        // Bound to the view lifecycle, so a recreated view gets a fresh observer and the old one
        // is removed.
        viewModel.sections.observe(viewLifecycleOwner, Observer { result -> showList(result) })
    }

    /**
     * An id that matches no branch does nothing.
     */
    override fun accept(item: MenuItem) {
        when (item.id) {
            1 -> {
                trackMenuItemClick("premium")
                startActivity(Intent(requireContext(), PremiumActivity::class.java))
                // The badge is marked seen only when the item is tapped. The change shows up on
                // the next onResume.
                preferences.markMenuBadgeSeen(AppPreferences.PREF_INT_MENU_BADGE_PREMIUM)
            }
            2 -> {
                trackMenuItemClick("share_app")
                val context = requireContext()
                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, context.resources?.getString(R.string.share_app_content))
                    type = "text/plain"
                }
                // The chooser is created with a null title.
                startActivity(Intent.createChooser(sendIntent, null))
            }
            3 -> {
                trackMenuItemClick("settings")
                startActivity(Intent(requireContext(), SettingsActivity::class.java))
            }
            4 -> {
                trackMenuItemClick("about")
                startActivity(Intent(requireContext(), AboutActivity::class.java))
            }
            5 -> {
                trackMenuItemClick("terms")
                // The terms and privacy addresses both come from string resources and are opened
                // through the injected UrlOpener.
                linkOpener.open(requireContext(), getString(R.string.terms_link))
            }
            6 -> {
                trackMenuItemClick("privacy")
                linkOpener.open(requireContext(), getString(R.string.privacy_link))
            }
            7 -> {
                trackMenuItemClick("backup_restore")
                startActivity(Intent(requireContext(), BackupActivity::class.java))
                preferences.markMenuBadgeSeen(AppPreferences.PREF_INT_MENU_BADGE_7)
            }
            // Reserved id: nothing is opened, only an attached context is required
            999999 -> requireContext()
        }
    }

    companion object

}
