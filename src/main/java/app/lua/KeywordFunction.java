/*
 * Backs the add, setDarkTheme and setLightTheme entries of a keyword table built by EditorLibrary
 * mode 0. All three share one KeywordConfig: the theme setters store parsed colours in it, and add
 * copies it into a new KeywordEntry for each pattern appended to host.extraList. Because the copy
 * happens at add time, colours must be set before the add calls they should affect.
 */
package app.lua;

import app.data.KeywordEntry;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.LuaTable;

import org.luaj.vm2.lib.LibFunction;

public final class KeywordFunction extends LibFunction {
    public final EditorLibrary library;
    public final KeywordConfig config;
    public final int mode;

    public KeywordFunction(EditorLibrary library, KeywordConfig config, int mode) {
        super();
        this.mode = mode;
        this.library = library;
        this.config = config;
    }

    @Override
    public final LuaValue call(LuaValue arg) {
        // In the one-argument add, every pattern, whether one string or each element of a table,
        // is stored as literal text, never as a regex.
        switch (mode) {
            case 0: {
                boolean flag = false;
                if (arg.istable()) {
                    LuaTable t = arg.checktable();
                    int i = 1;
                    while (i <= t.length()) {
                        String raw = t.get(i).toString();
                        KeywordEntry entry = EditorLibrary.newKeywordEntry(library, config);
                        entry.isRegex = flag;
                        entry.pattern = raw;
                        library.host.extraList.add(entry);
                        i++;
                    }
                } else {
                    KeywordEntry entry = EditorLibrary.newKeywordEntry(library, config);
                    entry.isRegex = false;
                    entry.pattern = arg.toString();
                    library.host.extraList.add(entry);
                }
                return LuaValue.NONE;
            }
            default:
                return super.call(arg);
        }
    }

    @Override
    public final LuaValue call(LuaValue arg1, LuaValue arg2) {
        boolean isRegex;
        switch (mode) {
            case 0: {
                boolean flag = false;
                // arg2 marks the patterns as regex only when it is a real boolean true.
                if (arg2.isboolean()) {
                    flag = arg2.toboolean();
                }
                isRegex = flag;
                if (arg1.istable()) {
                    LuaTable t = arg1.checktable();
                    int i = 1;
                    while (i <= t.length()) {
                        String raw = t.get(i).toString();
                        KeywordEntry entry = EditorLibrary.newKeywordEntry(library, config);
                        entry.isRegex = isRegex;
                        entry.pattern = raw;
                        library.host.extraList.add(entry);
                        i++;
                    }
                } else {
                    KeywordEntry entry = EditorLibrary.newKeywordEntry(library, config);
                    entry.isRegex = isRegex;
                    entry.pattern = arg1.toString();
                    library.host.extraList.add(entry);
                }
                return LuaValue.NONE;
            }
            case 1: {
                // dark theme colours
                int foreground = EditorLibrary.parseColor(library, arg1.toString(), "#ffffff");
                int background = EditorLibrary.parseColor(library, arg2.toString(), "#00000000");
                config.darkForeground = foreground;
                config.darkBackground = background;
                return LuaValue.NONE;
            }
            // Any mode other than 0 and 1 lands here and sets the light colours, falling back to
            // black text on a transparent background.
            case 2:
            default: {
                // light theme colours
                int foreground = EditorLibrary.parseColor(library, arg1.toString(), "#000000");
                int background = EditorLibrary.parseColor(library, arg2.toString(), "#00000000");
                config.lightForeground = foreground;
                config.lightBackground = background;
                return LuaValue.NONE;
            }
        }
    }
}
