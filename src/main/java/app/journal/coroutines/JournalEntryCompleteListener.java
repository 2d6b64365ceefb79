package app.journal.coroutines;

import android.view.View;

import io.garremex.blooming.data.models.journal.JournalEntryComplete;

/**
 * Callback taking a view and a completed journal entry model.
 */
public interface JournalEntryCompleteListener {

  void onEntryActionClicked(View view, JournalEntryComplete complete);

  /**
   * Unpins the entry of a pinned card.
   */
  void acceptUnpin(JournalEntryComplete complete);
}
