/*
 * Passes the bound MenuItem to the holder's listener on tap. The listener is read at click time,
 * so a holder with no listener set ignores the tap.
 */
package app.menu.ui;

import android.view.View;

import androidx.annotation.NonNull;

import app.base.ValueConsumer;

import io.garremex.blooming.data.models.menu.MenuItem;

public final class MenuItemClickListener implements View.OnClickListener {

	public final MenuItemViewHolder owner;

	public final MenuItem item;

	public MenuItemClickListener(
			@NonNull MenuItemViewHolder owner,
			@NonNull MenuItem item
	) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		ValueConsumer<MenuItem> consumer = owner.getListener();
		if (consumer != null) {
			consumer.accept(item);
		}
	}
}
