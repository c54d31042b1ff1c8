package com.welrelio.event;

import events.ContentChangeEvent;
import events.EditorEvent;

/**
 * Callback for a content change; receives the change event plus the editor event as sender.
 */
public interface ContentChange {
    void onContentChange(ContentChangeEvent event, EditorEvent sender);
}
