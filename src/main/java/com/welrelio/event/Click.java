package com.welrelio.event;

import io.github.rosemoe.sora.event.ClickEvent;
import io.github.rosemoe.sora.event.Unsubscribe;

/**
 * Callback for a click; receives the click event plus the unsubscribe handle.
 */
public interface Click {
    void onClick(ClickEvent event, Unsubscribe unsubscribe);
}
