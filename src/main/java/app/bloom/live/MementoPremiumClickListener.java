/*
 * Handles a tap on the premium snackbar on the mementos screen. It logs an analytics event
 * recording that the tap came from a memento item, then opens PremiumActivity through the
 * fragment's activity result launcher.
 */
package app.bloom.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import app.ui.base.list.BaseListFragment;

import io.garremex.blooming.ui.features.mementos.MementosFragment;
import io.garremex.blooming.ui.features.premium.PremiumActivity;

public final class MementoPremiumClickListener implements View.OnClickListener {

	public final MementosFragment.PremiumListener owner;

	public MementoPremiumClickListener(String message, MementosFragment.PremiumListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		BaseListFragment baseFragment = owner.fragment;
		Bundle args = new Bundle();
		args.putString("action", "memento_item");
		baseFragment.getAnalytics().logEvent(
				"snackbar_premium_clicked",
				args
		);

		MementosFragment fragment = owner.fragment;
		ActivityResultLauncher<Intent> launcher = fragment.startActivityLauncher;
		// With no launcher set, the event is still logged but no screen opens.
		if (launcher != null) {
			Context context = fragment.requireContext();
			Intent intent = new Intent(context, PremiumActivity.class);
			// Going through the launcher lets the fragment receive the premium screen's result;
			// the null argument passes no launch options.
			launcher.launch(intent, null);
		}
	}
}
