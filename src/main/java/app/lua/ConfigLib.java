/*
 * Provides three Lua entry points chosen by kind. Kind 0 returns the app's version code, kind 1
 * returns a table of setters over one fresh RequestConfig, and kind 2 parses INI-like text into
 * sections and returns lookup functions over the result. The name and content fields hold
 * different objects per kind, set by the matching constructor. In kind 2, name also collects
 * syntax error messages during a parse. Each kind answers only its own arity; other calls defer to
 * LibFunction.
 */
package app.lua;

import android.content.Context;

import com.milelia.AnnouncementPopup;
import com.galnero.Main;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaNumber;
import org.luaj.vm2.LuaValue;

import net.jalvovia.RequestConfig;

import java.util.HashMap;
import java.util.Map;

import org.luaj.vm2.lib.LibFunction;

public final class ConfigLib extends LibFunction {
    /**
     * Holds the Context for kind 0, the Globals for kind 1 and the error text of the latest parse
     * for kind 2, so every cast below depends on the kind.
     */
    public Object name;
    public final Object content;

    public final int kind;

    public ConfigLib(Main host) {
        kind = 2;
        name = "";
        content = host;
    }

    public ConfigLib(Context host) {
        kind = 0;
        name = host;
        content = host.getSharedPreferences("lua", Context.MODE_PRIVATE);
    }

    public ConfigLib(Globals globals, LuaRunner runner) {
        kind = 1;
        name = globals;
        content = runner;
    }

    @Override
    public final LuaValue call() {
        switch (kind) {
            case 0:
                LuaNumber versionCode;
                try {
                    // Any failure, such as the package not being found, yields -1 instead of an
                    // error.
                    versionCode = LuaValue.valueOf(((Context) name).getPackageManager().getPackageInfo(((Context) name).getPackageName(), 0).versionCode);
                } catch (Exception e) {
                    versionCode = LuaValue.valueOf(-1);
                }
                return versionCode;
            case 1:
                // All entries, including call, share this one config object, so values set through
                // one are seen by the others. Each invocation of this function starts a new
                // config.
                RequestConfig config = new RequestConfig();
                LuaValue table = LuaValue.tableOf();
                table.set("putHeader", new ConfigSetterFunction(this, config, 1));
                table.set("setParams", new ConfigSetterFunction(this, config, 8));
                table.set("setConnectTime", new ConfigSetterFunction(this, config, 2));
                table.set("setReadTime", new ConfigSetterFunction(this, config, 9));
                table.set("setMethod", new ConfigSetterFunction(this, config, 10));
                table.set("setUrl", new ConfigSetterFunction(this, config, 11));
                table.set("setEnableCaching", new ConfigSetterFunction(this, config, 3));
                table.set("setFollowRedirects", new ConfigSetterFunction(this, config, 5));
                table.set("setMediaType", new ConfigSetterFunction(this, config, 7));
                table.set("setJsonParams", new ConfigSetterFunction(this, config, 6));
                table.set("setFileParams", new ConfigSetterFunction(this, config, 4));
                table.set("call", new ConfigSetterFunction(this, config, 0));
                return table;
        }
        return super.call();
    }

    @Override
    public final LuaValue call(LuaValue a) {
        switch (kind) {
            case 2:
                // parses "[section]" headers and "key:value" lines; lines starting with "#" are skipped
                String text = a.toString();
                // Clearing the error text here means each parse reports only its own problems.
                name = "";
                HashMap<String, Map<String, String>> map = new HashMap<>();
                if (!text.isEmpty()) {
                    String[] lines = text.split("\n");
                    String groupName = "";
                    Map<String, String> section = new HashMap<>();
                    for (String line : lines) {
                        String part = line;
                        if (!part.isEmpty()) {
                            // A header is recognised after all spaces are removed, so " [ a ] "
                            // counts. The group name keeps its brackets, so that section is stored
                            // under "[a]".
                            if ((part = part.replaceAll(" ", "")).startsWith("[") && part.endsWith("]")) {
                                // The section just finished is stored only if it had a header, so
                                // key lines before the first header are dropped once a header
                                // appears. A repeated header is reported instead of merged.
                                if (!groupName.isEmpty()) {
                                    if (map.containsKey(groupName)) {
                                        name = (String) name + "“" + groupName + "”" + " 节点已存在\n\n";
                                    } else {
                                        map.put(groupName, section);
                                    }
                                }
                                groupName = line.replaceAll(" ", "");
                                section = new HashMap<>();
                            } else if (!(part = line.replaceAll(" ", "")).startsWith("#")) {
                                // Only the first colon splits: "  size : 12 " gives key "size" and
                                // the untrimmed value " 12 ". A line without a colon gets key ""
                                // and the whole line as its value.
                                int index = line.indexOf(":");
                                String key = index == -1 ? "" : line.substring(0, index).replaceAll("(^ +| +$)", "");
                                index = line.indexOf(":");
                                part = index == -1 ? line : line.substring(index + 1);
                                // Duplicate keys count as errors only inside a named section;
                                // before any header, a later value just replaces the earlier one.
                                if (section.containsKey(key) && !groupName.isEmpty()) {
                                    name = (String) name + "“" + groupName + "”" + " 节点中 “" + key + "” 已存在\n\n";
                                } else {
                                    section.put(key, part);
                                }
                            }
                        }
                    }
                    // The last section is stored after the loop because no header follows to close
                    // it; with no headers at all it is stored under "".
                    if (!map.containsKey(groupName)) {
                        map.put(groupName, section);
                    } else {
                        name = (String) name + "“" + groupName + "”" + " 节点已存在\n\n";
                    }
                }
                LuaValue table;
                // Any collected error shows a popup listing every message and returns nil, so a
                // script never gets a partial lookup table.
                if (!((String) name).isEmpty()) {
                    AnnouncementPopup popup = new AnnouncementPopup(((Main) content).getApplicationContext());
                    popup.setTitle("语法错误");
                    popup.setMessage((String) name);
                    popup.setElevation(40);
                    popup.showPopupWindow();
                    table = NIL;
                } else {
                    table = LuaValue.tableOf();
                    table.set("contains", new MapLookupFunction(map, 0));
                    table.set("get", new MapLookupFunction(map, 1));
                }
                return table;
        }
        return super.call(a);
    }
}
