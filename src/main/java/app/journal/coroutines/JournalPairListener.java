package app.journal.coroutines;

/**
 * Single-method callback that receives two strings together.
 */
public interface JournalPairListener {

  void onPairReceived(String pair, String pair1);
}
