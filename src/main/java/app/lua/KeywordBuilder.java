package app.lua;

/**
 * The fields of one Lua {@code JsonKeyWord()} builder, read back as keyword JSON by toJson.
 */
public final class KeywordBuilder {
    public String tag = "";
    public String title = "";
    public String tip = "";
    public String text = "";
    public String version = "";
    public String icon = "";
    public int priority;
}
