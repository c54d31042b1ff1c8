package com.welrelio.event;

import events.DoubleClickEvent;
import events.EditorEvent;

/**
 * Callback for a double click; receives that event plus the editor event passed as sender.
 */
public interface DoubleClick {
    void onDoubleClick(DoubleClickEvent event, EditorEvent sender);
}
