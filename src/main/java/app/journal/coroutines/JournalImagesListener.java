package app.journal.coroutines;

import io.garremex.blooming.data.models.journal.JournalImage;

import java.util.List;

/**
 * Callback receiving a position and a list of journal images.
 */
public interface JournalImagesListener {

  void onImageClicked(int position, List<JournalImage> images);
}
