/*
 * Receives three kinds of user action on a Bloom: open, save, and share, the last with a Bitmap
 * supplied by the caller.
 */
package app.bloom.callback;

import android.graphics.Bitmap;

import io.garremex.blooming.data.models.blooms.Bloom;

public interface BloomActionCallback {
    void onBloomSaveClicked(Bloom bloom);

    void onBloomClicked(Bloom bloom);

    void onBloomShareClicked(Bloom bloom, Bitmap bitmap);
}
