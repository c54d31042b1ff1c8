/*
 * Fills a sora CodeEditor's color scheme with a light or a dark palette, picked in the constructor
 * from the system night-mode flag. Each slot gets the int stored in the "color" preferences under
 * a theme-specific key prefix plus the slot id, and the hex default is used only when nothing is
 * stored there, so saved colors win over the built-in ones. The scheme is captured once;
 * setBrightTheme and setDarkTheme both rewrite that same object and write the same ids in the same
 * order, so switching replaces every color the other theme set.
 */
package com.welrelio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;

import io.github.rosemoe.sora.widget.CodeEditor;

import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

public class ColorTheme {

    static int WHITE = 71, BLACK = 72, STRING = 73, NUMBER = 74,
            SYMBOL = 75, NODE = 76, COLONS = 73;
    /**
     * Null until a theme setter runs; each setter reopens the same "color" preferences before
     * reading.
     */
    SharedPreferences sp;
    /**
     * Taken from the editor once in the constructor; a scheme set on the editor later does not
     * receive these colors.
     */
    EditorColorScheme scheme;

    // saved dark-theme color for this id, or the given default
    private int getDark(int id, String defaultColor) {
        // Key example: id 76 gives the prefix followed by "76". parseColor reads six hex digits as
        // opaque and eight as alpha first, and throws IllegalArgumentException on a malformed
        // default; a stored non-int value under the key makes getInt throw ClassCastException.
        return sp.getInt("暗"+id, Color.parseColor(defaultColor));
    }

    // saved bright-theme color for this id, or the given default
    private int getBright(int id, String defaultColor) {
        return sp.getInt("亮"+id, Color.parseColor(defaultColor));
    }

    public ColorTheme(CodeEditor editor) {
        scheme = editor.getColorScheme();
        // Night mode is read only here, so a later system change needs an explicit setDarkTheme or
        // setBrightTheme call.
        if (isNightModeActive(editor.getContext())) {
            setDarkTheme(editor.getContext());
        } else {
            setBrightTheme(editor.getContext());
        }
    }

