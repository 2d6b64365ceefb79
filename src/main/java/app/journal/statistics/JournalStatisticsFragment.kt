/*
 * Shows journal statistics in a list and, for users who are not premium, a premium local
 * notification above it. onViewCreated binds the notification helper to its list, registers the
 * fragment as its listener, sets up the recycler and observes the view model's sections. onResume
 * runs GeneralStatisticsLoader on the IO dispatcher with the view model, localized titles and the
 * preferences. The progress view stays visible until the first sections value arrives.
 * Notification callbacks log analytics for the premium type, and a click opens PremiumActivity.
 */
package app.journal.statistics

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import c.a.a.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.notification.ui.LocalNotificationBuilder
import app.project.library.localnotifications.listener.LocalNotificationListener
import app.notification2.NotificationData
import app.settings.prefs.AppPreferences
import io.garremex.blooming.R
import io.garremex.blooming.ui.features.premium.PremiumActivity
import kotlinx.android.synthetic.main.fragment_journal_statistics.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class JournalStatisticsFragment : BaseFragment<JournalStatisticsViewModel>(), LocalNotificationListener {

	private val analytics: AnalyticsLogger by inject()
	private val preferences: AppPreferences by inject()
	/**
	 * Created once per fragment instance and attached again to the new recycler each time the view
	 * is recreated.
	 */
	private val adapter by lazy { StatisticsAdapter() }
	private val notificationHelper = LocalNotificationBuilder()

	override fun getLayoutId(): Int {
		return R.layout.fragment_journal_statistics
	}

	override val viewModel: JournalStatisticsViewModel by viewModel()

	override fun onNotificationDisplayed(type: Int, position: Int) {
		// 6 is the type of the premium notification added in onViewCreated
		if (type == 6) {
			analytics.logEventWithParams(
				"local_notification_displayed",
				bundleOf("notif" to "journal_statistics_premium")
			)
		}
	}

	override fun onNotificationClicked(type: Int, position: Int) {
		if (type == 6) {
			analytics.logEventWithParams(
				"local_notification_clicked",
				bundleOf("notif" to "journal_statistics_premium")
			)
			startActivity(Intent(context, PremiumActivity::class.java))
		}
	}

	/**
	 * Closing a notification triggers no logging or navigation.
	 */
	override fun onNotificationClosed(type: Int, position: Int) {
	}

	override fun onResume() {
		super.onResume()
		// Titles are read before the coroutine starts, so the loader receives plain strings.
		val totalEntries = viewModel.appContext
			.getString(R.string.journal_statistics_total_entries)
		val totalImages = viewModel.appContext
			.getString(R.string.journal_statistics_total_images)
		val totalWords = viewModel.appContext
			.getString(R.string.journal_statistics_total_words)
		val averageWords = viewModel.appContext
			.getString(R.string.journal_statistics_average_words)
		val bestWeek = viewModel.appContext
			.getString(R.string.journal_statistics_best_week)
		val bestWeekday = viewModel.appContext
			.getString(R.string.journal_statistics_best_weekday)

		// Runs in the view model's scope, so destroying the fragment view does not cancel it; it
		// starts again on every resume.
		viewModel.viewModelScope.launch(Dispatchers.IO) {
			GeneralStatisticsLoader(
				viewModel = viewModel,
				totalEntriesTitle = totalEntries,
				totalImagesTitle = totalImages,
				averageWordsTitle = averageWords,
				bestWeekTitle = bestWeek,
				bestWeekdayTitle = bestWeekday,
				defaultTitle = totalWords,
				premiumChecker = preferences
			).invoke()
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		analytics.logScreenView("journal_statistics")
		notificationHelper.setListView(local_notifications_list)
		notificationHelper.setOnLocalNotificationListener(this)
		// Checked on each view creation, so a user who has become premium no longer gets the
		// notification after the view is rebuilt.
		if (!preferences.isPremium()) {
			notificationHelper.addNotification(
				NotificationData(
					type = 6,
					title = getString(R.string.local_notification_journal_statistics_premium_title),
					content = getString(R.string.local_notification_journal_statistics_premium_content),
					buttonText = getString(R.string.local_notification_premium_button),
					language = getString(R.string.language),
					theme = "notification_premium",
					isCloseDisplayed = true,
				)
			)
		}
		recycler.apply {
			layoutManager = LinearLayoutManager(requireContext())
			adapter = this@JournalStatisticsFragment.adapter
		}
		// Tied to viewLifecycleOwner, so updates stop after onDestroyView; each emission replaces
		// the adapter's whole item list.
		viewModel.sections.observe(viewLifecycleOwner) {
			progress.visibility = View.GONE
			recycler.isVisible = true
			adapter.setItems(it)
		}
	}

	override fun onDestroyView() {
		// Runs on every view teardown; onViewCreated binds the helper again to the new list.
		notificationHelper.clear()
		super.onDestroyView()
	}
}
