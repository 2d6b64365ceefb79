package app.blooms.ui;

/**
 * Receives the bloom type of the missing-type button the user clicked.
 */
public interface MissingTypeCallback {

	void onMissingTypeClicked(String type);
}
