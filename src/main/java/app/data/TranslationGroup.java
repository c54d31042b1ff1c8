package app.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One value translation group of the config package (Lua {@code ValueTranslation}): the keys
 * whose values are translated and the value pairs (English to Chinese).
 */
public class TranslationGroup {
    public List<String> codes = new ArrayList<>();
    public HashMap<String, String> translations = new HashMap<>();
    public boolean enabled;
    public boolean injectBlock;
}
