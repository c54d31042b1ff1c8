package io.github.rosemoe.sora.widget;

import android.content.Context;
import android.graphics.RectF;

import com.galnero2.R;
import com.welrelio.RwmodEditor;

import io.github.rosemoe.sora.text.Cursor;
import io.github.rosemoe.sora.widget.component.EditorTextActionWindow;

/**
 * The text-action window of RwmodEditor. Its content is the app's own panel
 * (text_compose_panel_2, set by RwmodEditor.init), so it is sized here rather than from the
 * library's hidden panel: the width is RwmodEditor.TextActionNum buttons, at most the editor's
 * width, and the window is centred over the selection (or the cursor), above it when there is
 * room, else below it.
 */
public class RwmodTextActionWindow extends EditorTextActionWindow {

    public RwmodTextActionWindow(Context context, CodeEditor editor) {
        super(editor);
    }

    @Override
    public void displayWindow() {
        RwmodEditor editor = (RwmodEditor) getEditor();
        // bring the buttons and TextActionNum up to date with the selection being shown
        editor.EditorMenu();
        int buttonWidth = editor.getResources().getDimensionPixelSize(R.dimen.text_action_button_width);
        int width = Math.min(editor.TextActionNum * buttonWidth, editor.getWidth());
        setSize(width, getHeight());
        Cursor cursor = editor.getCursor();
        int top;
        if (cursor.isSelected()) {
            top = Math.min(selectTop(editor.getLeftHandleDescriptor().position),
                    selectTop(editor.getRightHandleDescriptor().position));
        } else {
            top = selectTop(editor.getInsertHandleDescriptor().position);
        }
        top = Math.max(0, Math.min(top, editor.getHeight() - getHeight() - 5));
        float left = editor.getOffset(cursor.getLeftLine(), cursor.getLeftColumn());
        float right = editor.getOffset(cursor.getRightLine(), cursor.getRightColumn());
        int x = (int) ((left + right) / 2f - width / 2f);
        x = Math.max(0, Math.min(x, editor.getWidth() - width));
        setLocationAbsolutely(x, top);
        show();
    }

    // above the handle when the window fits there, else below it
    private int selectTop(RectF handle) {
        int rowHeight = getEditor().getRowHeight();
        if (handle.top - rowHeight * 3 / 2f > getHeight()) {
            return (int) (handle.top - rowHeight * 3 / 2f - getHeight());
        }
        return (int) (handle.bottom + rowHeight / 2f);
    }
}
