package app.tracing;

/**
 * Every Tag is accepted only by identity: a new Tag("", Long.MIN_VALUE) is still rejected.
 */
public class TracerBase {
  public static final Tag rootTag = new Tag("", Long.MIN_VALUE);
  public static final Span emptySpan = new Span(Long.MIN_VALUE);
  public TracerBase(Tag unused) {
    // Only the shared root tag is accepted.
    if (unused != rootTag) {
      throw new AssertionError("nope");
    }
  }
}
