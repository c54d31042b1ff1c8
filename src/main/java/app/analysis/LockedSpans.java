package app.analysis;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

/**
 * Span reader that keeps the current line's row lock held between moveToLine calls. At most one
 * row is locked at a time. The lock is released on the next move or on an out-of-range line.
 */
public final class LockedSpans implements styling.SpanReader {

  public final collection.CharTrie lockedLines;
  public LockedSpanRow heldLine;

  public LockedSpans( collection.CharTrie lockedLines) {
    this.lockedLines = lockedLines;
  }

  @Override
  public final void moveToLine(int line) {
    // Out-of-range lines release the held row. Reads then fall back to the single default span.
    if (line < 0 || line >= ((List) lockedLines.list).size()) {
      if (heldLine != null) {
        heldLine.lock.unlock();
      }
      heldLine = null;
      return;
    }

    if (heldLine != null) {
      heldLine.lock.unlock();
    }

    var locked = false;

    try {
      // Waits at most 100 microseconds for the list lock. On timeout the line reads as the default
      // span rather than blocking. An interrupt is logged and the flag restored.
      locked = ((Lock) lockedLines.lock).tryLock(100, TimeUnit.MICROSECONDS);
    } catch (InterruptedException e) {
      Log.w("LockedSpans", "failed to acquire the lock", e);
      Thread.currentThread().interrupt();
    }

    if (!locked) {
      heldLine = null;
      return;
    }

    try {
      var spanned = (LockedSpanRow) ((List) lockedLines.list).get(line);
      // No wait on the row lock. If a writer holds it, this line shows the default span.
      if (spanned.lock.tryLock()) {
        heldLine = spanned;
      } else {
        heldLine = null;
      }
    } finally {
      ((Lock) lockedLines.lock).unlock();
    }
  }

  @Override
  public final int getSpanCount() {
    // A count of 1 matches the single fallback span from getSpanAt.
    if (heldLine == null) {
      return 1;
    }
    return heldLine.spans.size();
  }

  @Override
  public final styling.Span getSpanAt(int index) {
    if (heldLine == null) {
      return span.SpanFactory.create(0, 5L);
    }
    return (styling.Span) heldLine.spans.get(index);
  }

  /**
   * The list lock is released before the row lock is tried. The returned list is an unmodifiable
   * view of the live span list, and the row lock is already released when it is returned.
   */
  public final List snapshotSpans(int row) {
    var locked = false;

    try {
      locked = ((Lock) this.lockedLines.lock).tryLock(1, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      Log.w("LockedSpans", "failed to acquire the lock", e);
    }

    if (locked) {
      LockedSpanRow spanned = null;

      try {
        if (row < ((List) this.lockedLines.list).size()) {
          spanned = (LockedSpanRow) ((List) this.lockedLines.list).get(row);
        }
      } finally {
        ((Lock) this.lockedLines.lock).unlock();
      }

      if (spanned != null && spanned.lock.tryLock()) {
        try {
          return Collections.unmodifiableList(spanned.spans);
        } finally {
          spanned.lock.unlock();
        }
      }
    }

    // Fallback when either lock is not obtained or row is past the end: a one-element list holding
    // the default span.
    var snapshot = new ArrayList();
    snapshot.add(this.getSpanAt(0));
    return snapshot;
  }
}
