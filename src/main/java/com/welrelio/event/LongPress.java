package com.welrelio.event;

import io.github.rosemoe.sora.event.Unsubscribe;
import io.github.rosemoe.sora.event.LongPressEvent;

/**
 * Callback for a long press; receives that event plus the unsubscribe handle.
 */
public interface LongPress {
    void onLongPress(LongPressEvent event, Unsubscribe unsubscribe);
}
