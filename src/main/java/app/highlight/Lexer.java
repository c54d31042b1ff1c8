package app.highlight;

/**
 * Tokenizer of mod .ini text. Each call of {@link #nextToken()} moves past the previous token;
 * the new one is text[tokenStart, tokenStart + tokenLength). The caller may reset text, length,
 * tokenStart and tokenLength to tokenize another text or part of it.
 */
public final class Lexer {
    public CharSequence text;
    public int length;
    public int tokenStart;
    public int tokenLength;

    public Lexer(String text) {
        this.text = text;
        this.length = text.length();
    }

    private char charAt(int i) {
        return i < length ? text.charAt(i) : '\0';
    }

    public TokenType nextToken() {
        tokenStart += tokenLength;
        tokenLength = 0;
        if (tokenStart >= length) {
            return TokenType.EOF;
        }
        char ch = text.charAt(tokenStart);
        tokenLength = 1;
        switch (ch) {
            case ' ':
            case '\t':
            case '\f':
                while (tokenStart + tokenLength < length) {
                    char next = text.charAt(tokenStart + tokenLength);
                    if (next != ' ' && next != '\t' && next != '\f') {
                        break;
                    }
                    tokenLength++;
                }
                return TokenType.WHITESPACE;
            case '\r':
                if (charAt(tokenStart + 1) == '\n') {
                    tokenLength = 2;
                }
                return TokenType.NEWLINE;
            case '\n':
                return TokenType.NEWLINE;
            case '#':
                return scanHash();
            case '/':
                if (charAt(tokenStart + 1) == '*') {
                    return scanLongComment();
                }
                return TokenType.DIV;
            case '"':
                return scanQuoted('"', TokenType.STRING);
            case '\'':
                return scanQuoted('\'', TokenType.CHARACTER_LITERAL);
            case ':':
                return TokenType.COLONS;
            case '*':
                return TokenType.MULT;
            case '.':
                return TokenType.DOT;
            case '-':
                return TokenType.MINUS;
            case '(':
                return TokenType.LPAREN;
            case ')':
                return TokenType.RPAREN;
            case '{':
                return TokenType.LBRACE;
            case '}':
                return TokenType.RBRACE;
            case '[':
                return TokenType.LBRACK;
            case ']':
                return TokenType.RBRACK;
            case ';':
                return TokenType.SEMICOLON;
            case ',':
                return TokenType.COMMA;
            case '=':
                return TokenType.EQ;
            case '>':
                return TokenType.GT;
            case '<':
                return TokenType.LT;
            case '!':
                return TokenType.NOT;
            case '~':
                return TokenType.COMP;
            case '?':
                return TokenType.QUESTION;
            case '&':
                return TokenType.AND;
            case '|':
                return TokenType.OR;
            case '+':
                return TokenType.PLUS;
            case '^':
                return TokenType.XOR;
            case '%':
                return TokenType.MOD;
            case '@':
                return TokenType.AT;
            default:
                if (ch >= '0' && ch <= '9') {
                    return scanNumber();
                }
                if (isWordPart(ch)) {
                    return scanWord();
                }
                return TokenType.OPERATOR;
        }
    }

    private static boolean isWordPart(char ch) {
        return ch == '_' || Character.isLetterOrDigit(ch);
    }

    private static boolean isHex(char ch) {
        return (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F');
    }

    /**
     * "#" followed by exactly 6 or 8 hex digits is a colour; any other "#" starts a comment that
     * runs to the end of the line.
     */
    private TokenType scanHash() {
        int end = tokenStart + 1;
        while (end < length && isHex(text.charAt(end))) {
            end++;
        }
        int digits = end - tokenStart - 1;
        if ((digits == 6 || digits == 8) && (end >= length || !isWordPart(text.charAt(end)))) {
            tokenLength = end - tokenStart;
            return TokenType.TEXT;
        }
        end = tokenStart + 1;
        while (end < length && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
            end++;
        }
        tokenLength = end - tokenStart;
        return TokenType.LINE_COMMENT;
    }

    /**
     * From "/*" to the first following "*&#47;", or to the end of the text when it is not closed.
     */
    private TokenType scanLongComment() {
        int end = tokenStart + 2;
        while (end + 1 < length) {
            if (text.charAt(end) == '*' && text.charAt(end + 1) == '/') {
                tokenLength = end + 2 - tokenStart;
                return TokenType.LONG_COMMENT_COMPLETE;
            }
            end++;
        }
        tokenLength = length - tokenStart;
        return TokenType.LONG_COMMENT_INCOMPLETE;
    }

    /**
     * A quoted run ends at the closing quote or at the end of the line; a backslash escapes the
     * character after it.
     */
    private TokenType scanQuoted(char quote, TokenType type) {
        int end = tokenStart + 1;
        while (end < length) {
            char ch = text.charAt(end);
            if (ch == '\n' || ch == '\r') {
                break;
            }
            end++;
            if (ch == '\\' && end < length && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
                end++;
            } else if (ch == quote) {
                break;
            }
        }
        tokenLength = end - tokenStart;
        return type;
    }

    /**
     * Digits with an optional fraction. Letters right after the digits make the whole run a word,
     * e.g. "2x".
     */
    private TokenType scanNumber() {
        int end = tokenStart;
        while (end < length && Character.isDigit(text.charAt(end))) {
            end++;
        }
        if (end < length && isWordPart(text.charAt(end))) {
            return scanWord();
        }
        TokenType type = TokenType.INTEGER_LITERAL;
        if (end + 1 < length && text.charAt(end) == '.' && Character.isDigit(text.charAt(end + 1))) {
            end++;
            while (end < length && Character.isDigit(text.charAt(end))) {
                end++;
            }
            type = TokenType.FLOATING_POINT_LITERAL;
        }
        tokenLength = end - tokenStart;
        return type;
    }

    /**
     * A run of letters, digits and "_". "true"/"false" and their translations "真"/"假" are
     * booleans; a word with any letter outside ASCII is TEXT.
     */
    private TokenType scanWord() {
        int end = tokenStart;
        boolean ascii = true;
        while (end < length && isWordPart(text.charAt(end))) {
            if (text.charAt(end) > 127) {
                ascii = false;
            }
            end++;
        }
        tokenLength = end - tokenStart;
        String word = text.subSequence(tokenStart, end).toString();
        if (word.equals("true") || word.equals("真")) {
            return TokenType.TRUE;
        }
        if (word.equals("false") || word.equals("假")) {
            return TokenType.FALSE;
        }
        return ascii ? TokenType.IDENTIFIER : TokenType.TEXT;
    }
}
