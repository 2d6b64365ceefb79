/*
 * Click handler that logs journal_topics_displayed with first_entry set, then opens the topics
 * sheet on the owning JournalFragment.
 */
package app.journal.coroutines;

import android.os.Bundle;
import android.view.View;

import c.a.a.analytics.AnalyticsLogger;

import io.garremex.blooming.ui.features.journal.JournalFragment;
import io.garremex.blooming.ui.features.journal.JournalFragment.JournalTopicsHost;

public final class JournalTopicsClickListener implements View.OnClickListener {
  public final JournalTopicsHost owner;

  @Override public final void onClick(View view) {
    JournalFragment fragment = owner.fragment;
    AnalyticsLogger analytics = fragment.getAnalytics();
    Bundle bundle = new Bundle();
    // first_entry is always true here, because the listener holds no state it could check.
    bundle.putBoolean("first_entry", true);
    analytics.logEventWithParams("journal_topics_displayed", bundle);
    JournalFragment.showTopicsSheet(owner.fragment);
  }

  public JournalTopicsClickListener(JournalTopicsHost _owner) {
    owner = _owner;
  }
}
