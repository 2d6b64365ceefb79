/*
 * Reacts to an emitted Pair of version number and show flag by starting a flexible Play in-app
 * update, at most once per distinct version. The version stored under
 * pref_app_update_last_version_checked gates the flow. HomeActivity.updateTracker must already
 * hold both its AppUpdateInfo and its AppUpdateManager, or nothing is started.
 */
package app.home.callbacks;

import app.settings.prefs.AppPreferences;
import app.settings2.InstallStateTracker;

import io.garremex.blooming.ui.features.HomeActivity;

import android.content.IntentSender;

import androidx.lifecycle.Observer;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class HomeUpdateObserver<T> implements Observer<Object> {
  public final HomeActivity activity;

  @Override public void onChanged(Object t) {
    // The cast assumes every emission is a Pair whose first value is a Number and whose second is
    // a Boolean; any other value throws ClassCastException.
    Pair pair = (Pair) t;
    // Runs only when the Boolean in pair.second is true; app_update_shown is logged on every such
    // emission.
    if (((Boolean) pair.getSecond()).booleanValue()) {
      HomeActivity homeActivity = this.activity;
      homeActivity.getAnalytics().logEvent("app_update_shown");
      // Example: with 42 stored, an emitted 42 skips the flow. An emitted 43 stores 43 first, so a
      // later 43 is skipped even if this flow never started.
      if (((Number) pair.getFirst()).intValue()
        != homeActivity.getPreferences().prefs.getInt("pref_app_update_last_version_checked", 0)) {
        AppPreferences preferences = homeActivity.getPreferences();
        int intValue = ((Number) pair.getFirst()).intValue();
        preferences.prefs.edit().putInt("pref_app_update_last_version_checked", intValue).apply();
        InstallStateTracker tracker = homeActivity.updateTracker;
        if (tracker != null) {
          AppUpdateInfo updateInfo;
          AppUpdateManager updateManager;
          Intrinsics.checkNotNullParameter(homeActivity, "activity");
          updateInfo = tracker.updateInfo;
          if (updateInfo != null) {
            updateManager = tracker.updateManager;
            if (updateManager != null) {
              try {
                // 8000 is the request code handed back to the activity's result handling. A
                // SendIntentException is swallowed, and the version stays marked as checked.
                updateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, homeActivity, 8000);
              } catch (IntentSender.SendIntentException e) {
              }
            }
          }
        }
      }
    }
  }

  public HomeUpdateObserver(HomeActivity activity) {
    this.activity = activity;
  }
}
