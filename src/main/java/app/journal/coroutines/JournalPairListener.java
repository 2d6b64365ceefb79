/*
 * Callback that receives a sort order and a topic id string together.
 */
package app.journal.coroutines;

public interface JournalPairListener {

  void onSortSelected(String order, String topicIds);
}
