package app.bloom.callback;

/**
 * Receives the bloom type whose saved blooms the user asked to see.
 */
public interface SeeSavedCallback {
    void onSeeSavedClicked(String type);
}
