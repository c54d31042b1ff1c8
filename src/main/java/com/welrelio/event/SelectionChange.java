package com.welrelio.event;

import io.github.rosemoe.sora.event.Unsubscribe;
import io.github.rosemoe.sora.event.SelectionChangeEvent;

/**
 * Callback for a selection change; receives that event plus the unsubscribe handle.
 */
public interface SelectionChange {
    void onSelectionChange(SelectionChangeEvent event, Unsubscribe unsubscribe);
}
