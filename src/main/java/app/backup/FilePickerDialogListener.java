/*
 * Dialog button handler that opens a document picker for a zip-type file through the owning
 * fragment's restoreFileLauncher, then closes the dialog.
 */
package app.backup;

import android.content.DialogInterface;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.jvm.internal.Intrinsics;

public final class FilePickerDialogListener implements DialogInterface.OnClickListener {
    public final BackupFragment.FilePickerWrapper wrapper;

    public FilePickerDialogListener(BackupFragment.FilePickerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
        ActivityResultLauncher restoreFileLauncher = this.wrapper.this$0.restoreFileLauncher;
        if (restoreFileLauncher != null) {
            // All four MIME types describe zip content, so a zip file is selectable under
            // whichever of these types it is reported.
            restoreFileLauncher.launch(new String[]{"application/zip", "application/octet-stream", "application/x-zip-compressed",
                    "multipart/x-zip"}, null);
        }
        // Runs whether or not a launcher exists, so the dialog closes even when nothing is
        // launched.
        dialogInterface.dismiss();
    }
}
