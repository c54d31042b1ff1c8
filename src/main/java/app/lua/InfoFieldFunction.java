package app.lua;

import org.json.JSONObject;
import org.luaj.vm2.LuaValue;

import org.luaj.vm2.lib.LibFunction;

/**
 * Kinds 0-6 each set one field of the shared KeywordBuilder and return store.createBuilder(info),
 * so a script can chain setters. Kind 7, called with no arguments, reads the fields back as JSON
 * text.
 */
public final class InfoFieldFunction extends LibFunction {
    public final int kind;
    public final ModuleLibrary store;
    public final KeywordBuilder info;

    @Override
    public LuaValue call() {
        if (kind != 7) {
            return super.call();
        }
        KeywordBuilder current = this.info;
        // Priority is written as a bare number and the rest as quoted, escaped strings. For
        // example, tag "a", priority 3 gives {"tag":"a",...,"priority":3}.
        return LuaValue.valueOf(
                "{\"tag\":"
                        + JSONObject.quote(current.tag)
                        + ",\"title\":"
                        + JSONObject.quote(current.title)
                        + ",\"tip\":"
                        + JSONObject.quote(current.tip)
                        + ",\"text\":"
                        + JSONObject.quote(current.text)
                        + ",\"version\":"
                        + JSONObject.quote(current.version)
                        + ",\"icon\":"
                        + JSONObject.quote(current.icon)
                        + ",\"priority\":"
                        + current.priority
                        + "}");
    }

    @Override
    public LuaValue call(LuaValue a) {
        switch (kind) {
            case 0://icon
                info.icon = a.toString();
                return store.createBuilder(info);
            case 1://priority
                info.priority = a.toint();
                return store.createBuilder(info);
            case 2://tag
                info.tag = a.toString();
                return store.createBuilder(info);
            case 3://text
                info.text = a.toString();
                return store.createBuilder(info);
            case 4://tip
                info.tip = a.toString();
                return store.createBuilder(info);
            case 5://title
                info.title = a.toString();
                return store.createBuilder(info);
            case 6://版本号
                info.version = a.toString();
                return store.createBuilder(info);
        }
        return super.call(a);
    }

    public InfoFieldFunction(ModuleLibrary storeModule, KeywordBuilder infoBuilder, int kindd) {
        this.store = storeModule;
        this.info = infoBuilder;
        this.kind = kindd;
    }
}
