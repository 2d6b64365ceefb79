/*
 * Click handler for one journal image row that reports its fixed position to the holder's index
 * listener.
 */
package app.journal.image;

import android.view.View;

import app.journal.coroutines.JournalIndexListener;

public final class ClickPositionListener implements View.OnClickListener {
    public final JournalInsertionImageViewHolder holder;
    public final int position;

    public ClickPositionListener(JournalInsertionImageViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Fetched on each click; when the holder has no listener, the click does nothing.
        JournalIndexListener indexListener = this.holder.getOnJournalImageListener();
        if (indexListener != null) {
            indexListener.onIndexSelected(this.position);
        }
    }
}
