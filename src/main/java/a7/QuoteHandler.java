/*
 * Wraps a one-line selection in double quotes when '"' is typed. The opening quote goes in first,
 * then the closing one, and the original text stays selected. Any other character, or a selection
 * over several lines, is left to the editor.
 */
package a7;

import io.github.rosemoe.sora.lang.QuickQuoteHandler;
import io.github.rosemoe.sora.lang.styling.Styles;
import io.github.rosemoe.sora.text.Content;
import io.github.rosemoe.sora.text.TextRange;

/**
 * Typing '"' over a selection within one line wraps the selection in quotes and keeps it
 * selected.
 */
public final class QuoteHandler implements QuickQuoteHandler {

    @Override
    public HandleResult onHandleTyping(String candidateCharacter, Content text, TextRange cursor, Styles style) {
        if ("\"".equals(candidateCharacter) && cursor.getStart().line == cursor.getEnd().line) {
            text.insert(cursor.getStart().line, cursor.getStart().column, "\"");
            // The opening quote shifted this line right by one, so a selection ending at column 7
            // now ends at 8.
            text.insert(cursor.getEnd().line, cursor.getEnd().column + 1, "\"");
            // The cursor's indexes predate both inserts. Adding 1 skips the opening quote, so the
            // range covers the original text, not the quotes.
            return new HandleResult(true, new TextRange(
                    text.getIndexer().getCharPosition(cursor.getStartIndex() + 1),
                    text.getIndexer().getCharPosition(cursor.getEndIndex() + 1)));
        }
        return HandleResult.NOT_CONSUMED;
    }
}
