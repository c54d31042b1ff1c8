package app.lua;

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
        // Priority is written as a bare number and the rest as quoted strings. For example, tag
        // "a", priority 3 gives {"tag":"a",...,"priority":3}.
        return LuaValue.valueOf(
                "{\"tag\":\""
                        + current.tag
                        + "\",\"title\":\""
                        + current.title
                        + "\",\"tip\":\""
                        + current.tip
                        + "\",\"text\":\""
                        + current.text
                        + "\",\"version\":\""
                        + current.version
                        + "\",\"icon\":\""
                        + current.icon
                        + "\",\"priority\":"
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
