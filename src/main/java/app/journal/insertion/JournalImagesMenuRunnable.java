/*
 * Wraps showImagesMenu on the owning JournalInsertionFragment so opening the images menu can be
 * posted.
 */
package app.journal.insertion;

public final class JournalImagesMenuRunnable implements Runnable {

  public final JournalInsertionFragment owner;

  public JournalImagesMenuRunnable(JournalInsertionFragment _owner) {
    this.owner = _owner;
  }

  @Override public final void run() {
    owner.showImagesMenu();
  }
}
