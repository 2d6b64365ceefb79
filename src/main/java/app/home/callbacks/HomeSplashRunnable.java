/*
 * Wraps HomeActivity.playSplashAnimation in a Runnable so the splash animation can be posted and
 * started later.
 */
package app.home.callbacks;

import io.garremex.blooming.ui.features.HomeActivity;

public final class HomeSplashRunnable implements
  Runnable {
  public final HomeActivity activity;

  @Override public final void run() {
    activity.playSplashAnimation();
  }

  public HomeSplashRunnable(HomeActivity activity) {
    this.activity = activity;
  }
}
