/*
 * Click handler for a premium snackbar on the journal screen. It logs snackbar_premium_clicked
 * with the snackbar's action, then opens PremiumActivity from the JournalFragment held by the
 * owner.
 */
package app.journal.coroutines;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import c.a.a.analytics.AnalyticsLogger;

import io.garremex.blooming.data.models.journal.JournalSnackbarPremium;
import io.garremex.blooming.ui.features.journal.JournalFragment;
import io.garremex.blooming.ui.features.journal.JournalFragment.JournalSnackbarListener;
import io.garremex.blooming.ui.features.premium.PremiumActivity;

public final class JournalPremiumClickListener implements View.OnClickListener {
  public final JournalSnackbarPremium premium;
  public final JournalSnackbarListener owner;

  @Override public final void onClick(View view) {
    JournalFragment fragment = owner.fragment;
    AnalyticsLogger analytics = fragment.getAnalytics();
    Bundle bundle = new Bundle();
    // The event carries the snackbar's action under the key action, which tells apart which
    // premium snackbar was tapped.
    bundle.putString("action", premium.getAction());
    analytics.logEventWithParams("snackbar_premium_clicked", bundle);
    Fragment parentFragment = owner.fragment;
    // getContext returns null once the fragment is detached, and startActivity on a detached
    // fragment throws IllegalStateException.
    Context context = parentFragment.getContext();
    parentFragment.startActivity(new Intent(context, PremiumActivity.class));
  }

  public JournalPremiumClickListener(JournalSnackbarPremium _premium, JournalSnackbarListener _owner) {
    premium = _premium;
    owner = _owner;
  }
}
