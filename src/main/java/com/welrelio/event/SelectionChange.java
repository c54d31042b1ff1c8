package com.welrelio.event;

import events.EditorEvent;
import events.SelectionChangeEvent;

/**
 * Callback for a selection change; receives that event plus the editor event as sender.
 */
public interface SelectionChange {
    void onSelectionChange(SelectionChangeEvent event, EditorEvent sender);
}
