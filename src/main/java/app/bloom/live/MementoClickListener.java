/*
 * Passes a tapped memento to the holder's item click listener; the listener is read at click time
 * and may be absent, in which case the tap does nothing.
 */
package app.bloom.live;

import android.view.View;

import androidx.annotation.NonNull;

import app.base.ValueConsumer;

import io.garremex.blooming.data.models.memento.Memento;

public final class MementoClickListener implements View.OnClickListener {

	public final MementoHolder owner;

	public final Memento memento;

	public MementoClickListener(
			@NonNull MementoHolder owner,
			@NonNull Memento memento
	) {
		this.owner = owner;
		this.memento = memento;
	}

	@Override
	public final void onClick(View v) {
		ValueConsumer<Memento> consumer = owner.getItemClickListener();
		if (consumer != null) {
			consumer.accept(memento);
		}
	}
}
