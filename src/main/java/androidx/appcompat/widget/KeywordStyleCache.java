package androidx.appcompat.widget;

import android.content.Context;
import android.os.Looper;

import io.github.rosemoe.sora.widget.CodeEditor;
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The highlighter's lookup of the configured keyword styles (Main.extraList): exact keywords by
 * text, regex keywords in order, and the colour ids their colours are registered under in the
 * editor's colour scheme.
 */
public final class KeywordStyleCache {
    /** Colour ids up to Colors' last id (82) are the theme's; dynamic colours start after it. */
    public static final int FIRST_COLOR_ID = 83;

    public final CodeEditor editor;
    public final Context context;
    /** The keyword list the lookups below were built from. */
    public CopyOnWriteArrayList entries = new CopyOnWriteArrayList();
    /** Exact keywords: text to entry. */
    public final ConcurrentHashMap plainEntries = new ConcurrentHashMap();
    /** Regex keywords, in list order. */
    public final CopyOnWriteArrayList regexEntries = new CopyOnWriteArrayList();
    /** Colour value to colour id, so each colour takes one id however often it is drawn. */
    private final ConcurrentHashMap<Integer, Integer> colorIds = new ConcurrentHashMap<>();
    private int nextColorId = FIRST_COLOR_ID;

    public KeywordStyleCache(CodeEditor editor) {
        this.editor = editor;
        this.context = editor.getContext();
    }

    /**
     * Returns the colour id standing for color and makes sure the editor's current colour scheme
     * holds it (the scheme may have been replaced since the id was given out). Off the main
     * thread the scheme is updated through the editor's message queue.
     */
    public synchronized int getColorId(int color) {
        Integer id = colorIds.get(color);
        if (id == null) {
            id = nextColorId++;
            colorIds.put(color, id);
        }
        final int colorId = id;
        final EditorColorScheme scheme = editor.getColorScheme();
        if (scheme.getColor(colorId) != color) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                scheme.setColor(colorId, color);
            } else {
                editor.post(() -> editor.getColorScheme().setColor(colorId, color));
            }
        }
        return colorId;
    }
}
