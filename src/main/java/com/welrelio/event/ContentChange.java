package com.welrelio.event;

import io.github.rosemoe.sora.event.ContentChangeEvent;
import io.github.rosemoe.sora.event.Unsubscribe;

/**
 * Callback for a content change; receives the change event plus the unsubscribe handle.
 */
public interface ContentChange {
    void onContentChange(ContentChangeEvent event, Unsubscribe unsubscribe);
}
