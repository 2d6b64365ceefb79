package app.home.callbacks;

import android.view.View;

import app.settings2.InstallStateTracker;

import io.garremex.blooming.ui.features.HomeActivity;

import k.f.a.d.a.a.b;

public final class HomeBannerClickListener implements
  View.OnClickListener {
  public final HomeActivity activity;

  @Override public final void onClick(View v) {
    InstallStateTracker tracker = this.activity.updateViewModel;
    // Does nothing while updateViewModel or its updateManager is still null, so the click is
    // silently ignored.
    if (tracker != null) {
      b updateManager = tracker.updateManager;
      if (updateManager != null) {
        updateManager.a();
      }
    }
  }

  public HomeBannerClickListener(HomeActivity activity, String text) {
    this.activity = activity;
  }
}
