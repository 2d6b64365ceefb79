package app.journal.insertion;

import android.content.DialogInterface;
import android.widget.EditText;

import io.garremex.blooming.R;

import n.s.b.j_2;

public final class JournalDraftDialogListener implements DialogInterface.OnClickListener {
  public final JournalInsertionFragment.DraftDialogHost owner;

  @Override public final void onClick(DialogInterface dialogInterface, int i) {
    switch (i) {
      // -1 is the positive button: it logs, saves the current content text, then hides the
      // keyboard.
      case -1: {
        JournalInsertionFragment fragment = owner.fragment;
        JournalInsertionFragment.Companion companion = JournalInsertionFragment.companion;
        fragment.getAnalytics().logEvent("journal_insertion_draft_saved");
        JournalInsertionViewModel viewModel = owner.fragment.getViewModel();
        EditText content = (EditText) owner.fragment.findCachedView(R.id.content);
        j_2.d(content, "content");
        viewModel.saveEntry(content.getText().toString());
        JournalInsertionFragment.hideKeyboard(owner.fragment);
        return;
      }
      // -2 is the negative button: it saves null instead of text, with no analytics. Other buttons
      // do nothing.
      case -2: {
        owner.fragment.getViewModel().saveEntry( null);
        JournalInsertionFragment.hideKeyboard(owner.fragment);
        return;
      }
    }
  }

  public JournalDraftDialogListener(JournalInsertionFragment.DraftDialogHost _owner) {
    owner = _owner;
  }
}
