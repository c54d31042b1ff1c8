/*
 * Holds one highlighted token: its type and start offset in the line, an optional label that
 * becomes a clickable link span, and text that keyword and hex color matching read.
 */
package app.highlight;

public final class Token {
    public final int offset;
    public final TokenType type;

    public String label;

    /**
     * Stays empty unless the four-argument constructor sets it.
     */
    public String text;

    public Token(final TokenType type, final int offset) {
        this.text = "";
        this.type = type;
        this.offset = offset;
    }

    public Token(final TokenType type, final int offset, final String label) {
        this.text = "";
        this.type = type;
        this.offset = offset;
        this.label = label;
    }

    // The int argument only distinguishes this constructor from the labelled one
    public Token(final TokenType type, final int offset, final String text, final int variant) {
        this.text = "";
        this.type = type;
        this.offset = offset;
        this.label = null;
        this.text = text;
    }
}
