package com.welrelio.event;

import events.EditorEvent;
import events.LongPressEvent;

/**
 * Callback for a long press; receives that event plus the editor event passed as sender.
 */
public interface LongPress {
    void onLongPress(LongPressEvent event, EditorEvent sender);
}
