package app.journal.coroutines;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.garremex.blooming.ui.features.journal.JournalFragment;
import io.garremex.blooming.ui.features.journal.JournalFragment.ReviewObserver;
import io.garremex.library.localnotifications.ListView;

import k.f.a.d.a.i.a;
import k.f.a.d.a.i.b;
import k.f.a.d.a.i.d;

import n.s.b.j_2;

public final class JournalRatingListener<ResultT> implements a<k.f.a.d.a.g.a> {
  public final ReviewObserver owner;

  @Override public final void a(d<k.f.a.d.a.g.a> request) {
    j_2.e(request, "request");
    // showRateFlag limits the review flow to one attempt; once it is set, later requests return
    // without logging anything.
    if (this.owner.fragment.showRateFlag) {
      return;
    } else if (request.i()) {
      // Set before launching, so a repeat callback cannot start a second flow.
      this.owner.fragment.showRateFlag = true;
      Object result = request.g();
      j_2.d(result, "request.result");
      k.f.a.d.a.g.a reviewInfo = (k.f.a.d.a.g.a) result;
      ((k.f.a.d.a.g.b) this.owner.fragment.reviewManager.getValue()).a(owner.fragment.V0(), reviewInfo).b(new b() {

        @Override public final void b(Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
          JournalFragment.logFeatureEvent(owner.fragment, "app_rating_failed");
        }
      }).a(new a<Void>() {
        @Override public final void a(d<Void> it) {
          j_2.e(it, "it");
          // The result in it is not inspected: type 1 notifications are removed and
          // app_rating_shown is logged whenever this runs.
          ListView listView = owner.fragment.localNotificationsHelper.listView;
          if (listView != null) {
            listView.removeNotificationByType(1);
          }
          JournalFragment.logFeatureEvent(owner.fragment, "app_rating_shown");
        }
      });
    } else {
      JournalFragment.logFeatureEvent(owner.fragment, "app_rating_failed");
      Exception e = request.f();
      // Only the exception's cause is recorded; an exception without a cause is never reported.
      if (e != null) {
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
