package app.bloom.callback;

/**
 * Receives the name string once it has been entered.
 */
public interface BloomNameCallback {
    void onNameEntered(String name);
}
