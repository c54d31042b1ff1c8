package util;

import android.os.Handler;
import android.os.Looper;

import app.data.PlainEntry;
import app.data.TranslationGroup;
import app.photo.TaskCallback;

import com.galnero.Main;
import com.welrelio.RwmodEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Translates mod-file text between its two forms with the config package's tables. Mode 1 is the
 * form written to disk (the keys the game reads), mode 2 the translated form shown while editing.
 * <ul>
 * <li>Key translations ({@code KeyTranslation(key, value[, flag])}, Main.translationList) rename
 * the key before ":" and the name of a "[section]" header. With the flag set, the key is a prefix:
 * {@code KeyTranslation("turret_", "炮塔_", true)} turns "[turret_main]" into "[炮塔_main]".</li>
 * <li>Value translations ({@code ValueTranslation(codes, "en:zh" pairs, injectBlock, enabled)},
 * Main.errorList) rename the value of the keys listed in codes (prefixes of the key when enabled
 * is set). With injectBlock set, each comma-separated item of the value is translated on its own.
 * </li>
 * </ul>
 * Comment lines ("#") and the lines of a """ text block are left as they are, and so is the
 * spacing around keys and values.
 */
public class KeyUtil {

    private final RwmodEditor editor;
    private final Main main;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The tables built by the last prepare(); translate() works on one snapshot at a time. */
    private volatile Tables tables = new Tables();
    /** The text reset() took from the editor for the next Translation. */
    private volatile String pendingText;

    public KeyUtil(RwmodEditor editor) {
        this.editor = editor;
        this.main = (Main) editor.getContext().getApplicationContext();
    }

    /**
     * Rebuilds the translation tables from the config data the Lua config package filled in.
     */
    public void prepare() {
        Tables t = new Tables();
        for (Object o : main.translationList) {
            PlainEntry entry = (PlainEntry) o;
            if (entry.enabled) {
                t.keyPrefixes.add(entry);
            } else {
                t.keys.put(entry.key, entry.value);
                t.keysBack.put(entry.value, entry.key);
            }
        }
        for (Object o : main.errorList) {
            t.groups.add((TranslationGroup) o);
        }
        tables = t;
    }

    /**
     * Prepares the tables and takes the editor's whole text for the next Translation. It runs on
     * the main thread, before the worker thread starts.
     */
    public void reset() {
        prepare();
        pendingText = editor.getText().toString();
    }

    /**
     * Translates the text reset() took from the editor (or the editor's text, if reset was not
     * called) into the given form. progress(total, current) and result(text) reach the callback
     * on the main thread. Meant to run on a worker thread.
     */
    public void Translation(int language, TaskCallback callback) {
        String text = pendingText;
        pendingText = null;
        if (text == null) {
            text = editor.getText().toString();
        }
        TaskCallback onMain = onMainThread(callback);
        onMain.result(translate(text, language, onMain));
    }

    /**
     * Translates each line of text into the other form: a line that has something to translate
     * into mode 2 is translated into mode 2, any other line back into mode 1. The callback is
     * called as in Translation. Meant to run on a worker thread.
     */
    public void translateAll(String text, TaskCallback callback) {
        Tables t = tables;
        TaskCallback onMain = onMainThread(callback);
        String[] lines = text.split("\n", -1);
        StringBuilder out = new StringBuilder(text.length());
        boolean inBlock = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (i > 0) out.append('\n');
            if (inBlock || line.trim().startsWith("#")) {
                out.append(line);
            } else {
                String translated = translateLine(t, line, 2);
                if (translated.equals(line)) translated = translateLine(t, line, 1);
                out.append(translated);
            }
            if (countBlockQuotes(line) % 2 == 1) inBlock = !inBlock;
            reportProgress(onMain, lines.length, i + 1);
        }
        onMain.result(out.toString());
    }

    /**
     * Translates text, one line after another, into the given form (1 or 2). progress, when not
     * null, is called on the calling thread with (total lines, lines done).
     */
    public String translate(String text, int mode, TaskCallback progress) {
        Tables t = tables;
        String[] lines = text.split("\n", -1);
        StringBuilder out = new StringBuilder(text.length());
        boolean inBlock = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (i > 0) out.append('\n');
            out.append(inBlock ? line : translateLine(t, line, mode));
            if (countBlockQuotes(line) % 2 == 1) inBlock = !inBlock;
            if (progress != null) reportProgress(progress, lines.length, i + 1);
        }
        return out.toString();
    }

    // reports about a hundred steps at most, and always the last one
    private static void reportProgress(TaskCallback progress, int total, int current) {
        int step = Math.max(1, total / 100);
        if (current % step == 0 || current == total) {
            progress.progress(total, current);
        }
    }

    // passes both calls on to callback on the main thread
    private TaskCallback onMainThread(TaskCallback callback) {
        return new TaskCallback() {
            @Override
            public void result(String str) {
                mainHandler.post(() -> callback.result(str));
            }

            @Override
            public void progress(int total, int current) {
                mainHandler.post(() -> callback.progress(total, current));
            }
        };
    }

    private static int countBlockQuotes(String line) {
        int count = 0;
        for (int i = line.indexOf("\"\"\""); i >= 0; i = line.indexOf("\"\"\"", i + 3)) {
            count++;
        }
        return count;
    }

    private static String translateLine(Tables t, String line, int mode) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return line;
        }
        // "[section]" header
        if (trimmed.startsWith("[") && trimmed.endsWith("]") && trimmed.length() > 2) {
            int open = line.indexOf('[');
            int close = line.lastIndexOf(']');
            String name = line.substring(open + 1, close);
            return line.substring(0, open + 1) + translateKey(t, name, mode) + line.substring(close);
        }
        int colon = line.indexOf(':');
        if (colon < 0) {
            return line;
        }
        String keyPart = line.substring(0, colon);
        String key = keyPart.trim();
        if (key.isEmpty()) {
            return line;
        }
        int keyStart = keyPart.indexOf(key);
        String newKey = translateKey(t, key, mode);
        // the value tables are keyed by the form-1 name of the key
        String diskKey = mode == 1 ? newKey : key;
        String value = translateValue(t, diskKey, line.substring(colon + 1), mode);
        return keyPart.substring(0, keyStart) + newKey + keyPart.substring(keyStart + key.length())
                + ":" + value;
    }

    private static String translateKey(Tables t, String key, int mode) {
        String exact = mode == 2 ? t.keys.get(key) : t.keysBack.get(key);
        if (exact != null) {
            return exact;
        }
        PlainEntry best = null;
        int bestLength = 0;
        for (PlainEntry entry : t.keyPrefixes) {
            String from = mode == 2 ? entry.key : entry.value;
            if (from.length() > bestLength && key.startsWith(from)) {
                best = entry;
                bestLength = from.length();
            }
        }
        if (best == null) {
            return key;
        }
        return (mode == 2 ? best.value : best.key) + key.substring(bestLength);
    }

    private static String translateValue(Tables t, String diskKey, String value, int mode) {
        for (TranslationGroup group : t.groups) {
            if (!matchesCode(group, diskKey)) {
                continue;
            }
            if (group.injectBlock) {
                String[] items = value.split(",", -1);
                StringBuilder out = new StringBuilder(value.length());
                for (int i = 0; i < items.length; i++) {
                    if (i > 0) out.append(',');
                    out.append(translateItem(group, items[i], mode));
                }
                return out.toString();
            }
            return translateItem(group, value, mode);
        }
        return value;
    }

    private static boolean matchesCode(TranslationGroup group, String key) {
        for (String code : group.codes) {
            if (group.enabled ? key.startsWith(code) : key.equals(code)) {
                return true;
            }
        }
        return false;
    }

    // translates one value, keeping the spaces around it
    private static String translateItem(TranslationGroup group, String item, int mode) {
        String word = item.trim();
        if (word.isEmpty()) {
            return item;
        }
        String translated = null;
        if (mode == 2) {
            translated = group.translations.get(word);
        } else {
            for (Map.Entry<String, String> pair : group.translations.entrySet()) {
                if (pair.getValue().equals(word)) {
                    translated = pair.getKey();
                    break;
                }
            }
        }
        if (translated == null) {
            return item;
        }
        int start = item.indexOf(word);
        return item.substring(0, start) + translated + item.substring(start + word.length());
    }

    private static final class Tables {
        final HashMap<String, String> keys = new HashMap<>();
        final HashMap<String, String> keysBack = new HashMap<>();
        final List<PlainEntry> keyPrefixes = new ArrayList<>();
        final List<TranslationGroup> groups = new ArrayList<>();
    }
}
