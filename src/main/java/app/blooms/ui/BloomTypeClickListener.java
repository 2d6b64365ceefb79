/*
 * Forwards a tap on a missing-bloom-type row to the holder's listener. It passes the type read
 * from the BloomTypeMissing bound with this listener.
 */
package app.blooms.ui;

import android.view.View;

import androidx.annotation.NonNull;

import io.garremex.blooming.data.models.blooms.BloomTypeMissing;

public final class BloomTypeClickListener implements View.OnClickListener {

	public final MissingBloomTypeViewHolder owner;

	public final BloomTypeMissing missingType;

	public BloomTypeClickListener(
			@NonNull MissingBloomTypeViewHolder owner,
			@NonNull BloomTypeMissing missingType
	) {
		this.owner = owner;
		this.missingType = missingType;
	}

	@Override
	public final void onClick(View v) {
		owner.listener.onMissingTypeClicked(missingType.getType());
	}
}
