package app.lua;

/**
 * The colours and font options of one Lua {@code CodeHighlight} table. Each added rule copies
 * them, so later changes reach only rules added afterwards. firstOption to fourthOption are the
 * four arguments of CodeHighlight: bold, italic, strikethrough and underline.
 */
public final class KeywordConfig {
    public int darkForeground = 0xFFFFFFFF;
    public int lightForeground = 0xFF000000;
    public int darkBackground = 0;
    public int lightBackground = 0;
    public boolean firstOption;
    public boolean secondOption;
    public boolean thirdOption;
    public boolean fourthOption;
}
