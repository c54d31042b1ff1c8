package app.lua;

import android.graphics.Color;

import com.galnero.Main;

import app.data.KeyWordInfo;
import app.data.KeywordEntry;
import app.data.NodeInfo;
import app.data.NodeInfo2;
import app.data.PlainEntry;
import app.data.TranslationGroup;

import java.util.ArrayList;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.LuaTable;

import java.util.HashMap;

import org.json.JSONObject;
import org.luaj.vm2.lib.LibFunction;

/**
 * The mode picks which Lua API the call overloads expose; a mode and argument count not handled
 * here falls through to LibFunction's default.
 */
public final class EditorLibrary extends LibFunction {
    public final Main host;
    public final int mode;

    public EditorLibrary(Main activity, int mode) {
        super();
        this.mode = mode;
        this.host = activity;
    }

    // expects "key:value"
    public final void addTranslation(String arg, HashMap<String, String> map) {
        // Splits at the first colon: "a:b:c" gives key "a" and value "b:c". With no colon the
        // value is empty and the entry is rejected.
        int en = arg.indexOf(":") == -1 ? 0 : arg.indexOf(":");
        String key = arg.indexOf(":") == -1 ? arg : arg.substring(0, en);
        String value = arg.indexOf(":") == -1 ? "" : arg.substring(arg.indexOf(":") + 1);
        if (key.isEmpty() || value.isEmpty()) {
            host.logMessage("添加value翻译时，翻译内容无效");
            return;
        }
        // A pair is refused if its key or value already appears as any key or value, so both sides
        // stay unique and the map can be inverted. A refused pair is only logged.
        if (map.containsKey(key)) {
            host.logMessage("添加value翻译时，翻译内容“" + key + "”重复");
        } else if (map.containsKey(value)) {
            host.logMessage("添加value翻译时，翻译内容“" + value + "”与中文翻译重复");
        } else if (map.containsValue(key)) {
            host.logMessage("添加value翻译时，翻译内容“" + key + "”与英文翻译重复");
        } else {
            if (map.containsValue(value)) {
                host.logMessage("添加value翻译时，翻译内容“" + value + "”重复");
                return;
            }
            map.put(key, value);
        }
    }

    /**
     * Empty and repeated codes are logged and skipped, so the list never holds duplicates.
     */
    public final void addUniqueCode(ArrayList<String> arg, String code) {
        if (code.isEmpty()) {
            host.logMessage("添加value翻译时，创建了一个“”空白无效代码");
        } else if (arg.contains(code)) {
            host.logMessage("添加value翻译时，创建代码：“" + code + "”时重复");
        } else {
            arg.add(code);
        }
    }

    public final void addNodeKeyword(String nodeName, String tipRemark, String arg, boolean isInjectBlock) {
        KeyWordInfo info = new KeyWordInfo();
        // Text that is not JSON becomes both title and text; the other fields keep KeyWordInfo's
        // own initial values. The icon defaults to "m" only on the JSON path.
        try {
            JSONObject obj2 = new JSONObject(arg);
            info.nodeName = nodeName;
            info.matchRule = tipRemark;
            info.title = obj2.optString("title", "");
            info.tip = obj2.optString("tip", "");
            info.tag = obj2.optString("tag", "");
            info.text = obj2.optString("text", "");
            info.icon = obj2.optString("icon", "m");
            info.priority = obj2.optInt("priority", 0);
            info.injectBlock = isInjectBlock;
            info.version = obj2.optString("version", "");
        } catch (Exception e) {
            info.nodeName = nodeName;
            info.matchRule = tipRemark;
            info.title = arg;
            info.text = arg;
            info.injectBlock = isInjectBlock;
        }
        // Checks run in order: node name, match rule, then title or tip. Duplicates are found by
        // toString() in keyList, and keyList and fileList are always added to together.
        if (info.nodeName.isEmpty()) {
            host.messageLog.add("创建节点关键词时 节点名无效，不能为空");
        } else if (info.matchRule.isEmpty()) {
            host.messageLog.add(String.format("往 “%s” 节创建关键词，但未设置匹配规则", info.nodeName));
        } else if (!info.title.isEmpty() || !info.tip.isEmpty()) {
            if (host.keyList.contains(info.toString())) {
                host.messageLog.add(String.format("创建“%s”节点关键词 “%s” 时，发现已存在", info.nodeName, info.title));
            } else {
                host.keyList.add(info.toString());
                host.fileList.add(info);
            }
        } else {
            host.messageLog.add(String.format("往 “%s” 节创建关键词，至少设置一个标题或提示", info.nodeName));
        }
    }

