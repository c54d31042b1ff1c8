/*
 * Handles Enter between "{" and "}". matchesRequirement checks the trimmed text on each side of
 * the cursor. handleNewline builds the text to insert: a new line for the cursor and a line for
 * the closing brace, each indented by the line's leading whitespace plus the provider's
 * computeIndent of its half. Both methods split the same line at the cursor column.
 */
package p1;

import app.highlight.RwmodCompletionProvider;

import io.github.rosemoe.sora.lang.smartEnter.NewlineHandleResult;
import io.github.rosemoe.sora.lang.smartEnter.NewlineHandler;
import io.github.rosemoe.sora.lang.styling.Styles;
import io.github.rosemoe.sora.text.CharPosition;
import io.github.rosemoe.sora.text.Content;
import io.github.rosemoe.sora.text.TextUtils;

/**
 * Enter between "{" and "}" (spaces around the cursor aside) puts the cursor on an indented line
 * of its own and the "}" on the line after it.
 */
public final class BraceHandler implements NewlineHandler {
    private final RwmodCompletionProvider language;

    public BraceHandler(RwmodCompletionProvider language) {
        this.language = language;
    }

    @Override
    public boolean matchesRequirement(Content text, CharPosition position, Styles style) {
        String line = text.getLineString(position.line);
        String before = line.substring(0, position.column).trim();
        String after = line.substring(position.column).trim();
        // For example, "if (x) {  }" with the cursor between the braces matches, while "{a}" does
        // not.
        return before.endsWith("{") && after.startsWith("}");
    }

    @Override
    public NewlineHandleResult handleNewline(Content text, CharPosition position, Styles style, int tabSize) {
        String line = text.getLineString(position.line);
        String beforeText = line.substring(0, position.column);
        String afterText = line.substring(position.column);
        // The width of the line's leading whitespace, with a tab counted as tabSize.
        int count = TextUtils.countLeadingSpaceCount(beforeText, tabSize);
        int advanceBefore = language.computeIndent(beforeText);
        int advanceAfter = language.computeIndent(afterText);
        String closingIndent = TextUtils.createIndent(count + advanceAfter, tabSize, language.useTab());
        StringBuilder sb = new StringBuilder("\n")
                .append(TextUtils.createIndent(count + advanceBefore, tabSize, language.useTab()))
                .append('\n')
                .append(closingIndent);
        // The second value is how far back from the end of the inserted text the cursor lands.
        // Subtracting the closing indent plus one newline leaves the cursor at the end of the
        // middle line.
        return new NewlineHandleResult(sb, closingIndent.length() + 1);
    }
}
