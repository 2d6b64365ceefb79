/*
 * Receives a request to delete a journal image, along with its index in the list.
 */
package app.journal.image;

import io.garremex.blooming.data.models.journal.JournalImage;

public interface JournalImageCallback {
    void onImageDeleteClicked(JournalImage image, int index);
}