    @Override
    public final LuaValue call() {
        switch (mode) {
            case 2: {
                LuaValue table = tableOf();
                table.set("add", new NotifyFunction(this));
                table.set("clear", new ClearFunction(this, 2));
                return table;
            }
            case 5: {
                LuaValue table = tableOf();
                table.set("add", new RuleRegistryFunction(this, 0));
                table.set("clear", new RuleRegistryFunction(this, 1));
                return table;
            }
            case 6: {
                LuaValue table = tableOf();
                table.set("add", new DiagnosticsLib(this));
                table.set("clear", new ClearFunction(this, 3));
                return table;
            }
            default:
                return super.call();
        }
    }

    /**
     * Mode 4 returns NIL where the other branches return NONE or a table.
     */
    @Override
    public final LuaValue call(LuaValue filterValue) {
        switch (mode) {
            case 1: {
                LuaValue table = tableOf();
                table.set("add", new NotifyFunction(this, filterValue.toString()));
                table.set("clear", new ClearFunction(this, 1));
                return table;
            }
            case 2: {
                boolean flag = false;
                if (filterValue.isboolean()) {
                    flag = filterValue.toboolean();
                }
                LuaValue table = tableOf();
                table.set("add", new NotifyFunction(this, flag));
                table.set("clear", new ClearFunction(this, 2));
                return table;
            }
            case 4: {
                String s = filterValue.toString();
                host.unusedList.add(s);
                return LuaValue.NIL;
            }
            case 6: {
                LuaValue table = tableOf();
                table.set("add", new DiagnosticsLib(this, filterValue.toString()));
                table.set("clear", new ClearFunction(this, 3));
                return table;
            }
            case 0:
            default: {
                return super.call(filterValue);
            }
        }
    }

    @Override
    public final LuaValue call(LuaValue arg1, LuaValue arg2) {
        switch (mode) {
            case 1: {
                LuaValue table = tableOf();
                // A second argument that is not a boolean counts as false.
                table.set("add", new NotifyFunction(this, arg1.toString(), arg2.isboolean() ? arg2.toboolean() : false, 0));
                table.set("clear", new ClearFunction(this, 1));
                return table;
            }
            case 2: {
                boolean i = false;
                if (arg2.isboolean()) {
                    i = arg2.toboolean();
                }
                LuaValue table = tableOf();
                table.set("add", new NotifyFunction(this, arg1.toString(), i, 1));
                table.set("clear", new ClearFunction(this, 2));
                return table;
            }
            case 3: {
                // This two-argument form always adds a disabled entry; use the three-argument form
                // to enable it.
                PlainEntry entry = new PlainEntry();
                entry.key = arg1.toString();
                entry.value = arg2.toString();
                entry.enabled = false;
                host.addTranslation(entry);
                return LuaValue.NONE;
            }
            case 6: {
                LuaValue table = tableOf();
                table.set("add", new DiagnosticsLib(this, arg1.toString(), arg2.toString()));
                table.set("clear", new ClearFunction(this, 3));
                return table;
            }
            default: {
                return super.call(arg1, arg2);
            }
        }
    }

