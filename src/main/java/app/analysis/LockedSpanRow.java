package app.analysis;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Spans of one line, guarded by their own lock, which readers try before reading spans.
 */
public final class LockedSpanRow {

  public final ReentrantLock lock = new ReentrantLock();

  public List spans;

  public LockedSpanRow(List spans) {
    this.spans = spans;
  }
}
