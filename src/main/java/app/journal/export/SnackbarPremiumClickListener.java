/*
 * Click handler for a premium snackbar on the journal export screen: it logs
 * snackbar_premium_clicked with the snackbar's action string, then starts PremiumActivity from the
 * wrapped fragment.
 */
package app.journal.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import c.a.a.analytics.AnalyticsLogger;

import io.garremex.blooming.data.models.journal.JournalSnackbarPremium;
import io.garremex.blooming.ui.features.premium.PremiumActivity;

public final class SnackbarPremiumClickListener implements View.OnClickListener {
    public final JournalSnackbarPremium premium;
    public final JournalExportFragment.PremiumWrapper wrapper;

    public SnackbarPremiumClickListener(JournalSnackbarPremium premium, JournalExportFragment.PremiumWrapper wrapper) {
        this.premium = premium;
        this.wrapper = wrapper;
    }

    @Override
    public final void onClick(View view) {
        JournalExportFragment exportFragment = this.wrapper.fragment;
        AnalyticsLogger analytics = exportFragment.getAnalytics();
        Bundle bundle = new Bundle();
        // The action comes from this snackbar's own data, so the logged event shows which snackbar
        // was tapped.
        bundle.putString("action", this.premium.getAction());
        analytics.logEvent("snackbar_premium_clicked", bundle);
        Fragment fragment = this.wrapper.fragment;
        Context context = fragment.getContext();
        // Starts the activity with plain startActivity, so no result from the premium screen
        // returns to this fragment.
        fragment.startActivity(new Intent(context, PremiumActivity.class));
    }
}
