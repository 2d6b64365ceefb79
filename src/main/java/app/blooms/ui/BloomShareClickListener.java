/*
 * Shares a saved bloom from its list row. On tap it captures the holder's card view, together with
 * its actions layout, into a Bitmap through BitmapStorage.capture. It then hands the bloom and
 * that bitmap to the adapter's click listener.
 */
package app.blooms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.bloom.list.BloomViewHolder;

import c.a.a.graphics.BitmapStorage;

import io.garremex.blooming.data.models.blooms.Bloom;

import kotlin.jvm.internal.Intrinsics;

public final class BloomShareClickListener implements View.OnClickListener {

	public final BloomViewHolder holder;

	public final Bloom bloom;

	public final SavedBloomsAdapter sharer;

	public BloomShareClickListener(
			BloomViewHolder holder,
			Bloom bloom,
			SavedBloomsAdapter sharer,
			@NonNull BloomViewHolder holderCopy,
			@NonNull Bloom bloomCopy
	) {
		this.holder = holder;
		this.bloom = bloom;
		this.sharer = sharer;
	}

	@Override
	public final void onClick(View view) {
		// The context comes from the row's own item view, so the capture uses the same context the
		// card was inflated with.
		View itemView = holder.itemView;
		Intrinsics.checkNotNullExpressionValue(itemView, "itemView");

		Context context = itemView.getContext();
		Intrinsics.checkNotNullExpressionValue(context, "itemView.context");

		Bitmap bitmap = BitmapStorage.capture(
				context,
				holder.getCardView(),
				(LinearLayout) holder.actionsLayout.getValue()
		);

		// The bloom is the one captured when the listener was made, so the shared data matches the
		// row bound at that time.
		sharer.clickListener.onBloomShareClicked(bloom, bitmap);
	}
}
