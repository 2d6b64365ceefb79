package app.journal.insertion;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import io.garremex.blooming.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class JournalImageMenuListener implements PopupMenu.OnMenuItemClickListener {
  public final JournalInsertionFragment owner;

  @Override public final boolean onMenuItemClick(MenuItem menuItem) {
    try {
      switch (menuItem.getItemId()) {
        case R.id.action_pick_image: {
          JournalInsertionFragment fragment = owner;
          Bundle bundle = new Bundle();
          bundle.putString("type", "pick_image");
          fragment.getAnalytics().logEvent("journal_insertion_image_type_selected", bundle);
          // If requestStoragePermission returns false, no pick is signalled, yet true is still
          // returned, so the menu treats the click as handled.
          if (owner.requestStoragePermission()) {
            owner.getViewModel().getPickImage().setValue("image/*");
          }
          return true;
        }
        case R.id.action_take_picture: {
          JournalInsertionFragment fragment = owner;
          Bundle bundle = new Bundle();
          bundle.putString("type", "take_picture");
          fragment.getAnalytics().logEvent("journal_insertion_image_type_selected", bundle);
          // Create an image file name
          Objects.requireNonNull(fragment);
          // createTempFile puts random digits between prefix and suffix, so two captures in the
          // same second still get distinct files.
          String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
            new Date());
          Activity activity = fragment.requireActivity();
          File cacheDir = activity.getCacheDir();
          File imageFileCamera = File.createTempFile("WEBP_" + timeStamp + "_", ".webp",
            cacheDir);
          JournalInsertionViewModel viewModel = fragment.getViewModel();
          Context context = fragment.requireContext();
          String authority;
          String applicationId;
          Context fragmentContext = fragment.requireContext();
          Context applicationContext = fragmentContext.getApplicationContext();
          applicationId = applicationContext.getPackageName();
          // The authority is the package name plus .provider. It must match a declared
          // FileProvider, or getUriForFile throws IllegalArgumentException.
          authority = applicationId + ".provider";
          viewModel.setImageUri(FileProvider.getUriForFile(context, authority, imageFileCamera));
          ActivityResultLauncher<Uri> takePictureLauncher = fragment.getTakePictureLauncher();
          // The URI is read back from the view model, so the camera writes to the file set above;
          // a null launcher skips the capture silently.
          if (takePictureLauncher != null) {
            takePictureLauncher.launch(fragment.getViewModel().getImageUri(), null);
          }
          return true;
        }
      }
      // Any other item id returns false, leaving the click unhandled.
      return false;
    } catch (Throwable throwable) {
      // Unchecked exceptions pass through unchanged too; sneakyThrow's return type only lets the
      // call be written as a throw, and it never returns.
      throw sneakyThrow(throwable);
    }
  }

  public JournalImageMenuListener(JournalInsertionFragment _owner) {
    owner = _owner;
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original exception propagates as is, with no
    // wrapping.
    throw (T) thrown;
  }
}
