package app.blooms.ui;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.datepicker.DatePickerHelper;

import io.garremex.blooming.ui.features.blooms.BloomsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class BloomDateClickListener implements View.OnClickListener {

	public final BloomsFragment fragment;

	public BloomDateClickListener(BloomsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// The display event is logged before the picker is created.
		fragment.getAnalytics().logEvent("bloom_date_choose_displayed");

		DatePickerHelper helper = DatePickerHelper.INSTANCE;
		// The child fragment manager ties the picker's lifetime to this fragment.
		FragmentManager fragmentManager = fragment.getChildFragmentManager();
		Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");

		// The initial selection is chosenDate in epoch milliseconds; the two 0L values are unused
		// because the mask selects their defaults.
		// mask 24: the last two arguments take their default values
		DatePickerHelper.showWithDefaults(
				helper,
				fragmentManager,
				fragment.dateSelectionListener,
				fragment.chosenDate.getTime(),
				0L,
				0L,
				24
		);
	}
}
