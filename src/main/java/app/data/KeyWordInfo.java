package app.data;

/**
 * One completion keyword of a section (Lua {@code NodeKeyWord}): offered inside section nodeName
 * on lines that fully match matchRule. title is the label shown, tag must equal the typed word,
 * tip describes the keyword and text is the snippet inserted.
 */
public class KeyWordInfo {
    public String nodeName = "";
    public String matchRule = "";
    public String title = "";
    public String tip = "";
    public String tag = "";
    public String text = "";
    public String icon = "";
    public String version = "";
    public int priority;
    public boolean injectBlock;
    public boolean iconLoaded;

    /** The description shown beside the label: the tip, followed by the version when one is set. */
    public String getInsertText() {
        return version.isEmpty() ? tip : tip + " " + version;
    }

    @Override
    public String toString() {
        return "{node:" + nodeName + ",rule:" + matchRule + ",title:" + title + ",tip:" + tip
                + ",tag:" + tag + ",text:" + text + ",icon:" + icon + ",priority:" + priority
                + ",version:" + version + ",injectBlock:" + injectBlock + "}";
    }
}
