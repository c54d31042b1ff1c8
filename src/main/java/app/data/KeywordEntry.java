package app.data;

/**
 * One highlight rule of the config package (Lua {@code CodeHighlight}): a token matched exactly,
 * or fully matched as a regular expression when isRegex is set, and the colours and font options
 * it is drawn with.
 */
public class KeywordEntry {
    public String pattern = "";
    public boolean isRegex;
    public int darkForeground;
    public int lightForeground;
    public int darkBackground;
    public int lightBackground;
    public boolean bold;
    public boolean italic;
    public boolean strikethrough;
    public boolean underline;
}
