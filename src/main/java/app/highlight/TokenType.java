package app.highlight;

/**
 * Token kinds of mod .ini text, as returned by {@link Lexer#nextToken()}. The highlighter picks a
 * style per kind.
 */
public enum TokenType {
    /** A punctuation character with no kind of its own, such as "$" or "\\". */
    OPERATOR,
    /** A word with letters outside ASCII (e.g. a translated key), or a "#RRGGBB[AA]" colour. */
    TEXT,
    /** The ":" between a key and its value. */
    COLONS,
    WHITESPACE,
    NEWLINE,
    UNKNOWN,
    EOF,
    LONG_COMMENT_COMPLETE,
    LONG_COMMENT_INCOMPLETE,
    LINE_COMMENT,
    DIV,
    MULT,
    IDENTIFIER,
    INTEGER_LITERAL,
    DOT,
    MINUS,
    STRING,
    CHARACTER_LITERAL,
    LPAREN,
    RPAREN,
    LBRACE,
    RBRACE,
    LBRACK,
    RBRACK,
    SEMICOLON,
    COMMA,
    EQ,
    GT,
    LT,
    NOT,
    COMP,
    QUESTION,
    AND,
    OR,
    PLUS,
    XOR,
    MOD,
    FLOATING_POINT_LITERAL,
    AT,
    TRUE,
    FALSE
}
