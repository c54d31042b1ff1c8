package app.data;

/**
 * One key translation of the config package (Lua {@code KeyTranslation}).
 */
public class PlainEntry {
    public String key = "";
    public String value = "";
    public boolean enabled;
}
