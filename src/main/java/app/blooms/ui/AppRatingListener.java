/*
 * Receives the result of a request for review info from the Play review API. On success it gets
 * the review manager from the fragment's lazy holder and launches the review flow on the
 * fragment's activity. Failure and completion listeners on that launch record the outcome as
 * analytics events. A failed launch is also reported to Crashlytics. A failed request logs
 * app_rating_failed and reports the exception's cause.
 */
package app.blooms.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.garremex.blooming.ui.features.blooms.BloomsFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the review-info request and launches the in-app review flow at most once per fragment,
 * guarded by reviewFlowLaunched.
 */
public final class AppRatingListener implements OnCompleteListener<ReviewInfo> {

	public final BloomsFragment.ReviewObserver owner;

	public AppRatingListener(BloomsFragment.ReviewObserver owner) {
		this.owner = owner;
	}

	@Override
	public final void onComplete(@NonNull Task<ReviewInfo> request) {
		// The request comes from Java callers, so it is checked explicitly; a null request throws
		// before any state changes.
		Intrinsics.checkNotNullParameter(request, "request");

		// reviewFlowLaunched is set before the launch, so a second completion cannot start another flow.
		// After a failed request it stays false, so a later request can still try.
		if (!owner.fragment.reviewFlowLaunched) {
			if (request.isSuccessful()) {
				owner.fragment.reviewFlowLaunched = true;

				final ReviewInfo info = request.getResult();
				Intrinsics.checkNotNullExpressionValue(info, "request.result");

				ReviewManager manager = owner
						.fragment
						.reviewManagerLazy
						.getValue();
				// requireActivity throws IllegalStateException if the fragment is no longer
				// attached when the request completes.
				FragmentActivity activity = owner.fragment.requireActivity();
				Task<Void> launchFlow = manager.launchReviewFlow(activity, info);

				// The launch task's exception goes to Crashlytics as-is, unlike a failed request,
				// where only the cause is reported.
				launchFlow.addOnFailureListener(new OnFailureListener() {
					@Override
					public final void onFailure(Exception e) {
						FirebaseCrashlytics.getInstance().recordException(e);
						BloomsFragment.logFeatureEvent(owner.fragment, "app_rating_failed");
					}
				});

				launchFlow.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public final void onComplete(@NonNull Task<Void> it) {
						Intrinsics.checkNotNullParameter(it, "it");
						BloomsFragment.logFeatureEvent(owner.fragment, "app_rating_shown");
					}
				});
			} else {
				BloomsFragment.logFeatureEvent(owner.fragment, "app_rating_failed");
				Exception exception = request.getException();
				if (exception != null) {
					// Only the cause is recorded, so a request exception with no cause reaches
					// Crashlytics not at all, though the failure event is still logged.
					Throwable cause = exception.getCause();
					if (cause != null) {
						FirebaseCrashlytics.getInstance().recordException(cause);
					}
				}
			}
		}
	}
}
