/*
 * Callback that receives a selected index as a plain int.
 */
package app.journal.coroutines;

public interface JournalIndexListener {

  void onIndexSelected(int index);
}
