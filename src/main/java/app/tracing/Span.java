/*
 * Holds no state; the constructor ignores its long argument.
 */
package app.tracing;

public final class Span {
  public Span(long unused) {
  }
}
