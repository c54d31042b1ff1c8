package app.analysis;

import android.os.Bundle;

import text.CharPosition;
import text.TextSnapshot;

/**
 * Callbacks for text edits, span changes, completion, snapshots and clearing.
 */
public interface EditorListener {
  void onTextChanged(CharPosition start, CharPosition end, CharSequence text);

  void onSpanChanged(CharPosition start, CharPosition end);

  void onFinish();

  void onSnapshot(TextSnapshot spans, Bundle extraData);

  void onClear();
}
