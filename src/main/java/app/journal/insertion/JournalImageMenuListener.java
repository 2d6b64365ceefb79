package app.journal.insertion;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;

import io.garremex.blooming.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import n.s.b.j_2;

public final class JournalImageMenuListener implements PopupMenu.OnMenuItemClickListener {
  public final JournalInsertionFragment owner;

  @Override public final boolean onMenuItemClick(MenuItem menuItem) {
    try {
      j_2.d(menuItem, "menuItem");
      switch (menuItem.getItemId()) {
        case R.id.action_pick_image: {
          JournalInsertionFragment fragment = owner;
          JournalInsertionFragment.Companion companion = JournalInsertionFragment.companion;
          k.a.b.a.a.u("type", "pick_image", fragment.getAnalytics(), "journal_insertion_image_type_selected");
          if (owner.requestStoragePermission()) {
            owner.getViewModel().tagLiveData.l("image/*");
          }
          return true;
        }
        case R.id.action_take_picture: {
          JournalInsertionFragment fragment = owner;
          JournalInsertionFragment.Companion companion = JournalInsertionFragment.companion;
          k.a.b.a.a.u("type", "take_picture", fragment.getAnalytics(), "journal_insertion_image_type_selected");
          // Create an image file name
          Objects.requireNonNull(fragment);
          // Second-resolution timestamp. createTempFile adds random characters after the trailing
          // underscore, so two shots in one second still get distinct files.
          String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
            new Date());
          j_2.d(timeStamp, "SimpleDateFormat(\"yyyyMM\u2026Default()).format(Date())");
          Activity activity = fragment.V0();
          j_2.d(activity, "requireActivity()");
          File cacheDir = activity.getCacheDir();
          File imageFileCamera = File.createTempFile("WEBP_" + timeStamp + "_", ".webp",
            cacheDir);
          JournalInsertionViewModel viewModel = fragment.getViewModel();
          Context context = fragment.W0();
          String authority;
          String applicationId;
          Context requireContext = fragment.W0();
          j_2.d(requireContext, "requireContext()");
          Context applicationContext = requireContext.getApplicationContext();
          j_2.d(applicationContext, "requireContext().applicationContext");
          applicationId = applicationContext.getPackageName().toString();
          // Authority is the package name plus ".provider"; for example, package example.app gives
          // example.app.provider.
          authority = applicationId + ".provider";
          viewModel.imageUri = j.j.c.b.b(context, authority, imageFileCamera);
          j.a.e.c_2<Uri> takePictureLauncher = fragment.takePictureLauncher;
          // If the launcher is null, the temp file and stored URI remain but nothing is launched.
          if (takePictureLauncher != null) {
            takePictureLauncher.a(fragment.getViewModel().imageUri, null);
          }
          return true;
        }
      }
      // Unknown item ids return false, so the event is not consumed here.
      return false;
    } catch (Throwable throwable) {
      // createTempFile throws the checked IOException, which is rethrown unchanged through this
      // non-declaring interface method.
      throw sneakyThrow(throwable);
    }
  }

  public JournalImageMenuListener(JournalInsertionFragment _owner) {
    owner = _owner;
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
