package app.analysis;

/**
 * One queued edit. Example: a change starting on line 3 has 3L << 32 in the high bits of start.
 */
public final class TextChange {

  /**
   * Start of the changed range, with the line in the high 32 bits.
   */
  public final long start;

  /**
   * End of the changed range, with the line in the high 32 bits.
   */
  public final long end;

  /**
   * The inserted text, or {@code null} when the range was deleted.
   */
  public final CharSequence text;

  public TextChange(long start, long end, CharSequence text) {
    this.start = start;
    this.end = end;
    this.text = text;
  }
}
