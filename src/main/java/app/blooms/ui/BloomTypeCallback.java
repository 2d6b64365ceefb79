package app.blooms.ui;

/**
 * Receives the id of the bloom type the user picked.
 */
public interface BloomTypeCallback {

	void onTypeSelected(String id);
}
