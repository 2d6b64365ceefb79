/*
 * Logs snackbar_premium_clicked with the snackbar's action, then starts PremiumActivity from the
 * owning JournalInsertionFragment. It uses the same event name as the journal list's premium
 * snackbar handler.
 */
package app.journal.insertion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import c.a.a.analytics.AnalyticsLogger;

import io.garremex.blooming.data.models.journal.JournalSnackbarPremium;
import io.garremex.blooming.ui.features.premium.PremiumActivity;

/**
 * Snackbar action listener that opens the premium screen.
 */
public final class JournalSnackbarPremiumListener implements View.OnClickListener {
  public final JournalSnackbarPremium premium;
  public final JournalInsertionFragment owner;

  @Override public final void onClick(View view) {
    JournalInsertionFragment insertion = owner;
    AnalyticsLogger analytics = insertion.getAnalytics();
    Bundle bundle = new Bundle();
    // The action comes from the JournalSnackbarPremium given at construction, so it is fixed for
    // this listener.
    bundle.putString("action", premium.getAction());
    analytics.logEventWithParams("snackbar_premium_clicked", bundle);
    Fragment fragment = owner;
    // getContext returns null once the fragment is detached, and startActivity then throws
    // IllegalStateException.
    Context context = fragment.getContext();
    fragment.startActivity(new Intent(context, PremiumActivity.class));
  }

  public JournalSnackbarPremiumListener(JournalSnackbarPremium _premium, JournalInsertionFragment _owner) {
    premium = _premium;
    owner = _owner;
  }
}
