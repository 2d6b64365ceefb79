package app.home.callbacks;

import android.view.View;

import app.settings2.InstallStateTracker;

import io.garremex.blooming.ui.features.HomeActivity;

import com.google.android.play.core.appupdate.AppUpdateManager;

public final class HomeBannerClickListener implements
  View.OnClickListener {
  public final HomeActivity activity;

  @Override public final void onClick(View v) {
    InstallStateTracker tracker = this.activity.updateTracker;
    // Does nothing while updateTracker or its updateManager is still null, so the click is
    // silently ignored.
    if (tracker != null) {
      AppUpdateManager updateManager = tracker.updateManager;
      if (updateManager != null) {
        updateManager.completeUpdate();
      }
    }
  }

  public HomeBannerClickListener(HomeActivity activity, String text) {
    this.activity = activity;
  }
}
