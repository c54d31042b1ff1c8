package com.welrelio.event;

import io.github.rosemoe.sora.event.DoubleClickEvent;
import io.github.rosemoe.sora.event.Unsubscribe;

/**
 * Callback for a double click; receives that event plus the unsubscribe handle.
 */
public interface DoubleClick {
    void onDoubleClick(DoubleClickEvent event, Unsubscribe unsubscribe);
}
