/*
 * Click handler that records an analytics event with action restore_zip and opens PremiumActivity
 * through the owning BackupFragment's premiumLauncher.
 */
package app.backup;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import io.garremex.blooming.ui.features.premium.PremiumActivity;

public final class RestoreClickListener implements View.OnClickListener {
    public final BackupFragment.PremiumWrapper wrapper;

    public RestoreClickListener(BackupFragment.PremiumWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onClick(View view) {
        // The event name and action are fixed strings; the analytics object comes from the
        // enclosing fragment.
        k.a.b.a.a.u("action", "restore_zip", BackupFragment.getAnalytics(this.wrapper.this$0), "snackbar_premium_clicked");
        BackupFragment fragment = this.wrapper.this$0;
        ActivityResultLauncher<Intent> premiumLauncher = fragment.premiumLauncher;
        // Without a registered launcher the event is still recorded, but no screen opens.
        if (premiumLauncher != null) {
            Context context = fragment.N();
            premiumLauncher.launch(new Intent(context, PremiumActivity.class), null);
        }
    }
}