    @Override
    public final LuaValue call(LuaValue arg1, LuaValue arg2, LuaValue arg3) {
        switch (mode) {
            default: {
                return super.call(arg1, arg2, arg3);
            }
            case 1: {
                NodeInfo info = new NodeInfo();
                info.nodeName = arg1.toString();
                info.key = arg2.toString();
                info.message = joinLines(arg3);
                info.regex = false;
                host.addNodeDetail(info);
                return LuaValue.NONE;
            }
            case 3: {
                boolean enabled = arg3.isboolean() ? arg3.toboolean() : false;
                PlainEntry entry = new PlainEntry();
                entry.key = arg1.toString();
                entry.value = arg2.toString();
                entry.enabled = enabled;
                host.addTranslation(entry);
                return LuaValue.NONE;
            }
            case 5: {
                NodeInfo2 t = new NodeInfo2();
                t.nodeName = arg1.toString();
                ArrayList<String> els = new ArrayList<String>();
                // patterns matching a "[section]" header line
                els.add("^\\s*\\[" + arg3.toString() + "\\]\\s*$");
                els.add("^\\s*\\[" + arg2.toString() + "\\]\\s*$");
                t.regexList = els;
                host.nodeList.add(t);
                return LuaValue.NONE;
            }
            case 6: {
                // The three-argument form never sets injectBlock on the keywords.
                if (arg3.istable()) {
                    LuaTable t = arg3.checktable();
                    int i = 1;
                    while (i <= t.length()) {
                        String c = t.get(i).toString();
                        addNodeKeyword(arg1.toString(), arg2.toString(), c, false);
                        i++;
                    }
                } else {
                    addNodeKeyword(arg1.toString(), arg2.toString(), arg3.toString(), false);
                }
                return LuaValue.NONE;
            }
        }
    }

    @Override
    public final LuaValue call(LuaValue arg1, LuaValue arg2, LuaValue arg3, LuaValue arg4) {
        switch (mode) {
            case 0: {
                // Each call makes a new config. A non-boolean argument keeps that option's
                // default. Every function in the table shares this config, so theme setters affect
                // later add calls.
                KeywordConfig t = new KeywordConfig();
                t.firstOption = arg1.isboolean() ? arg1.toboolean() : t.firstOption;
                t.secondOption = arg2.isboolean() ? arg2.toboolean() : t.secondOption;
                t.thirdOption = arg3.isboolean() ? arg3.toboolean() : t.thirdOption;
                t.fourthOption = arg4.isboolean() ? arg4.toboolean() : t.fourthOption;

                LuaValue table = tableOf();
                table.set("add", new KeywordFunction(this, t, 0));
                table.set("setDarkTheme", new KeywordFunction(this, t, 1));
                table.set("setLightTheme", new KeywordFunction(this, t, 2));
                table.set("clear", new ClearFunction(this, 0));
                return table;
            }
            case 1: {
                NodeInfo info = new NodeInfo();
                info.nodeName = arg1.toString();
                info.key = arg2.toString();
                info.message = joinLines(arg3);
                info.regex = arg4.isboolean() ? arg4.toboolean() : false;
                host.addNodeDetail(info);
                return LuaValue.NONE;
            }
            default: {
                return super.call(arg1, arg2, arg3, arg4);
            }
            case 6: {
                // Unlike the other flags here, arg4 is passed to toboolean() without an
                // isboolean() check.
                if (arg3.istable()) {
                    LuaTable t = arg3.checktable();
                    int i = 1;
                    while (i <= t.length()) {
                        String c = t.get(i).toString();
                        addNodeKeyword(arg1.toString(), arg2.toString(), c, arg4.toboolean());
                        i++;
                    }
                } else {
                    addNodeKeyword(arg1.toString(), arg2.toString(), arg3.toString(), arg4.toboolean());
                }
                return LuaValue.NONE;
            }
            case 7: {
                // Codes are deduplicated and translations checked one by one. The group is still
                // added when every item was rejected. injectBlock and enabled default to false.
                boolean injectBlock = false;
                HashMap<String, String> nodeGroupingList = new HashMap<>();
                ArrayList<String> matchCodeList = new ArrayList<String>();
                if (arg1.istable()) {
                    LuaTable t = arg1.checktable();
                    for (int i = 1; i <= t.length(); i++) {
                        String c = t.get(i).toString();
                        addUniqueCode(matchCodeList, c);
                    }
                } else {
                    addUniqueCode(matchCodeList, arg1.toString());
                }
                if (arg2.istable()) {
                    LuaTable translationList = arg2.checktable();
                    for (int i = 1; i <= translationList.length(); i++) {
                        String c = translationList.get(i).toString();
                        addTranslation(c, nodeGroupingList);
                    }
                } else {
                    addTranslation(arg2.toString(), nodeGroupingList);
                }
                TranslationGroup group = new TranslationGroup();
                group.codes = matchCodeList;
                group.translations = nodeGroupingList;
                group.enabled = arg4.isboolean() ? arg4.toboolean() : false;
                group.injectBlock = arg3.isboolean() ? arg3.toboolean() : injectBlock;
                host.errorList.add(group);
                return LuaValue.NONE;
            }
        }
    }

