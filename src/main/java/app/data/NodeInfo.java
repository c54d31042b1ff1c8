package app.data;

/**
 * One key-details entry of the config package (Lua {@code Details}): the section it belongs to,
 * the key (a regular expression when {@link #regex} is set) and the text shown for it.
 */
public class NodeInfo {
    public String nodeName = "";
    public String key = "";
    public String message = "";
    public boolean regex;
}
