/*
 * Click handler that asks the holder's JournalImageCallback to delete the bound image at the
 * position captured when the handler was created.
 */
package app.journal.image;

import android.view.View;

import io.garremex.blooming.data.models.journal.JournalImage;

public final class JournalImageClickListener implements View.OnClickListener {
    public final JournalInsertionImageViewHolder holder;
    public final JournalImage image;
    public final int position;

    public JournalImageClickListener(JournalInsertionImageViewHolder holder, JournalImage image, int position) {
        this.holder = holder;
        this.image = image;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Read when clicked, so a callback attached to the holder later is used; with none
        // attached, nothing happens.
        JournalImageCallback imageCallback = this.holder.getOnJournalInsertionImageListener();
        if (imageCallback != null) {
            imageCallback.onImageDeleteClicked(this.image, this.position);
        }
    }
}
