package com.welrelio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;

import io.github.rosemoe.sora.widget.CodeEditor;

import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

/**
 * Applies a colour to each scheme id when built: the dark palette if the system is in night mode,
 * otherwise the bright one. Each id uses a colour saved in the "color" preferences if one exists,
 * else the hard-coded default.
 */
public class ColorTheme {

    static int WHITE = 71, BLACK = 72, STRING = 73, NUMBER = 74,
            SYMBOL = 75, NODE = 76, COLONS = 73;
    SharedPreferences sp;
    EditorColorScheme scheme;

    // saved dark-theme color for this id, or the given default
    private int getB(int id, String DefaultColor) {
        // Dark and bright overrides for the same id are kept under different keys, so changing one
        // never affects the other. A malformed default makes Color.parseColor throw
        // IllegalArgumentException.
        return sp.getInt("暗"+id, Color.parseColor(DefaultColor));
    }

    // saved bright-theme color for this id, or the given default
    private int getW(int id, String DefaultColor) {
        return sp.getInt("亮"+id, Color.parseColor(DefaultColor));
    }

    /**
     * The colours are written into the editor's own scheme object, so they apply to that editor
     * directly.
     */
    public ColorTheme(CodeEditor editorBase) {
        scheme = editorBase.getColorScheme();
        if (isNightModeActive(editorBase.getContext())) {
            setDarkTheme(editorBase.getContext());
        } else {
            setBrightTheme(editorBase.getContext());
        }
    }

    private boolean isNightModeActive(Context mContext) {
        Configuration cfg = mContext.getResources().getConfiguration();
        // Only the night bits of uiMode are compared. An undefined night mode counts as day and
        // gets the bright palette.
        return (cfg.uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES;
    }

    private void setB(int id, String DefaultColor) {
        scheme.setColor(id, getB(id, DefaultColor));
    }

    private void setW(int id, String DefaultColor) {
        scheme.setColor(id, getW(id, DefaultColor));
    }

    public void setBrightTheme(Context context) {
        // sp must be assigned before any setW call, because getW reads it and nothing else
        // initialises it.
        sp = context.getSharedPreferences("color", Context.MODE_PRIVATE);
        setW(5, "#000000");
        setW(Colors.TEXT, "#000000");
        setW(Colors.BOOLEAN, "#FF0A92EC");
        setW(Colors.COMMENT, "#7DBE7E33");
        setW(Colors.NODE, "#FFD20303");
        setW(Colors.SYMBOL, "#FF9416BE");
        setW(Colors.COLONS, "#FF9416BE");
        setW(Colors.NUMBER, "#FF1FB411");
        setW(Colors.STRING, "#FF416FAE");
        setW(Colors.WHITE, "#ffffff");
        setW(Colors.BLACK, "#000000");
        setW(4, "#FFFFFF");
        setW(3, "#FFFFFF");
        // Eight-digit colours put alpha first: "#502ABFFF" is 2ABFFF at alpha 0x50, about 31%
        // opaque.
        setW(6, "#502ABFFF");
        setW(30, "#000000");
        setW(8, "#FF2ABFFF");
        setW(7, "#FF2ABFFF");
        setW(9, "#30000000");
        setW(1, "#FFBDBDBD");
        setW(2, "#FFBDBDBD");
        setW(45, "#FF000000");
        setW(17, "#FFFFFFFF");
        setW(16, "#FF2ABFFF");
        setW(11, "#FF666666");
        setW(12, "#FF666666");
        setW(13, "#30BDBDBD");
        setW(31, "#FF333333");
        setW(41, "#000000");
        setW(39, "#ffffff");
        setW(40, "#00000000");
        setW(19, "#ffffff");
        setW(42, "#000000");
        setW(43, "#99000000");
        setW(Colors.KEYWORD_ICON, "#000000");
        setW(Colors.KEYWORD_VERSION, "#000000");
        setW(53, "#FFFFFF");
        setW(54, "#000000");
        setW(55, "#888888");
        setW(56, "#FF4700EC");
    }

    public void setDarkTheme(Context context) {
        // sp must be assigned before any setB call, because getB reads it and nothing else
        // initialises it.
        sp = context.getSharedPreferences("color", Context.MODE_PRIVATE);
        setB(5, "#ffffff");
        setB(Colors.TEXT, "#ffffff");
        setB(Colors.BOOLEAN, "#FFff1693");
        setB(Colors.COMMENT, "#109853");
        setB(Colors.NODE, "#FF0660");
        setB(Colors.SYMBOL, "#949947");
        setB(Colors.COLONS, "#949947");
        setB(Colors.NUMBER, "#FFF69253");
        setB(Colors.STRING, "#FF62B658");
        setB(Colors.WHITE, "#ffffff");
        setB(Colors.BLACK, "#000000");
        setB(4, "#FF1E1E1E");
        setB(3, "#FF1E1E1E");
        setB(6, "#902ABFFF");
        setB(30, "#FFFFFF");
        setB(8, "#FF2AaFFF");
        setB(7, "#FF2AaFFF");
        setB(9, "#20FFFFFF");
        setB(1, "#FFBDBDBD");
        setB(2, "#c0FFFFFF");
        setB(45, "#ff2669");
        setB(17, "#FFFFFFFF");
        setB(16, "#FF2ABFFF");
        setB(11, "#FFBBBBBB");
        setB(12, "#FF666666");
        setB(13, "#30BDBDBD");
        setB(31, "#F09066");
        setB(41, "#ffffff");
        setB(39, "#000000");
        setB(40, "#00000000");
        setB(19, "#FF1E1E1E");
        setB(42, "#ffffff");
        setB(43, "#99ffffff");
        setB(Colors.KEYWORD_ICON, "#ffffff");
        setB(Colors.KEYWORD_VERSION, "#ffffff");
        setB(53, "#333333");
        setB(54, "#FFFFFF");
        setB(55, "#FFFFFF");
        setB(56, "#6f2769");
    }

}
