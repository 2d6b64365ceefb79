package app.journal.coroutines;

import io.garremex.blooming.data.models.journal.JournalImage;

import java.util.List;

/**
 * Callback receiving a count and a list of journal images.
 */
public interface JournalImagesListener {

  void onImagesLoaded(int size, List<JournalImage> images);
}
