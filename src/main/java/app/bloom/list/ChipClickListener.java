/*
 * Click handler that reports its chip and that chip's position to the holder's close listener.
 */
package app.bloom.list;

import android.view.View;

import app.base.IndexedConsumer;

import io.garremex.blooming.data.models.Chip;

public final class ChipClickListener implements View.OnClickListener {
    public final ChipViewHolder holder;
    public final Chip chip;
    public final int position;

    public ChipClickListener(ChipViewHolder holder, Chip chip, int position) {
        this.holder = holder;
        this.chip = chip;
        // The position is fixed at construction, so if items shift without this handler being
        // rebuilt, the old index is reported.
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        IndexedConsumer<Chip> listener = this.holder.getItemCloseListener();
        if (listener != null) {
            listener.accept(this.chip, this.position);
        }
    }
}
