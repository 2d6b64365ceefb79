/*
 * Routes a click on one export row button to the view holder's callback, picking the callback
 * method from the stored action code and passing along the file's type.
 */
package app.journal.export;

import android.view.View;

import io.garremex.blooming.data.models.journal.JournalExportFile;

/**
 * Forwards one button of an export row to the holder's callback: 0 generate, 1 open, 2 share.
 */
public final class ExportClickListener implements View.OnClickListener {
    public final int action;
    public final JournalExportViewHolder holder;
    public final JournalExportFile file;

    public ExportClickListener(int action, JournalExportViewHolder holder, JournalExportFile file) {
        this.action = action;
        this.holder = holder;
        this.file = file;
    }

    @Override
    public final void onClick(View view) {
        // The callback is looked up at click time, so whatever listener the holder has then is
        // used.
        ExportOptionsCallback callback = this.holder.getOnJournalExportListener();
        // Any action other than 0, 1 or 2 matches no case, and the click does nothing.
        switch (this.action) {
            case 0:
                callback.onGenerateClicked(this.file.getType());
                break;
            case 1:
                callback.onOpenClicked(this.file.getType());
                break;
            case 2:
                callback.onShareClicked(this.file.getType());
                break;
        }
    }
}
