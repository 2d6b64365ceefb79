/*
 * Handles the positive button of a journal-entry delete dialog. It launches
 * JournalEntryDeleteCoroutine in the view model's scope on the IO dispatcher and posts a removal
 * message; other buttons are ignored.
 */
package app.journal.coroutines;

import android.content.DialogInterface;

import app.util.CoroutineUtils;

import io.garremex.blooming.R;
import io.garremex.blooming.data.models.journal.JournalEntry;
import io.garremex.blooming.ui.features.journal.JournalFragment;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.ViewModelKt;

public final class JournalDeleteConfirmListener implements DialogInterface.OnClickListener {
  public final JournalFragment fragment;
  public final JournalEntry entry;

  @Override public final void onClick(DialogInterface dialogInterface, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      JournalViewModel viewModel = this.fragment.getViewModel();
      JournalEntry journalEntry = this.entry;
      Objects.requireNonNull(viewModel);
      Intrinsics.checkNotNullParameter(journalEntry, "journalEntry");
      // launch returns at once, so the message below is posted before the deletion finishes and
      // whatever its outcome. viewModelScope cancels the job if the view model is cleared first.
      BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new JournalEntryDeleteCoroutine(viewModel, journalEntry
        ));
      String removed = viewModel.appContext.getString(R.string.journal_entry_removed);
      Intrinsics.checkNotNullExpressionValue(removed, "appContext.getString(R.s…ng.journal_entry_removed)");
      viewModel.postMessage(removed);
    }
  }

  public JournalDeleteConfirmListener(JournalFragment journalFragment, JournalEntry journalEntry) {
    fragment = journalFragment;
    entry = journalEntry;
  }
}
