package com.welrelio.event;

import events.ClickEvent;
import events.EditorEvent;

/**
 * Callback for a click; receives the click event plus the editor event passed as sender.
 */
public interface Click {
    void onClick(ClickEvent event, EditorEvent sender);
}
