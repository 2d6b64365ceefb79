/*
 * Handles a retry tap on the blooms screen. It shows the progress indicator, hides the list and
 * status message, sets the view model's date to the fragment's chosen date, and logs a retry event
 * for the feature.
 */
package app.blooms.ui;

import android.view.View;

import io.garremex.blooming.ui.features.blooms.BloomsFragment;

public final class RetryFetchClickListener implements View.OnClickListener {

	public final BloomsFragment.RetryListener owner;

	public RetryFetchClickListener(BloomsFragment.RetryListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.fragment.setProgressVisible(true);
		owner.fragment.setRecyclerVisible(false);
		owner.fragment.showStatus(false, 0);
		// Setting the same date again is what triggers the new fetch here.
		owner.fragment.getViewModel().setDate(owner.fragment.chosenDate);
		BloomsFragment.logFeatureEvent(
				owner.fragment,
				"retry_fetch_data_clicked"
		);
	}
}
