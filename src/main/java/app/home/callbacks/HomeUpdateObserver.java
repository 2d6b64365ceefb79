package app.home.callbacks;

import app.settings.prefs.AppPreferences;
import app.settings2.InstallStateTracker;

import io.garremex.blooming.ui.features.HomeActivity;

import j.q.g0;

import k.f.a.d.a.a.a;
import k.f.a.d.a.a.b;

import n.s.b.j_2;

public final class HomeUpdateObserver<T> implements g0 {
  public final HomeActivity activity;

  @Override public void a(Object t) {
    n.g pair = (n.g) t;
    // Runs only when the Boolean in pair.g is true; app_update_shown is logged on every such
    // emission.
    if (((Boolean) pair.g).booleanValue()) {
      HomeActivity homeActivity = this.activity;
      int noFlags = HomeActivity.NO_FLAGS;
      homeActivity.getAnalytics().logEvent("app_update_shown");
      // The version is saved before the null checks below, so it is handled once even if no update
      // flow starts. An unset preference reads 0.
      if (((Number) pair.f).intValue()
        != homeActivity.getPreferences().prefs.getInt("pref_app_update_last_version_checked", 0)) {
        AppPreferences preferences = homeActivity.getPreferences();
        int intValue = ((Number) pair.f).intValue();
        preferences.prefs.edit().putInt("pref_app_update_last_version_checked", intValue).apply();
        InstallStateTracker tracker = homeActivity.updateViewModel;
        if (tracker != null) {
          a updateInfo;
          b updateManager;
          j_2.e(homeActivity, "activity");
          updateInfo = tracker.updateInfo;
          if (updateInfo != null) {
            updateManager = tracker.updateManager;
            if (updateManager != null) {
              updateManager.d(updateInfo, 0, homeActivity, 8000);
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
