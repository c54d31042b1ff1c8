package com.welrelio.event;

import io.github.rosemoe.sora.event.DoubleClickEvent;
import io.github.rosemoe.sora.event.Unsubscribe;

/**
 * Callback for a double click; receives that event plus the unsubscribe handle passed as sender.
 */
public interface DoubleClick {
    void onDoubleClick(DoubleClickEvent event, Unsubscribe sender);
}
