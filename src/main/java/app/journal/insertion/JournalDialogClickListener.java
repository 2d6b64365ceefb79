/*
 * Dialog handler that asks the owning JournalInsertionFragment for storage permission on the
 * positive button. Its boolean result is ignored, and other buttons do nothing here.
 */
package app.journal.insertion;

import android.content.DialogInterface;

public final class JournalDialogClickListener implements DialogInterface.OnClickListener {
  public final JournalInsertionFragment owner;

  @Override public final void onClick(DialogInterface dialogInterface, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      JournalInsertionFragment fragment = owner;
      fragment.requestStoragePermission();
    }
  }

  public JournalDialogClickListener(JournalInsertionFragment _owner) {
    owner = _owner;
  }
}
