/*
 * Forwards a tap on a backup action row to the holder's item click listener, passing the action
 * bound with this listener.
 */
package app.backup.holder;

import android.view.View;

import androidx.annotation.NonNull;

import io.garremex.blooming.data.models.backup.BackupAction;

public final class BackupActionClickListener implements View.OnClickListener {

	public final BackupActionViewHolder holder;

	public final BackupAction action;

	public BackupActionClickListener(
			@NonNull BackupActionViewHolder holder,
			@NonNull BackupAction action
	) {
		this.holder = holder;
		this.action = action;
	}

	@Override
	public final void onClick(View view) {
		// The listener is read from the holder at click time, so one set after binding still
		// receives the action.
		holder.getOnItemClickListener().accept(action);
	}
}