    // falls back to the default colour when the given one can't be parsed
    public static int parseColor(EditorLibrary library, String arg, String arg2) {
        int i = 0;
        try {
            i = Color.parseColor(arg);
        } catch (Exception ignored) {
            i = Color.parseColor(arg2);
        }
        return i;
    }

    /**
     * Joins array elements with newlines: {"a","b"} gives "a\nb", and an empty table gives "". A
     * value that is not a table is returned as its string form.
     */
    public static String joinLines(LuaValue arg) {
        if (arg.istable()) {
            LuaTable t = arg.checktable();
            String result = "";
            int i = 1;
            while (i <= t.length()) {
                String c = t.get(i).toString();
                if (i == 1) {
                    result = c;
                } else {
                    result = result + "\n" + c;
                }
                i++;
            }
            return result;
        }
        return arg.toString();
    }

    /**
     * Copies the values as they are now, so later config changes don't reach this entry. Callers
     * set isRegex afterwards.
     */
    public static KeywordEntry newKeywordEntry(EditorLibrary library, KeywordConfig cfg) {
        KeywordEntry entry = new KeywordEntry();
        entry.darkForeground = cfg.darkForeground;
        entry.lightForeground = cfg.lightForeground;
        entry.darkBackground = cfg.darkBackground;
        entry.lightBackground = cfg.lightBackground;
        entry.isRegex = false;
        entry.bold = cfg.firstOption;
        entry.italic = cfg.secondOption;
        entry.strikethrough = cfg.thirdOption;
        entry.underline = cfg.fourthOption;
        return entry;
    }

    /**
     * pattern and injectBlock are set before parsing so they survive the plain-text fallback,
     * which also clears the icon. Duplicates are found by toString() in nodeDetails, and the entry
     * goes to pendingList, which ClearFunction mode 2 empties.
     */
    public static void addGlobalKeyword(EditorLibrary library, String arg1, String arg2, boolean arg3) {
        app.data.KeywordConfig config = new app.data.KeywordConfig();
        config.pattern = arg1;
        config.injectBlock = arg3;
        try {
            JSONObject obj = new JSONObject(arg2);
            config.title = obj.optString("title", "");
            config.tip = obj.optString("tip", "");
            config.tag = obj.optString("tag", "");
            config.text = obj.optString("text", "");
            config.icon = obj.optString("icon", "");
            config.priority = obj.optInt("priority", 0);
            config.version = obj.optString("version", "");
        } catch (Exception e) {
            config.icon = "";
            config.title = arg2;
            config.text = arg2;
        }
        if (config.title.isEmpty() && config.tip.isEmpty()) {
            library.host.messageLog.add("创建全局关键词，至少设置一个标题或提示");
            return;
        }
        if (library.host.nodeDetails.contains(config.toString())) {
            library.host.messageLog.add(String.format("创建全局关键词 “%s” 时，发现“%s”方法已存在", config.title, config.pattern));
            return;
        }
        library.host.nodeDetails.add(config.toString());
        library.host.pendingList.add(config);
    }
}
