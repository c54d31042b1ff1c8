package app.highlight;

import android.view.MotionEvent;

import component.ComponentHost;
import component.ScriptGetRunFunction3;

import event.EditorEvent;
import event.EventCallback;
import event.HttpRequestFunction;
import event.MapLookupFunction;
import event.PointerEvent;
import event.ScriptGetRunFunction2;

import function.SingleArgFunction;

import io.github.rosemoe.sora.widget.CodeEditor;

import text.CachedTextIndexer;
import text.TextIndexer;

import tuple.ValuePair;

import util.CursorUtils;

/**
 * Serves two callback kinds; target and condition are cast to a different type in each method, so
 * one instance fits only the callback it was built for.
 */
public final class PointerHandler implements EventCallback, MapLookupFunction {

    public final Object target;

    public final Object condition;

    @Override
    public final void runIfAccepted(HttpRequestFunction loader, EditorEvent chain) {
        ComponentHost host = (ComponentHost) target;
        SingleArgFunction condition = (SingleArgFunction) this.condition;

        // A null condition means the host always handles the event.
        if (condition != null && !((Boolean) condition.invoke(loader)).booleanValue())
            return;

        host.handle();
    }

    @Override
    public final void handleMouseMove(final HttpRequestFunction loader) {
        ScriptGetRunFunction3 host = (ScriptGetRunFunction3) target;
        final Runnable callback = (Runnable) condition;

        final PointerEvent mouseEvent = (ScriptGetRunFunction2) loader;

        final CodeEditor editor = host.editor;
        if (!editor.isInMouseMode())
            return;

        final MotionEvent motionEvent = mouseEvent.motionEvent;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_HOVER_EXIT: {

                // Cleared before the lock check, so a locked or paused host never keeps a stale
                // hover position.
                host.hoverPosition = null;

                if (host.locked || host.paused)
                    return;
                ScriptGetRunFunction3.scheduleHover(host, callback);
                break;
            }
            case MotionEvent.ACTION_HOVER_ENTER: {

                // Entering cancels any pending hover callback before clearing the shown hover.
                editor.removeCallbacks(callback);
                host.updateHover(null, null);
                break;
            }
            case MotionEvent.ACTION_HOVER_MOVE: {
                if (host.locked || host.paused)
                    return;

                // Off-text moves clear the position but still reschedule, so the hover can close.
                if (!editor.isScreenPointOnText(motionEvent.getX(), motionEvent.getY())) {
                    host.hoverPosition = null;
                } else if (!(Math.abs(motionEvent.getX() - ((Number) host.lastPoint.first).floatValue()) > 20.0f)
                        && !(Math.abs(motionEvent.getY() - ((Number) host.lastPoint.second).floatValue()) > 20.0f)) {
                    // The pointer has not moved far enough from the last hover point
                    return;
                } else {
                    final var float1 = motionEvent.getX();
                    final var float2 = motionEvent.getY();
                    // Reached only when the pointer moved more than 20 px on some axis, e.g. dx
                    // 21, dy 0; dx 20, dy 20 returns without rescheduling.
                    host.lastPoint = new ValuePair(float1, float2);

                    final long position = editor.getPointPositionOnScreen(motionEvent.getX(), motionEvent.getY());
                    final TextIndexer indexer = editor.getText().getIndexer();
                    final int column = CursorUtils.getSecond(position);
                    // The high 32 bits of the packed position hold the line
                    host.hoverPosition = ((CachedTextIndexer) indexer).getCharPosition(
                            (int) (position >> 32),
                            column);
                }
                ScriptGetRunFunction3.scheduleHover(host, callback);
                return;
            }
            default:
                return;
        }

        // Only exit and enter reach here; the move case records its own point.
        final var floatX = motionEvent.getX();
        final var floatY = motionEvent.getY();
        host.lastPoint = new ValuePair(floatX, floatY);
    }

    public PointerHandler(final Object target, int variant, final Object condition) {
        this.target = target;
        this.condition = condition;
    }
}
