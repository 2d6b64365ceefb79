/*
 * Defers a call to HomeActivity.setupViews with a saved Bundle, so a posted Runnable can rebuild
 * the views later from that state.
 */
package app.home.callbacks;

import android.os.Bundle;

import io.garremex.blooming.ui.features.HomeActivity;

public final class HomeRestoreRunnable implements
  Runnable {
  public final HomeActivity activity;
  public final Bundle bundle;

  @Override public final void run() {
    activity.setupViews(bundle);
  }

  public HomeRestoreRunnable(HomeActivity activity, Bundle bundle) {
    this.activity = activity;
    this.bundle = bundle;
  }
}
