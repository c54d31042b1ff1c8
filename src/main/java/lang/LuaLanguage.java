/*
 * Gives the editor a Lua language through two paths. LuaAnalyzer rescans the full text with a
 * Scanner that tracks line and column, records one span per token through a Marker, and pairs
 * opener and closer keywords into code blocks on a stack. getIndentAdvance makes a lighter count
 * over one line of the same opener and closer words and brackets to decide the indent after Enter.
 * The word sets and packed style values are static and shared by both paths. The analyzer and the
 * pair table are created once for each language instance, and destroy releases the analyzer.
 */
package lang;

import androidx.annotation.NonNull;

import com.welrelio.Colors;

import io.github.rosemoe.sora.lang.EmptyLanguage;
import io.github.rosemoe.sora.lang.analysis.AnalyzeManager;
import io.github.rosemoe.sora.lang.analysis.SimpleAnalyzeManager;
import io.github.rosemoe.sora.lang.styling.CodeBlock;
import io.github.rosemoe.sora.lang.styling.MappedSpans;
import io.github.rosemoe.sora.lang.styling.Styles;
import io.github.rosemoe.sora.lang.styling.TextStyle;
import io.github.rosemoe.sora.text.ContentReference;
import io.github.rosemoe.sora.widget.SymbolPairMatch;
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The Lua language of the file editor (FileIde): highlights keywords, function names, strings
 * (also [[long]] ones), numbers, comments (also --[[long]] ones), true/false/nil and operators,
 * draws block lines from function/do/if/repeat to their end/until, indents after a line that
 * opens a block, and closes brackets and quotes.
 */
public class LuaLanguage extends EmptyLanguage {

