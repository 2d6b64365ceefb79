/*
 * Holds no state; the constructor discards both its arguments.
 */
package app.tracing;

public final class Tag {
  public Tag(String unused, long unusedLong) {
  }
}
