/*
 * Blinks the caret: each run flips cursorVisible, redraws when the caret is on screen without a
 * selection, and reposts itself every interval ms. Selection change events reset lastEventTime and
 * show the caret. Once a first run starts the loop, it stops when enabled is false or interval is
 * not positive.
 */
package io.github.rosemoe.sora.widget;

import io.github.rosemoe.sora.event.Unsubscribe;
import io.github.rosemoe.sora.event.Event;
import io.github.rosemoe.sora.event.EventReceiver;
import io.github.rosemoe.sora.event.SelectionChangeEvent;
import io.github.rosemoe.sora.text.CharPosition;

public final class CursorBlinkTask implements Runnable, EventReceiver {
    public final CodeEditor editor;
    public long lastEventTime = 0L;
    public int interval;
    public boolean enabled, cursorVisible = true;
    public float[] cursorCoords;

    public CursorBlinkTask(CodeEditor editor, int interval) {
        this.editor = editor;
        this.interval = interval;
        editor.subscribeEvent(SelectionChangeEvent.class, this);
    }

    @Override
    public final void onReceive(Event event, Unsubscribe unsubscribe) {
        lastEventTime = System.currentTimeMillis();
        cursorVisible = true;
    }

    @Override
    public final void run() {
        if (enabled && interval > 0) {
            // The 2L makes the product a long, so a large interval cannot overflow int. With
            // interval 500 the caret stays solid for at least 1000 ms after a selection change,
            // and later runs then flip it every 500 ms.
            if (System.currentTimeMillis() - lastEventTime >= interval * 2L) {
                cursorVisible = !cursorVisible;
                CharPosition cur = editor.getCursor().left();
                cursorCoords = editor.getLayout().getCharLayoutOffset(cur.line, cur.column, cursorCoords);
                if (!editor.getCursor().isSelected()) {
                    // redraw only while the cursor is inside the visible area
                    boolean lineValid = cursorCoords[0] >= editor.getOffsetY() && cursorCoords[0] - editor.getRowHeight() <= editor.getOffsetY() + editor.getHeight();
                    boolean columnValid = cursorCoords[1] >= editor.getOffsetX() && cursorCoords[1] - 100 <= editor.getOffsetX() + editor.getWidth();
                    if (lineValid && columnValid)
                        editor.postInvalidate();
                }
            } else {
                cursorVisible = true;
            }
            editor.postDelayedInLifecycle(this, interval);
        } else {
            // Stopping the loop leaves the caret shown.
            cursorVisible = true;
        }
    }
}
