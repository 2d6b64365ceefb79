package app.bloom.callback;

import android.graphics.Bitmap;

import io.garremex.blooming.data.models.blooms.Bloom;

/**
 * Each method receives the bloom the action applies to.
 */
public interface BloomActionCallback {
    void onBloomDelete(Bloom bloom);

    void onBloomEdit(Bloom bloom);

    void onBloomImageChange(Bloom bloom, Bitmap bitmap);
}
