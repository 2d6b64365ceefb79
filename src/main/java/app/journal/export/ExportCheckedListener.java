/*
 * Handles the images checkbox on one export file row: it unchecks the box again for a file whose
 * images option cannot be checked, then reports the toggle and the file's type to the holder's
 * export listener.
 */
package app.journal.export;

import android.widget.CompoundButton;

import io.garremex.blooming.data.models.journal.JournalExportFile;

public final class ExportCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final JournalExportViewHolder holder;
    public final JournalExportFile file;

    public ExportCheckedListener(JournalExportViewHolder holder, JournalExportFile file) {
        this.holder = holder;
        this.file = file;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Images cannot be included for this file type, so the box is unchecked again
        if (!this.file.getImagesCheckboxIsCheckable() && isChecked) {
            JournalExportViewHolder viewHolder = this.holder;
            viewHolder.getImagesCheckbox().setChecked(false);
        }
        // The file's type tells the listener which export row changed.
        this.holder.getOnJournalExportListener().onImagesToggled(this.file.getType(), isChecked);
    }
}
