package app.journal.coroutines;

import android.content.DialogInterface;

import app.util.CoroutineUtils;

import io.garremex.blooming.R;
import io.garremex.blooming.data.models.journal.JournalEntry;
import io.garremex.blooming.ui.features.journal.JournalFragment;

import java.util.Objects;

import n.s.b.j_2;

import o.a.g0;

public final class JournalDeleteConfirmListener implements DialogInterface.OnClickListener {
  public final JournalFragment fragment;
  public final JournalEntry entry;

  @Override public final void onClick(DialogInterface dialogInterface, int i) {
    // -1 is DialogInterface.BUTTON_POSITIVE; any other button leaves the entry untouched.
    if (i == -1) {
      JournalViewModel viewModel = this.fragment.getViewModel();
      JournalEntry journalEntry = this.entry;
      // Throws NullPointerException if the fragment has no view model.
      Objects.requireNonNull(viewModel);
      j_2.e(journalEntry, "journalEntry");
      CoroutineUtils.O(j.j.b.g.A(viewModel), g0.b_4, null, new JournalEntryDeleteCoroutine(viewModel, journalEntry
        , null),  2, null);
      // The removal message is posted right after launching the delete coroutine, not after that
      // coroutine finishes.
      String removed = viewModel.appContext.getString(R.string.journal_entry_removed);
      j_2.d(removed, "appContext.getString(R.s…ng.journal_entry_removed)");
      viewModel.postMessage(removed);
    }
  }

  public JournalDeleteConfirmListener(JournalFragment journalFragment, JournalEntry journalEntry) {
    fragment = journalFragment;
    entry = journalEntry;
  }
}
