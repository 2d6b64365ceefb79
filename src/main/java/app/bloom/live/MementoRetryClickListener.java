/*
 * Handles a retry tap on the mementos screen. It shows the loading state, switches the view
 * model's memento source, stores zero as the mementos fetched time, and switches the source again.
 * Finally it logs a retry analytics event.
 */
package app.bloom.live;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.settings.prefs.AppPreferences;
import app.ui.base.list.BaseListFragment;

import io.garremex.blooming.ui.features.mementos.MementosFragment;

import java.util.Objects;

public final class MementoRetryClickListener implements View.OnClickListener {

	public final MementosFragment.RetryListener owner;

	public MementoRetryClickListener(@NonNull MementosFragment.RetryListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// The loading state is shown first, so it is already visible while the source and
		// preference change.
		owner.fragment.showLoading();

		MementoViewModel viewModel = owner.fragment.getViewModel();
		// The source is switched once before the fetched time is cleared and once after.
		viewModel.getMementosSource().switchSource();
		AppPreferences preferences = viewModel.getPreferencesController();
		preferences.setLongPref(preferences.getKeyMementosFetchedTime(), 0L);
		viewModel.getMementosSource().switchSource();

		BaseListFragment baseFragment = owner.fragment;
		Objects.requireNonNull(baseFragment);
		// The event name is shared with other screens; the feature_name argument records that this
		// retry came from mementos.
		Bundle args = new Bundle();
		args.putString("feature_name", "mementos");
		baseFragment.getAnalytics().logEvent(
				"retry_fetch_data_clicked",
				args
		);
	}
}
