package app.highlight;

import java.util.List;

/**
 * State the highlighter carries from one line to the next: 0 = normal text, 1 = inside a "/*"
 * comment. hasBraces and identifiers describe the line itself.
 */
public final class LineState {
    public int state = 0;
    public boolean hasBraces = false;
    public List<String> identifiers = null;

    /**
     * Two states are equal when the next line would be tokenized the same way after them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LineState)) {
            return false;
        }
        LineState other = (LineState) o;
        return state == other.state && hasBraces == other.hasBraces;
    }

    @Override
    public int hashCode() {
        return state * 31 + (hasBraces ? 1 : 0);
    }
}
