/*
 * Handles the result of a Play in-app review request for the journal screen, and the fragment's
 * showRateFlag lets it launch the review flow at most once. On success it sets the flag and
 * launches the flow. On completion it removes local notifications of type 1 and logs
 * app_rating_shown. Failures log app_rating_failed and report to Crashlytics.
 */
package app.journal.coroutines;

import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.garremex.blooming.ui.features.journal.JournalFragment;
import io.garremex.blooming.ui.features.journal.JournalFragment.ReviewObserver;
import io.garremex.library.localnotifications.ListView;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

public final class JournalRatingListener implements OnCompleteListener<ReviewInfo> {
  public final ReviewObserver owner;

  @Override public final void onComplete(Task<ReviewInfo> request) {
    Intrinsics.checkNotNullParameter(request, "request");
    // The flag is checked before success, so a request that completes later never launches a
    // second flow.
    if (this.owner.fragment.showRateFlag) {
      return;
    } else if (request.isSuccessful()) {
      // The flag is set before launching, so it stays true even if launchReviewFlow fails.
      this.owner.fragment.showRateFlag = true;
      ReviewInfo reviewInfo = request.getResult();
      Intrinsics.checkNotNullExpressionValue(reviewInfo, "request.result");
      this.owner.fragment.getReviewManager().launchReviewFlow(owner.fragment.requireActivity(), reviewInfo).addOnFailureListener(new OnFailureListener() {

        @Override public final void onFailure(Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
          JournalFragment.logFeatureEvent(owner.fragment, "app_rating_failed");
        }
      }).addOnCompleteListener(new OnCompleteListener<Void>() {
        // Completion listeners run after success or failure, so this also runs after the failure
        // listener above.
        @Override public final void onComplete(Task<Void> it) {
          Intrinsics.checkNotNullParameter(it, "it");
          ListView listView = owner.fragment.localNotificationsHelper.listView;
          if (listView != null) {
            listView.removeNotificationByType(1);
          }
          JournalFragment.logFeatureEvent(owner.fragment, "app_rating_shown");
        }
      });
    } else {
      JournalFragment.logFeatureEvent(owner.fragment, "app_rating_failed");
      Exception e = request.getException();
      if (e != null) {
        // Only the cause is recorded, so an exception without a cause leaves no Crashlytics
        // report.
        Throwable cause = e.getCause();
        if (cause != null) {
          FirebaseCrashlytics.getInstance().recordException(cause);
        }
      }
    }
  }

  public JournalRatingListener(ReviewObserver _owner) {
    owner = _owner;
  }
}
