/*
 * Bridges Lua scripts to the editor host: the mode fixed at construction and the number of
 * arguments Lua passes pick which call overload acts. Some combinations return a fresh table whose
 * add and clear functions keep a reference to this library, so they write into the same host
 * lists. Others record an entry in the host at once. Each table pairs its clear with a list: mode
 * 0 with extraList, 1 with nodeDetailList, 2 with pendingList and nodeDetails, and 6 with fileList
 * and keyList. Any mode and arity pair not handled goes to LibFunction's own overload for that
 * arity.
 */
package app.lua;

import android.graphics.Color;

import com.galnero.Main;

import app.data.KeyWordInfo;
import app.data.KeywordEntry;
import app.data.NodeInfo;
import app.data.NodeSection;
import app.data.PlainEntry;
import app.data.TranslationGroup;

import java.util.ArrayList;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.LuaTable;

import java.util.HashMap;

import org.json.JSONObject;
import org.luaj.vm2.lib.LibFunction;

public final class EditorLibrary extends LibFunction {
    public final Main host;
    public final int mode;

    public EditorLibrary(Main host, int mode) {
        super();
        this.mode = mode;
        this.host = host;
    }

    // expects "key:value"
    public final void addTranslation(String pair, HashMap<String, String> map) {
        // Splits at the first colon only, so "a:b:c" gives key "a" and value "b:c". Without a
        // colon the whole text is the key and the value is empty, which the next check rejects.
        int colon = pair.indexOf(":") == -1 ? 0 : pair.indexOf(":");
        String key = pair.indexOf(":") == -1 ? pair : pair.substring(0, colon);
        String value = pair.indexOf(":") == -1 ? "" : pair.substring(pair.indexOf(":") + 1);
        if (key.isEmpty() || value.isEmpty()) {
            host.logMessage("添加value翻译时，翻译内容无效");
            return;
        }
        // The four checks run in order, and the first hit logs and stops: key already a key, value
        // already a key, key already a value, value already a value. So a pair goes in only if
        // neither side matches any key or value already in the map.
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
     * Keeps codes in insertion order and rejects empty or repeated ones with a log message instead
     * of throwing, so one bad element of a Lua table doesn't stop the rest.
     */
    public final void addUniqueCode(ArrayList<String> codes, String code) {
        if (code.isEmpty()) {
            host.logMessage("添加value翻译时，创建了一个“”空白无效代码");
        } else if (codes.contains(code)) {
            host.logMessage("添加value翻译时，创建代码：“" + code + "”时重复");
        } else {
            codes.add(code);
        }
    }

    /**
     * Rejections here go to host.messageLog, not to logMessage as the translation helpers use.
     */
    public final void addNodeKeyword(String nodeName, String matchRule, String keyword, boolean isInjectBlock) {
        KeyWordInfo info = new KeyWordInfo();
        try {
            // The constructor is the step that throws on non-JSON text, before any field is set,
            // so the catch block sets the identity fields again. Missing JSON keys give empty
            // text, icon "m" and priority 0.
            JSONObject json = new JSONObject(keyword);
            info.nodeName = nodeName;
            info.matchRule = matchRule;
            info.title = json.optString("title", "");
            info.tip = json.optString("tip", "");
            info.tag = json.optString("tag", "");
            info.text = json.optString("text", "");
            info.icon = json.optString("icon", "m");
            info.priority = json.optInt("priority", 0);
            info.injectBlock = isInjectBlock;
            info.version = json.optString("version", "");
        } catch (Exception e) {
            info.nodeName = nodeName;
            info.matchRule = matchRule;
            // Plain text such as "foo" becomes both title and text.
            info.title = keyword;
            info.text = keyword;
            info.injectBlock = isInjectBlock;
        }
        // Checks run in order: node name, then match rule, then at least one of title or tip. The
        // toString() form in keyList is the duplicate key, and fileList gets the object only when
        // that form is new, so ClearFunction mode 3 empties both lists together.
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

    /**
     * In the zero-argument form, modes 2, 5 and 6 each return a new table of add and clear. Mode 5
     * uses RuleRegistryFunction in modes 0 and 1 for the two entries.
     */
    @Override
    public final LuaValue call() {
        switch (mode) {
            case 2: {
                LuaValue table = tableOf();
                table.set("add", new AddFunction(this));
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
     * In the one-argument form, modes 1, 2 and 6 pass the argument on to the new table's add
     * function. Mode 4 instead records the string form in host.unusedList and returns nil.
     */
    @Override
    public final LuaValue call(LuaValue arg) {
        switch (mode) {
            case 1: {
                LuaValue table = tableOf();
                table.set("add", new AddFunction(this, arg.toString()));
                table.set("clear", new ClearFunction(this, 1));
                return table;
            }
            case 2: {
                boolean flag = false;
                // Only a real Lua boolean sets the flag; a string "true" or a number leaves it
                // false.
                if (arg.isboolean()) {
                    flag = arg.toboolean();
                }
                LuaValue table = tableOf();
                table.set("add", new AddFunction(this, flag));
                table.set("clear", new ClearFunction(this, 2));
                return table;
            }
            case 4: {
                String s = arg.toString();
                host.unusedList.add(s);
                return LuaValue.NIL;
            }
            case 6: {
                LuaValue table = tableOf();
                table.set("add", new DiagnosticsLib(this, arg.toString()));
                table.set("clear", new ClearFunction(this, 3));
                return table;
            }
            case 0:
            default: {
                return super.call(arg);
            }
        }
    }

    /**
     * In the two-argument form, the trailing int given to AddFunction is 0 for mode 1 and 1 for
     * mode 2. In both, the second argument counts only if it is a boolean.
     */
    @Override
    public final LuaValue call(LuaValue arg1, LuaValue arg2) {
        switch (mode) {
            case 1: {
                LuaValue table = tableOf();
                table.set("add", new AddFunction(this, arg1.toString(), arg2.isboolean() ? arg2.toboolean() : false, 0));
                table.set("clear", new ClearFunction(this, 1));
                return table;
            }
            case 2: {
                boolean injectBlock = false;
                if (arg2.isboolean()) {
                    injectBlock = arg2.toboolean();
                }
                LuaValue table = tableOf();
                table.set("add", new AddFunction(this, arg1.toString(), injectBlock, 1));
                table.set("clear", new ClearFunction(this, 2));
                return table;
            }
            case 3: {
                // Mode 3 registers the pair disabled; the three-argument form lets arg3 enable it.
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

    /**
     * In the three-argument form, modes 1, 3, 5 and 6 record their data directly in the host and
     * return nothing.
     */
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
                // arg3 may be a table of lines, which joinLines joins with newlines.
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
                NodeSection node = new NodeSection();
                node.nodeName = arg1.toString();
                // Names go into the patterns unescaped, so regex metacharacters in them act as
                // regex syntax. For arg2 "main", the second pattern matches a line like "  [main]
                // ", and arg3's pattern comes first in the list.
                ArrayList<String> patterns = new ArrayList<String>();
                // patterns matching a "[section]" header line
                patterns.add("^\\s*\\[" + arg3.toString() + "\\]\\s*$");
                patterns.add("^\\s*\\[" + arg2.toString() + "\\]\\s*$");
                node.regexList = patterns;
                host.nodeList.add(node);
                return LuaValue.NONE;
            }
            case 6: {
                // Each element of a table goes through addNodeKeyword's checks on its own with the
                // same node and rule, so repeats within one table are rejected after the first.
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
                // Each argument overrides a KeywordConfig option only when it is a boolean. The
                // config object is shared by every function of the returned table, so colours set
                // later through setDarkTheme or setLightTheme reach entries added after that.
                KeywordConfig config = new KeywordConfig();
                config.firstOption = arg1.isboolean() ? arg1.toboolean() : config.firstOption;
                config.secondOption = arg2.isboolean() ? arg2.toboolean() : config.secondOption;
                config.thirdOption = arg3.isboolean() ? arg3.toboolean() : config.thirdOption;
                config.fourthOption = arg4.isboolean() ? arg4.toboolean() : config.fourthOption;

                LuaValue table = tableOf();
                table.set("add", new KeywordFunction(this, config, 0));
                table.set("setDarkTheme", new KeywordFunction(this, config, 1));
                table.set("setLightTheme", new KeywordFunction(this, config, 2));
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
                if (arg3.istable()) {
                    LuaTable t = arg3.checktable();
                    int i = 1;
                    while (i <= t.length()) {
                        String c = t.get(i).toString();
                        // arg4.toboolean() follows Lua truthiness, so any value other than nil or
                        // false, even a string, sets injectBlock here, unlike the isboolean checks
                        // elsewhere.
                        addNodeKeyword(arg1.toString(), arg2.toString(), c, arg4.toboolean());
                        i++;
                    }
                } else {
                    addNodeKeyword(arg1.toString(), arg2.toString(), arg3.toString(), arg4.toboolean());
                }
                return LuaValue.NONE;
            }
            // Mode 7 builds one TranslationGroup from a code or table of codes (arg1) and a
            // "key:value" string or table of them (arg2). Invalid or repeated items are logged and
            // skipped, and the group is appended to host.errorList even when both collections end
            // up empty.
            case 7: {
                boolean injectBlock = false;
                HashMap<String, String> translations = new HashMap<>();
                ArrayList<String> codes = new ArrayList<String>();
                if (arg1.istable()) {
                    LuaTable t = arg1.checktable();
                    for (int i = 1; i <= t.length(); i++) {
                        String c = t.get(i).toString();
                        addUniqueCode(codes, c);
                    }
                } else {
                    addUniqueCode(codes, arg1.toString());
                }
                if (arg2.istable()) {
                    LuaTable pairs = arg2.checktable();
                    for (int i = 1; i <= pairs.length(); i++) {
                        String c = pairs.get(i).toString();
                        addTranslation(c, translations);
                    }
                } else {
                    addTranslation(arg2.toString(), translations);
                }
                TranslationGroup group = new TranslationGroup();
                group.codes = codes;
                group.translations = translations;
                group.enabled = arg4.isboolean() ? arg4.toboolean() : false;
                group.injectBlock = arg3.isboolean() ? arg3.toboolean() : injectBlock;
                host.errorList.add(group);
                return LuaValue.NONE;
            }
        }
    }

    // falls back to the default colour when the given one can't be parsed
    public static int parseColor(EditorLibrary library, String color, String fallback) {
        // Color.parseColor throws IllegalArgumentException on text it can't read, such as "zzz".
        // The fallback is a constant from the caller, for example "#00000000", fully transparent,
        // for backgrounds.
        int parsed = 0;
        try {
            parsed = Color.parseColor(color);
        } catch (Exception ignored) {
            parsed = Color.parseColor(fallback);
        }
        return parsed;
    }

    /**
     * Joins elements 1 to length with newlines: {"a","b"} gives "a\nb" and an empty table gives
     * "". A non-table value gives its string form.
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
        // The four options of the mode 0 call map in order to bold, italic, strikethrough and
        // underline.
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
    public static void addGlobalKeyword(EditorLibrary library, String pattern, String keyword, boolean injectBlock) {
        app.data.KeywordConfig config = new app.data.KeywordConfig();
        config.pattern = pattern;
        config.injectBlock = injectBlock;
        try {
            JSONObject json = new JSONObject(keyword);
            config.title = json.optString("title", "");
            config.tip = json.optString("tip", "");
            config.tag = json.optString("tag", "");
            config.text = json.optString("text", "");
            // A missing JSON icon is empty here, where node keywords use "m".
            config.icon = json.optString("icon", "");
            config.priority = json.optInt("priority", 0);
            config.version = json.optString("version", "");
        } catch (Exception e) {
            config.icon = "";
            config.title = keyword;
            config.text = keyword;
        }
        // Non-empty plain text passes this check, since it became the title.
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