    /**
     * true, false and nil are left out so that CONSTANTS can colour them. A word is checked
     * against this set first, so a keyword never gets the constant or function style.
     */
    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList(
            "and", "break", "do", "else", "elseif", "end", "for", "function", "goto", "if", "in",
            "local", "not", "or", "repeat", "return", "then", "until", "while"));
    private static final Set<String> CONSTANTS = new HashSet<>(Arrays.asList("true", "false", "nil"));
    /**
     * OPENERS and CLOSERS drive both the code-block pairing and the indent count. while, for and
     * then are not openers, so "while x do" counts once through do and "if x then" counts once
     * through if. elseif opens nothing, and until closes a repeat.
     */
    private static final Set<String> OPENERS = new HashSet<>(Arrays.asList("function", "do", "if", "repeat"));
    private static final Set<String> CLOSERS = new HashSet<>(Arrays.asList("end", "until"));

    /**
     * Each style is a long packed by TextStyle.makeStyle, and the forms with flags set keywords
     * bold and comments italic.
     */
    private static final long NORMAL = TextStyle.makeStyle(Colors.TEXT);
    private static final long KEYWORD = TextStyle.makeStyle(EditorColorScheme.KEYWORD, 0, true, false, false);
    private static final long FUNCTION = TextStyle.makeStyle(EditorColorScheme.FUNCTION_NAME);
    private static final long STRING = TextStyle.makeStyle(Colors.STRING);
    private static final long NUMBER = TextStyle.makeStyle(Colors.NUMBER);
    private static final long CONSTANT = TextStyle.makeStyle(Colors.BOOLEAN);
    private static final long COMMENT = TextStyle.makeStyle(Colors.COMMENT, 0, false, true, false);
    private static final long SYMBOL = TextStyle.makeStyle(Colors.SYMBOL);

    private final LuaAnalyzer analyzer = new LuaAnalyzer();
    private final SymbolPairMatch pairs = new SymbolPairMatch.DefaultSymbolPairs();

    @NonNull
    @Override
    public AnalyzeManager getAnalyzeManager() {
        return analyzer;
    }

    @Override
    public SymbolPairMatch getSymbolPairs() {
        return pairs;
    }

    /** One indent step (4 spaces) after text that leaves a block or bracket open. */
    @Override
    public int getIndentAdvance(@NonNull ContentReference content, int line, int column) {
        // Only the text left of the cursor is counted. For example, "if a then f(" gives +1 for if
        // and +1 for "(", a balance of 2 and an advance of 4. "end)" gives -2, and a negative
        // balance yields 0, not an outdent.
        String text = content.getLine(line).substring(0, column);
        int balance = 0;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // A "--" ends the scan, so brackets or words in a trailing comment never count.
            if (c == '-' && text.startsWith("--", i)) {
                break;
            } else if (c == '"' || c == '\'') {
                // Text inside quotes is skipped so that a bracket or keyword inside a string does
                // not change the balance.
                i = skipQuoted(text, i);
                continue;
            } else if (Character.isLetter(c) || c == '_') {
                // The whole identifier is read, so "endpoint" is not taken as end. The continue
                // avoids the i++ because i already stands after the word.
                int start = i;
                while (i < text.length() && isIdentifierPart(text.charAt(i))) i++;
                String word = text.substring(start, i);
                if (OPENERS.contains(word)) balance++;
                else if (CLOSERS.contains(word)) balance--;
                continue;
            } else if (c == '{' || c == '(') {
                balance++;
            } else if (c == '}' || c == ')') {
                balance--;
            }
            i++;
        }
        // Any positive balance gives exactly one step of 4, whatever its size.
        return balance > 0 ? 4 : 0;
    }

    @Override
    public void destroy() {
        analyzer.destroy();
    }

    private static boolean isIdentifierPart(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    // index after the closing quote of the string starting at start (or the end of text)
    private static int skipQuoted(String text, int start) {
        char quote = text.charAt(start);
        int i = start + 1;
        while (i < text.length() && text.charAt(i) != quote) {
            // A backslash skips the escaped character too, so \" does not end the string. This
            // jump can pass the end of the text, which the min below clamps.
            i += text.charAt(i) == '\\' ? 2 : 1;
        }
        return Math.min(text.length(), i + 1);
    }

    /** Highlights the whole text again after each change, on the manager's own thread. */
    private static final class LuaAnalyzer extends SimpleAnalyzeManager<Void> {

        @Override
        protected Styles analyze(StringBuilder text, Delegate<Void> delegate) {
            Scanner s = new Scanner(text);
            MappedSpans.Builder spans = new MappedSpans.Builder(1024);
            Styles styles = new Styles();
            // Holds the line and column of each opener not yet closed. A closer pops the latest
            // one, and a closer with nothing open is ignored.
            ArrayDeque<int[]> open = new ArrayDeque<>();
            // The identifier just before the current token. Any other non-whitespace token resets
            // it to empty, so in "function foo" foo gets the function style, while a newline
            // between the two keeps the link.
            String previousWord = "";
            Marker mark = new Marker(spans);
            // On cancellation the loop stops early, and the spans built so far are still finished
            // and returned.
            while (!s.atEnd() && !delegate.isCancelled()) {
                char c = s.peek();
                int line = s.line, column = s.column;
                if (c == '\n') {
                    s.next();
                    // Points the Marker at the new line so that its first token can add a leading
                    // normal span.
                    mark.lineStart = s.line;
                } else if (Character.isWhitespace(c)) {
                    s.next();
                } else if (c == '-' && s.peekAt(1) == '-') {
                    // The comment span starts at the dashes. If a long bracket follows, the
                    // comment may run over several lines. Otherwise it stops before the newline,
                    // which is left for the loop.
                    mark.add(line, column, COMMENT);
                    s.skip(2);
                    int level = s.longBracketLevel();
                    if (level >= 0) {
                        s.skipLongBracket(level, spans, COMMENT);
                    } else {
                        while (!s.atEnd() && s.peek() != '\n') s.next();
                    }
                } else if (c == '[' && s.longBracketLevel() >= 0) {
                    mark.add(line, column, STRING);
                    s.skipLongBracket(s.longBracketLevel(), spans, STRING);
                } else if (c == '"' || c == '\'') {
                    // A short string ends at its matching quote or at the end of the line, so an
                    // unclosed quote colours only the rest of that line. A backslash takes the
                    // next character with it.
                    mark.add(line, column, STRING);
                    s.next();
                    while (!s.atEnd() && s.peek() != c && s.peek() != '\n') {
                        if (s.peek() == '\\') s.next();
                        if (!s.atEnd()) s.next();
                    }
                    if (!s.atEnd() && s.peek() == c) s.next();
                } else if (Character.isDigit(c) || (c == '.' && Character.isDigit(s.peekAt(1)))) {
                    mark.add(line, column, NUMBER);
                    s.skipNumber();
                } else if (Character.isLetter(c) || c == '_') {
                    // word() has already consumed the identifier, so nextNonSpace looks past it.
                    // Only spaces and tabs are skipped, so a "(" on the next line does not make
                    // the word a function.
                    String word = s.word();
                    long style;
                    if (KEYWORDS.contains(word)) {
                        style = KEYWORD;
                    } else if (CONSTANTS.contains(word)) {
                        style = CONSTANT;
                    } else if (previousWord.equals("function") || s.nextNonSpace() == '(') {
                        style = FUNCTION;
                    } else {
                        style = NORMAL;
                    }
                    mark.add(line, column, style);
                    if (OPENERS.contains(word)) {
                        open.push(new int[]{line, column});
                    } else if (CLOSERS.contains(word) && !open.isEmpty()) {
                        int[] start = open.pop();
                        if (line > start[0] + 1) {
                            CodeBlock block = styles.obtainNewBlock();
                            block.startLine = start[0];
                            block.startColumn = start[1];
                            block.endLine = line;
                            block.endColumn = column;
                            styles.addCodeBlock(block);
                        }
                    }
                    previousWord = word;
                    // The continue bypasses the reset at the bottom of the loop, so this word
                    // stays previousWord for the next token.
                    continue;
                } else {
                    mark.add(line, column, SYMBOL);
                    s.next();
                }
                if (!Character.isWhitespace(c)) previousWord = "";
            }
            // Passes the last line the scanner reached, so the builder covers lines up to there.
            spans.determine(s.line);
            styles.spans = spans.build();
            styles.finishBuilding();
            return styles;
        }
    }

    /**
     * Adds the span of each token; a line whose first token is not at column 0 starts with the
     * normal style, so a comment or string does not colour the next line's indent.
     */
    private static final class Marker {
        final MappedSpans.Builder spans;
        /**
         * The line whose first token is still to come, or -1 once that token is marked. Starting
         * at 0 covers the first line.
         */
        int lineStart = 0;

        Marker(MappedSpans.Builder spans) {
            this.spans = spans;
        }

        void add(int line, int column, long style) {
            // For example, "  -- x" on a new line adds NORMAL at column 0 and then COMMENT at 2,
            // so the indent keeps the normal colour.
            if (lineStart == line && column > 0) {
                spans.addIfNeeded(line, 0, NORMAL);
            }
            lineStart = -1;
            spans.addIfNeeded(line, column, style);
        }
    }

    /** Walks the text one character at a time, keeping the line and column. */
    private static final class Scanner {
        final CharSequence text;
        /**
         * index is the offset into text. line and column stay correct only while the scanner moves
         * through next, never by changing index directly.
         */
        int index, line, column;

        Scanner(CharSequence text) {
            this.text = text;
        }

        boolean atEnd() {
            return index >= text.length();
        }

        char peek() {
            return text.charAt(index);
        }

        char peekAt(int offset) {
            int i = index + offset;
            // Returns '\0' past the end so that lookahead tests fail without separate bounds
            // checks.
            return i < text.length() ? text.charAt(i) : '\0';
        }

        /**
         * Must not be called at the end of the text: it reads the current character to choose
         * between starting a new line and stepping the column.
         */
        void next() {
            if (text.charAt(index) == '\n') {
                line++;
                column = 0;
            } else {
                column++;
            }
            index++;
        }

        void skip(int count) {
            for (int i = 0; i < count && !atEnd(); i++) next();
        }

        String word() {
            int start = index;
            while (!atEnd() && isIdentifierPart(peek())) next();
            return text.subSequence(start, index).toString();
        }

        char nextNonSpace() {
            int i = index;
            while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t')) i++;
            return i < text.length() ? text.charAt(i) : '\0';
        }

        void skipNumber() {
            // A hex number uses p for its exponent and a decimal number uses e. A sign is taken
            // only right after that letter, so "1e-5" is one token but "1-5" stops at the minus.
            // In "0x1e-2" the e counts as a hex digit, so the minus ends the number. Letters and
            // dots are taken loosely, so "12abc" is one number token.
            boolean hex = peek() == '0' && (peekAt(1) == 'x' || peekAt(1) == 'X');
            if (hex) skip(2);
            while (!atEnd()) {
                char c = peek();
                boolean exponent = hex ? (c == 'p' || c == 'P') : (c == 'e' || c == 'E');
                if (exponent && (peekAt(1) == '+' || peekAt(1) == '-')) {
                    skip(2);
                } else if (Character.isLetterOrDigit(c) || c == '.') {
                    next();
                } else {
                    break;
                }
            }
        }

        /** The level of a long bracket ("[[" is 0, "[=[" is 1...) starting here, or -1. */
        int longBracketLevel() {
            if (atEnd() || peek() != '[') return -1;
            // For "[==[" the loop counts two "=" and finds "[" at offset 3, returning 2. "[=x"
            // returns -1.
            int level = 0;
            while (peekAt(level + 1) == '=') level++;
            return peekAt(level + 1) == '[' ? level : -1;
        }

        /** Skips a long bracket of the given level, marking each further line it covers. */
        void skipLongBracket(int level, MappedSpans.Builder spans, long style) {
            // Steps over the opening bracket, which is level + 2 characters long.
            skip(level + 2);
            while (!atEnd()) {
                // A close needs "]" here and another "]" at offset level + 1, with only "="
                // between them. At level 1 "]=]" closes but "]]" does not.
                if (peek() == ']' && peekAt(level + 1) == ']') {
                    boolean closes = true;
                    for (int i = 1; i <= level; i++) {
                        if (peekAt(i) != '=') closes = false;
                    }
                    if (closes) {
                        skip(level + 2);
                        return;
                    }
                }
                boolean newline = peek() == '\n';
                next();
                // After each newline inside the bracket the style is added again at column 0, so
                // the next line starts in the same style. An unclosed bracket runs to the end of
                // the text.
                if (newline) spans.addIfNeeded(line, 0, style);
            }
        }
    }
}
