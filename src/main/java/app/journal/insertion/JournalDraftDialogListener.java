/*
 * Resolves a draft dialog on the journal insertion screen. The positive button logs an event and
 * saves the content field's text, and the negative button calls saveEntry with null. Both then
 * hide the keyboard and finish, and the neutral button does nothing.
 */
package app.journal.insertion;

import android.content.DialogInterface;
import android.widget.EditText;

import io.garremex.blooming.R;

public final class JournalDraftDialogListener implements DialogInterface.OnClickListener {
  public final JournalInsertionFragment owner;

  @Override public final void onClick(DialogInterface dialogInterface, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE: {
        JournalInsertionFragment fragment = owner;
        fragment.getAnalytics().logEvent("journal_insertion_draft_saved");
        JournalInsertionViewModel viewModel = owner.getViewModel();
        // The text is read straight from the R.id.content view, so requireView throws if the
        // fragment's view is already gone.
        EditText content = (EditText) owner.requireView().findViewById(R.id.content);
        viewModel.saveEntry(content.getText().toString());
        owner.hideKeyboardAndFinish(owner);
        return;
      }
      case DialogInterface.BUTTON_NEGATIVE: {
        owner.getViewModel().saveEntry( null);
        owner.hideKeyboardAndFinish(owner);
        return;
      }
    }
  }

  public JournalDraftDialogListener(JournalInsertionFragment _owner) {
    owner = _owner;
  }
}
