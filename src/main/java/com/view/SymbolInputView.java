package com.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.github.rosemoe.sora.widget.CodeEditor;

/**
 * A row of symbol buttons. A button inserts its text into whichever of editTexts has the focus
 * (the search and replace fields), otherwise into editor, and leaves the cursor after the first
 * inserted character, so "[]" puts it between the brackets.
 */
public class SymbolInputView extends LinearLayout {
    public CodeEditor editor;
    public EditText[] editTexts;

    public SymbolInputView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SymbolInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SymbolInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adds one button per entry: display[i] is its label and insertText[i] what it inserts.
     */
    public void addSymbols(String[] display, String[] insertText) {
        int count = Math.min(display.length, insertText.length);
        for (int i = 0; i < count; i++) {
            final String text = insertText[i];
            Button button = new Button(getContext(), null, android.R.attr.buttonBarButtonStyle);
            button.setText(display[i]);
            button.setAllCaps(false);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setOnClickListener(v -> insert(text));
            addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void insert(String text) {
        if (editTexts != null) {
            for (EditText editText : editTexts) {
                if (editText != null && editText.hasFocus()) {
                    Editable editable = editText.getText();
                    int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
                    int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
                    editable.replace(start, end, text);
                    editText.setSelection(start + Math.min(1, text.length()));
                    return;
                }
            }
        }
        if (editor != null && editor.isEditable()) {
            editor.insertText(text, Math.min(1, text.length()));
        }
    }
}