    private boolean isNightModeActive(Context context) {
        Configuration cfg = context.getResources().getConfiguration();
        // The mask keeps only the night bits, so UI_MODE_NIGHT_UNDEFINED counts as not night and
        // the light palette is used.
        return (cfg.uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES;
    }

    private void setDark(int id, String defaultColor) {
        scheme.setColor(id, getDark(id, defaultColor));
    }

    private void setBright(int id, String defaultColor) {
        scheme.setColor(id, getBright(id, defaultColor));
    }

    public void setBrightTheme(Context context) {
        // sp must be assigned before any setBright call, because getBright reads it and nothing else
        // initialises it.
        sp = context.getSharedPreferences("color", Context.MODE_PRIVATE);
        // The plain text slots come first; the syntax ids from Colors follow, and each has its own
        // preference key.
        setBright(EditorColorScheme.TEXT_NORMAL, "#000000");
        setBright(Colors.TEXT, "#000000");
        setBright(Colors.BOOLEAN, "#FF0A92EC");
        // Eight-digit form: alpha 0x7D = 125 of 255, so comments draw at about 49% opacity.
        setBright(Colors.COMMENT, "#7DBE7E33");
        setBright(Colors.NODE, "#FFD20303");
        setBright(Colors.SYMBOL, "#FF9416BE");
        // COLONS shares SYMBOL's default color but has its own id, so a saved value can change it
        // alone.
        setBright(Colors.COLONS, "#FF9416BE");
        setBright(Colors.NUMBER, "#FF1FB411");
        setBright(Colors.STRING, "#FF416FAE");
        setBright(Colors.WHITE, "#ffffff");
        setBright(Colors.BLACK, "#000000");
        setBright(EditorColorScheme.WHOLE_BACKGROUND, "#FFFFFF");
        setBright(EditorColorScheme.LINE_NUMBER_BACKGROUND, "#FFFFFF");
        setBright(EditorColorScheme.SELECTED_TEXT_BACKGROUND, "#502ABFFF");
        setBright(EditorColorScheme.TEXT_SELECTED, "#000000");
        setBright(EditorColorScheme.SELECTION_HANDLE, "#FF2ABFFF");
        setBright(EditorColorScheme.SELECTION_INSERT, "#FF2ABFFF");
        // Alpha 0x30 = 48 of 255, about a 19% black tint over the current line.
        setBright(EditorColorScheme.CURRENT_LINE, "#30000000");
        setBright(EditorColorScheme.LINE_DIVIDER, "#FFBDBDBD");
        setBright(EditorColorScheme.LINE_NUMBER, "#FFBDBDBD");
        setBright(EditorColorScheme.LINE_NUMBER_CURRENT, "#FF000000");
        setBright(EditorColorScheme.LINE_NUMBER_PANEL_TEXT, "#FFFFFFFF");
        setBright(EditorColorScheme.LINE_NUMBER_PANEL, "#FF2ABFFF");
        setBright(EditorColorScheme.SCROLL_BAR_THUMB, "#FF666666");
        setBright(EditorColorScheme.SCROLL_BAR_THUMB_PRESSED, "#FF666666");
        setBright(EditorColorScheme.SCROLL_BAR_TRACK, "#30BDBDBD");
        setBright(EditorColorScheme.NON_PRINTABLE_CHAR, "#FF333333");
        setBright(EditorColorScheme.HIGHLIGHTED_DELIMITERS_BACKGROUND, "#000000");
        setBright(EditorColorScheme.HIGHLIGHTED_DELIMITERS_FOREGROUND, "#ffffff");
        // Alpha 00 makes the underline fully transparent unless a saved color replaces it.
        setBright(EditorColorScheme.HIGHLIGHTED_DELIMITERS_UNDERLINE, "#00000000");
        setBright(EditorColorScheme.COMPLETION_WND_BACKGROUND, "#ffffff");
        setBright(EditorColorScheme.COMPLETION_WND_TEXT_PRIMARY, "#000000");
        setBright(EditorColorScheme.COMPLETION_WND_TEXT_SECONDARY, "#99000000");
        setBright(Colors.KEYWORD_ICON, "#000000");
        setBright(Colors.KEYWORD_VERSION, "#000000");
        setBright(EditorColorScheme.DIAGNOSTIC_TOOLTIP_BACKGROUND, "#FFFFFF");
        setBright(EditorColorScheme.DIAGNOSTIC_TOOLTIP_BRIEF_MSG, "#000000");
        setBright(EditorColorScheme.DIAGNOSTIC_TOOLTIP_DETAILED_MSG, "#888888");
        setBright(EditorColorScheme.DIAGNOSTIC_TOOLTIP_ACTION, "#FF4700EC");
    }

    public void setDarkTheme(Context context) {
        // sp must be assigned before any setDark call, because getDark reads it and nothing else
        // initialises it.
        sp = context.getSharedPreferences("color", Context.MODE_PRIVATE);
        setDark(EditorColorScheme.TEXT_NORMAL, "#ffffff");
        setDark(Colors.TEXT, "#ffffff");
        setDark(Colors.BOOLEAN, "#FFff1693");
        // Six digits, so this default is fully opaque.
        setDark(Colors.COMMENT, "#109853");
        setDark(Colors.NODE, "#FF0660");
        setDark(Colors.SYMBOL, "#949947");
        setDark(Colors.COLONS, "#949947");
        setDark(Colors.NUMBER, "#FFF69253");
        setDark(Colors.STRING, "#FF62B658");
        setDark(Colors.WHITE, "#ffffff");
        setDark(Colors.BLACK, "#000000");
        setDark(EditorColorScheme.WHOLE_BACKGROUND, "#FF1E1E1E");
        setDark(EditorColorScheme.LINE_NUMBER_BACKGROUND, "#FF1E1E1E");
        // Alpha 0x90 = 144, about 56%, stronger than the 0x50 (about 31%) light selection so it
        // stays visible on the dark background.
        setDark(EditorColorScheme.SELECTED_TEXT_BACKGROUND, "#902ABFFF");
        setDark(EditorColorScheme.TEXT_SELECTED, "#FFFFFF");
        setDark(EditorColorScheme.SELECTION_HANDLE, "#FF2AaFFF");
        setDark(EditorColorScheme.SELECTION_INSERT, "#FF2AaFFF");
        // Alpha 0x20 = 32 of 255, about a 13% white tint for the current line.
        setDark(EditorColorScheme.CURRENT_LINE, "#20FFFFFF");
        setDark(EditorColorScheme.LINE_DIVIDER, "#FFBDBDBD");
        setDark(EditorColorScheme.LINE_NUMBER, "#c0FFFFFF");
        setDark(EditorColorScheme.LINE_NUMBER_CURRENT, "#ff2669");
        setDark(EditorColorScheme.LINE_NUMBER_PANEL_TEXT, "#FFFFFFFF");
        setDark(EditorColorScheme.LINE_NUMBER_PANEL, "#FF2ABFFF");
        setDark(EditorColorScheme.SCROLL_BAR_THUMB, "#FFBBBBBB");
        setDark(EditorColorScheme.SCROLL_BAR_THUMB_PRESSED, "#FF666666");
        setDark(EditorColorScheme.SCROLL_BAR_TRACK, "#30BDBDBD");
        setDark(EditorColorScheme.NON_PRINTABLE_CHAR, "#F09066");
        setDark(EditorColorScheme.HIGHLIGHTED_DELIMITERS_BACKGROUND, "#ffffff");
        setDark(EditorColorScheme.HIGHLIGHTED_DELIMITERS_FOREGROUND, "#000000");
        setDark(EditorColorScheme.HIGHLIGHTED_DELIMITERS_UNDERLINE, "#00000000");
        setDark(EditorColorScheme.COMPLETION_WND_BACKGROUND, "#FF1E1E1E");
        setDark(EditorColorScheme.COMPLETION_WND_TEXT_PRIMARY, "#ffffff");
        setDark(EditorColorScheme.COMPLETION_WND_TEXT_SECONDARY, "#99ffffff");
        setDark(Colors.KEYWORD_ICON, "#ffffff");
        setDark(Colors.KEYWORD_VERSION, "#ffffff");
        setDark(EditorColorScheme.DIAGNOSTIC_TOOLTIP_BACKGROUND, "#333333");
        setDark(EditorColorScheme.DIAGNOSTIC_TOOLTIP_BRIEF_MSG, "#FFFFFF");
        setDark(EditorColorScheme.DIAGNOSTIC_TOOLTIP_DETAILED_MSG, "#FFFFFF");
        setDark(EditorColorScheme.DIAGNOSTIC_TOOLTIP_ACTION, "#6f2769");
    }

}
