package app.settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import app.util.DateUtils;

import io.garremex.blooming.ui.features.settings.SettingsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Opens a time picker for a preference, then updates its summary and reports the chosen time with
 * the alarm flag.
 */
public final class SettingsPreferenceClickListener
		implements Preference.OnPreferenceClickListener {

	public final SettingsFragment fragment;

	public final Preference preference;

	public final String currentTime;

	public final Function3<Integer, Integer, Boolean, Unit> listener;

	public final boolean alarmEnabled;

	public final int minHour;

	public SettingsPreferenceClickListener(
			SettingsFragment fragment,
			Preference preference,
			String currentTime,
			Function3<Integer, Integer, Boolean, Unit> listener,
			boolean alarmEnabled,
			int minHour
	) {
		this.fragment = fragment;
		this.preference = preference;
		this.currentTime = currentTime;
		this.listener = listener;
		this.alarmEnabled = alarmEnabled;
		this.minHour = minHour;
	}


	@Override
	public final boolean onPreferenceClick(@NonNull Preference preference) {
		// The picker's initial time is parsed from currentTime, so it must be in a form
		// DateUtils.parseHour and parseMinute accept.
		int hour = DateUtils.parseHour(currentTime);
		int minute = DateUtils.parseMinute(currentTime);

		// Skipped when the fragment is not added, since its child fragment manager is unavailable
		// then.
		if (fragment.isAdded()) {
			TimePickerFragment picker = new TimePickerFragment(
					hour,
					minute,
					new TimePickerFragment.TimeSelectListener() {
						@Override
						public void onTimeChosen(int hour, int minute) {
							String summary = DateUtils.formatTime(hour, minute);
							// The summary is updated before the listener runs, so it shows the
							// chosen time whatever the listener does.
							SettingsPreferenceClickListener.this.preference.setSummary(summary);
							listener.invoke(hour, minute, alarmEnabled);
						}
					},
					minHour
			);

			FragmentManager childFragmentManager = fragment.getChildFragmentManager();
			picker.show(childFragmentManager, TimePickerFragment.class.getSimpleName());
		}

		// The click is reported as handled even when no picker was shown.
		return true;
	}
}
