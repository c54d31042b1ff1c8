package app.data;

/**
 * One global completion keyword (Lua {@code GlobalKeyWord}, and the zip resource names): offered
 * when the line before the typed word ends with pattern (or fully matches the regular expression
 * after a ".*:" prefix). title is the label shown, tag must equal the typed word, tip describes the
 * keyword and text is the snippet inserted. visible and iconLoaded are set by the completion code.
 */
public class KeywordConfig {
    public String pattern = "";
    public String title = "";
    public String tip = "";
    public String tag = "";
    public String text = "";
    public String icon = "";
    public String version = "";
    public int priority;
    public boolean injectBlock;
    public boolean visible;
    public boolean iconLoaded;

    /** The description shown beside the label: the tip, followed by the version when one is set. */
    public String getInsertText() {
        return version.isEmpty() ? tip : tip + " " + version;
    }

    @Override
    public String toString() {
        return "{pattern:" + pattern + ",title:" + title + ",tip:" + tip + ",tag:" + tag
                + ",text:" + text + ",icon:" + icon + ",priority:" + priority + ",version:" + version
                + ",injectBlock:" + injectBlock + "}";
    }
}
