package app.lua;

import org.json.JSONObject;
import org.luaj.vm2.LuaValue;

import org.luaj.vm2.lib.LibFunction;

/**
 * Kinds 0-6 each set one field of the shared KeywordBuilder and return
 * library.createBuilder(builder), so a script can chain setters. Kind 7, called with no arguments,
 * reads the fields back as JSON text.
 */
public final class InfoFieldFunction extends LibFunction {
    public final int kind;
    public final ModuleLibrary library;
    public final KeywordBuilder builder;

    @Override
    public LuaValue call() {
        if (kind != 7) {
            return super.call();
        }
        // Priority is written as a bare number and the rest as quoted, escaped strings. For
        // example, tag "a", priority 3 gives {"tag":"a",...,"priority":3}.
        return LuaValue.valueOf(
                "{\"tag\":"
                        + JSONObject.quote(builder.tag)
                        + ",\"title\":"
                        + JSONObject.quote(builder.title)
                        + ",\"tip\":"
                        + JSONObject.quote(builder.tip)
                        + ",\"text\":"
                        + JSONObject.quote(builder.text)
                        + ",\"version\":"
                        + JSONObject.quote(builder.version)
                        + ",\"icon\":"
                        + JSONObject.quote(builder.icon)
                        + ",\"priority\":"
                        + builder.priority
                        + "}");
    }

    @Override
    public LuaValue call(LuaValue a) {
        switch (kind) {
            case 0://icon
                builder.icon = a.toString();
                return library.createBuilder(builder);
            case 1://priority
                builder.priority = a.toint();
                return library.createBuilder(builder);
            case 2://tag
                builder.tag = a.toString();
                return library.createBuilder(builder);
            case 3://text
                builder.text = a.toString();
                return library.createBuilder(builder);
            case 4://tip
                builder.tip = a.toString();
                return library.createBuilder(builder);
            case 5://title
                builder.title = a.toString();
                return library.createBuilder(builder);
            case 6://版本号
                builder.version = a.toString();
                return library.createBuilder(builder);
        }
        return super.call(a);
    }

    public InfoFieldFunction(ModuleLibrary library, KeywordBuilder builder, int kind) {
        this.library = library;
        this.builder = builder;
        this.kind = kind;
    }
}
