/*
 * A CodeEditor whose caret-follow scrolling leaves room for an on-screen keyboard whose height the
 * caller reports. setImeHeight stores that height and immediately re-runs ensurePositionVisible on
 * the selection's left end with forbidAdditionalMove set, so the view jumps without animation. The
 * overridden ensurePositionVisible reads the height through getImeHeight when deciding how far
 * down the target row may sit.
 */
package com.welrelio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import io.github.rosemoe.sora.widget.CodeEditor;
import io.github.rosemoe.sora.widget.EditorRenderer;
import io.github.rosemoe.sora.widget.EditorScroller;

import io.github.rosemoe.sora.event.ScrollEvent;

import io.github.rosemoe.sora.text.Content;

import io.github.rosemoe.sora.widget.layout.Layout;

import io.github.rosemoe.sora.util.Floats;

public class FileEditor extends CodeEditor {

    public FileEditor(Context context) {
        super(context, null);
    }

    public FileEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void ensurePositionVisible(int line, int column, boolean forbidAdditionalMove) {
        EditorScroller scroller = getScroller();
        EditorRenderer renderer = getRenderer();
        Content text = getText();
        Layout layout = getLayout();
        boolean lineNumberPinned = isLineNumberPinned();
        float[] positionArr = layout.getCharLayoutOffset(line, column);
        float offset = measureTextRegionOffset() + positionArr[1];
        final float offsetWantY = positionArr[0];
        // When a scroll is still running, its final offset is the base, so repeated calls do not
        // start from a midway position.
        final float curr = scroller.isFinished() ? getOffsetY() : scroller.getFinalY();
        // If the row top minus one row height is above the view top, the target is two rows above
        // the row, leaving one row of margin; otherwise the vertical target stays where it is.
        final float extraYMove = offsetWantY - getRowHeight() < getOffsetY() ? offsetWantY - getRowHeight() * 2 : curr;
        float offsetWantMoveY = extraYMove;
        // keep the target row clear of the input method, beyond a fixed 927px allowance, and its
        // bottom never below the visible part of the view
        float band = Math.min(getHeight() / 2 - (getImeHeight() - 927), getHeight() - getImeHeight());
        if (offsetWantY > getOffsetY() + band) {
            offsetWantMoveY = offsetWantY - band;
        }
        // Width of the single character before the column, measured by the renderer; column 0 uses
        // 0.
        float offsetWantX = column == 0 ? 0 : renderer.measureText(text.getLine(line), line, column - 1, 1);
        float offsetX = scroller.isFinished() ? getOffsetX() : scroller.getFinalX();
        float offsetWantMoveX = offsetX;
        // When the character lies left of the visible text area (past pinned line numbers), a
        // short distance, under half the width, scrolls back half a width but not below 1; a
        // longer one jumps straight to it.
        if (offset < getOffsetX() + (lineNumberPinned ? measureTextRegionOffset() : 0)) {
            if (Math.abs((offset + (lineNumberPinned ? -measureTextRegionOffset() : 0) - offsetWantX) - offsetX) < getWidth() / 2) {
                offsetWantMoveX = Math.max(offsetX - getWidth() / 2, 1);
            } else
                offsetWantMoveX = offset + (lineNumberPinned ? -measureTextRegionOffset() : 0) - offsetWantX;
        }
        // Past the right edge, the view is placed so the character's x plus 80% of its width lines
        // up with the right border.
        if (offset + offsetWantX > getWidth() + getOffsetX())
            offsetWantMoveX = offset + offsetWantX * 0.8f - getWidth();
        // Both targets are clamped to 0 through the scroll maximum before comparing.
        offsetWantMoveX = Math.max(0, Math.min(getScrollMaxX(), offsetWantMoveX));
        offsetWantMoveY = Math.max(0, Math.min(getScrollMaxY(), offsetWantMoveY));
        // Moves of 1px or less on both axes are ignored, which avoids scroll events for rounding
        // noise.
        if ((!Floats.withinDelta(offsetWantMoveX, getOffsetX(), 1f)) || (!Floats.withinDelta(offsetWantMoveY, getOffsetY(), 1f))) {
            // The current time in milliseconds always exceeds 100, so the choice below depends
            // only on forbidAdditionalMove.
            boolean smooth = ((System.currentTimeMillis() - 0) >= 100) ? true : false;
            if (smooth && (!forbidAdditionalMove)) {
                scroller.forceFinished(true);
                scroller.getImplScroller().startScroll(getOffsetX(), getOffsetY(), (int) (offsetWantMoveX - getOffsetX()), (int) (offsetWantMoveY - getOffsetY()));
                // Uses the underlying scroller directly with its default duration, then pushes
                // offsets to the editor.
                scroller.setEditorOffsets();
            } else {
                // Zero duration followed by abortAnimation makes the move happen at once.
                scroller.startScroll(getOffsetX(), getOffsetY(), (int) (offsetWantMoveX - getOffsetX()), (int) (offsetWantMoveY - getOffsetY()), 0);
                scroller.abortAnimation();
            }
            dispatchEvent(new ScrollEvent(this, getOffsetX(), getOffsetY(), (int) offsetWantMoveX, (int) offsetWantMoveY, 3));
        }
        // Redraws even when no scroll was needed.
        invalidate();
    }

    private void Toast(Object obj) {
        Toast.makeText(getContext(), obj.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 0 means no keyboard, which widens the allowed band to min(half height + 927, full height).
     */
    int imeHeight = 0;

    public void setImeHeight(int imeHeight) {
        this.imeHeight = imeHeight;
        // The left end of the selection is used, so with a range selected its start is kept in
        // view.
        int line=getCursor().left().line;
        int index=getCursor().left().column;
        ensurePositionVisible(line,index,true);
    }

    public int getImeHeight() {
        return imeHeight;
    }
}
