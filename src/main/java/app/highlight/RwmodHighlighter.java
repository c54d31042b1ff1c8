package app.highlight;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.widget.KeywordStyleCache;

import com.welrelio.Colors;
import com.welrelio.RwmodEditor;
import com.welrelio.TextUtil;
import com.galnero.Main;

import io.github.rosemoe.sora.lang.analysis.AsyncIncrementalAnalyzeManager;
import io.github.rosemoe.sora.lang.analysis.IncrementalAnalyzeManager;
import io.github.rosemoe.sora.lang.analysis.StyleReceiver;
import io.github.rosemoe.sora.lang.brackets.SimpleBracketsCollector;
import io.github.rosemoe.sora.lang.completion.IdentifierAutoComplete;
import io.github.rosemoe.sora.lang.styling.CodeBlock;
import io.github.rosemoe.sora.lang.styling.Span;
import io.github.rosemoe.sora.lang.styling.SpanFactory;
import io.github.rosemoe.sora.lang.styling.TextStyle;
import io.github.rosemoe.sora.lang.styling.color.EditorColor;
import io.github.rosemoe.sora.lang.styling.span.SpanClickableUrl;
import io.github.rosemoe.sora.lang.styling.span.SpanExtAttrs;
import io.github.rosemoe.sora.text.Content;
import io.github.rosemoe.sora.text.ContentReference;
import io.github.rosemoe.sora.util.IntPair;
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

import app.data.KeywordEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RwmodHighlighter extends AsyncIncrementalAnalyzeManager<LineState, Token> {
    public static final Pattern URL_PATTERN =
            Pattern.compile(
                    "https?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)");

    public final ThreadLocal<Lexer> lexers = new ThreadLocal<>();
    public final KeywordStyleCache styleCache;
    public final IdentifierAutoComplete.SyncIdentifiers identifiers = new IdentifierAutoComplete.SyncIdentifiers();

    public RwmodHighlighter(RwmodEditor editor) {
        this.styleCache = new KeywordStyleCache(editor);
    }

    public static void tokenizeUrls(
            CharSequence segment, int offset, TokenType tokenType, List<Token> spans) {
        Matcher matcher = URL_PATTERN.matcher(segment);
        int urlLast = 0;
        while (urlLast < segment.length() && matcher.find(urlLast)) {
            int urlStart = matcher.start();
            int urlEnd = matcher.end();
            if (urlStart > urlLast) {
                spans.add(new Token(tokenType, offset + urlLast));
            }
            spans.add(new Token(tokenType, offset + urlStart, matcher.group()));
            urlLast = urlEnd;
        }
        if (urlLast != segment.length()) {
            spans.add(new Token(tokenType, offset + urlLast, segment.toString(), 0));
        }
    }

    public final int tokenizeSegment(
            CharSequence buffer, int startOffset, List<Token> spans, LineState state) {
        Lexer lexer;
        TokenType tokenType;
        synchronized (this) {
            lexer = this.lexers.get();
            if (lexer == null) {
                lexer = new Lexer("");
                this.lexers.set(lexer);
            }
        }
        if (buffer == null) {
            throw new IllegalArgumentException();
        }
        lexer.text = buffer;
        lexer.tokenLength = 0;
        lexer.length = buffer.length();
        lexer.tokenStart = startOffset;
        do {
            tokenType = lexer.nextToken();
            if (tokenType == TokenType.EOF) {
                return 0;
            }
            if (lexer.tokenLength < 1000) {
                tokenizeUrls(
                        lexer.text.subSequence(
                                lexer.tokenStart, lexer.tokenLength + lexer.tokenStart),
                        lexer.tokenStart,
                        tokenType,
                        spans);
            } else {
                spans.add(new Token(tokenType, lexer.tokenStart));
            }
            if (tokenType == TokenType.LBRACE || tokenType == TokenType.RBRACE) {
                state.hasBraces = true;
            }
            if (tokenType == TokenType.IDENTIFIER) {
                CharSequence content =
                        lexer.text.subSequence(
                                lexer.tokenStart, lexer.tokenLength + lexer.tokenStart);
                if (state.identifiers == null) {
                    state.identifiers = new ArrayList();
                }
                if (content instanceof String) {
                    state.identifiers.add((String) content);
                } else {
                    state.identifiers.add(content.toString());
                }
            }
        } while (tokenType != TokenType.LONG_COMMENT_INCOMPLETE);
        return 1;
    }

    @Override
    public final LineState getInitialState() {
        return new LineState();
    }

    @Override
    public final List<Span> generateSpansForLine(IncrementalAnalyzeManager.LineTokenizeResult<LineState, Token> lineTokens) {
        List<Span> spans = new ArrayList<>();

        List<Token> toks = lineTokens.tokens;
        for (int i = 0, toksSize = toks.size(); i < toksSize; i++) {
            Token token = toks.get(i);
            long fontStyle;

            // Styles are chosen by the token type
            switch (token.type) {
                case OPERATOR:
                case DIV:
                case MULT:
                case DOT:
                case MINUS:
                case LPAREN:
                case RPAREN:
                case LBRACE:
                case RBRACE:
                case SEMICOLON:
                case COMMA:
                case EQ:
                case GT:
                case LT:
                case NOT:
                case COMP:
                case QUESTION:
                case AND:
                case OR:
                case PLUS:
                case XOR:
                case MOD:
                case AT:
                    fontStyle = TextStyle.makeStyle(Colors.SYMBOL, 0, false, false, false);
                    break;
                case INTEGER_LITERAL:
                case CHARACTER_LITERAL:
                case FLOATING_POINT_LITERAL:
                    fontStyle = TextStyle.makeStyle(Colors.NUMBER, 0, false, false, false);
                    break;
                case COLONS:
                    fontStyle = TextStyle.makeStyle(Colors.COLONS, 0, true, false, false);
                    break;
                case STRING:
                    fontStyle = TextStyle.makeStyle(Colors.STRING, 0, true, false, false);
                    break;
                case LBRACK:
                case RBRACK:
                    fontStyle = TextStyle.makeStyle(Colors.NODE, 0, true, false, false);
                    break;
                case TRUE:
                case FALSE:
                    fontStyle = TextStyle.makeStyle(Colors.BOOLEAN, 0, true, false, false);
                    break;
                case WHITESPACE:
                case NEWLINE:
                    TextStyle.checkColorId(EditorColorScheme.TEXT_NORMAL);
                    fontStyle = EditorColorScheme.TEXT_NORMAL;
                    break;
                case LONG_COMMENT_COMPLETE:
                case LONG_COMMENT_INCOMPLETE:
                case LINE_COMMENT:
                    fontStyle = TextStyle.makeStyle(Colors.COMMENT, 0, false, true, false, true);
                    break;
                default:
                    TextStyle.checkColorId(Colors.TEXT);
                    fontStyle = Colors.TEXT;
                    break;
            }

            Span span = SpanFactory.obtain(token.offset, fontStyle);

            // Rebuild the keyword lookup whenever the configured keyword list changes size
            KeywordStyleCache cache = this.styleCache;
            CopyOnWriteArrayList entries = ((Main) cache.context.getApplicationContext()).extraList;
            if (entries.size() != cache.entries.size()) {
                cache.entries = new CopyOnWriteArrayList(entries);
                cache.regexEntries.clear();
                cache.plainEntries.clear();
                for (KeywordEntry entry : (CopyOnWriteArrayList<KeywordEntry>) cache.entries) {
                    if (entry.isRegex) {
                        cache.regexEntries.add(entry);
                        continue;
                    }
                    cache.plainEntries.put(entry.pattern, entry);
                }
            }

            ConcurrentHashMap plainEntries = cache.plainEntries;
            String text = token.text;
            Context context = cache.context;
            KeywordEntry keyword = null;
            Span custom = null;
            if (plainEntries.containsKey(text)) {
                keyword = (KeywordEntry) cache.plainEntries.get(text);
            } else if (!Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$").matcher(text).matches()) {
                for (Object candidate : cache.regexEntries) {
                    if (TextUtil.isMatchedWithRegex(text, ((KeywordEntry) candidate).pattern)) {
                        keyword = (KeywordEntry) candidate;
                        break;
                    }
                }
            } else {
                // Hex color literal: shown on its own color with a readable text color
                String hex;
                if (text.startsWith("#")) {
                    hex = text.substring(1);
                } else {
                    hex = text;
                }
                boolean darkColor;
                if (hex.length() == 6) {
                    int red = Integer.parseInt(hex.substring(0, 2), 16);
                    int green = Integer.parseInt(hex.substring(2, 4), 16);
                    darkColor = (Integer.parseInt(hex.substring(4, 6), 16) * 0.0722F
                            + (green * 0.7152F + red * 0.2126F)) / 255.0F < 0.9F;
                } else if (hex.length() != 8) {
                    darkColor = false;
                } else {
                    // The alpha part does not affect the brightness
                    Integer.parseInt(hex.substring(0, 2), 16);
                    int red = Integer.parseInt(hex.substring(2, 4), 16);
                    int green = Integer.parseInt(hex.substring(4, 6), 16);
                    darkColor = (Integer.parseInt(hex.substring(6, 8), 16) * 0.0722F
                            + (green * 0.7152F + red * 0.2126F)) / 255.0F < 0.9F;
                }
                int foreground = darkColor ? Colors.WHITE : Colors.BLACK;
                int background = cache.getColorId(Color.parseColor(text));
                custom = SpanFactory.obtain(token.offset,
                        TextStyle.makeStyle(foreground, background, true, false, false));
            }

            if (keyword != null) {
                boolean night = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                int foregroundIndex = cache.getColorId(night ? keyword.darkForeground : keyword.lightForeground);
                int colorIndex = cache.getColorId(night ? keyword.darkBackground : keyword.lightBackground);
                custom = SpanFactory.obtain(token.offset,
                        TextStyle.makeStyle(foregroundIndex, colorIndex,
                                keyword.bold, keyword.italic, keyword.strikethrough));
                if (keyword.underline) {
                    custom.setUnderlineColor(new EditorColor(TextStyle.getForegroundColorId(custom.getStyle())));
                }
            }

            if (custom != null) {
                span = custom;
            }
            String label = token.label;
            if (label != null) {
                span.setSpanExt(SpanExtAttrs.EXT_INTERACTION_INFO, new SpanClickableUrl(label));
                span.setUnderlineColor(new EditorColor(TextStyle.getForegroundColorId(span.getStyle())));
            }
            spans.add(span);
        }

        return spans;
    }

    @Override
    public final boolean stateEquals(LineState state, LineState another) {
        return state.equals(another);
    }

    @Override
    public final void reset(ContentReference content, Bundle extraArguments) {
        super.reset(content, extraArguments);
        this.identifiers.clear();
    }

    @Override
    public final void onAddState(LineState state) {
        if (state.identifiers != null) {
            for (String str : state.identifiers) {
                this.identifiers.identifierIncrease(str);
            }
        }
    }

    @Override
    public final void onAbandonState(LineState state) {
        if (state.identifiers != null) {
            for (String key : state.identifiers) {
                identifiers.identifierDecrease(key);
            }
        }
    }

    @Override
    public final List<CodeBlock> computeBlocks(Content myText, AsyncIncrementalAnalyzeManager<LineState, Token>.CodeBlockAnalyzeDelegate cancelChecker) {
        int index;

        Stack stackBraces = new Stack();
        List<CodeBlock> result = new ArrayList<>();

        SimpleBracketsCollector brackets = new SimpleBracketsCollector();
        Stack stackBrackets = new Stack();

        int maxLine = 0;
        int line = 0;
        for (index = 0; index < myText.getLineCount() && cancelChecker.isNotCancelled(); index++) {

            int depth;
            List<Token> fTokens;
            IncrementalAnalyzeManager.LineTokenizeResult<LineState, Token> lineToks = getState(index);

            LineState fState = lineToks.state;

            int stateValue = fState.state;
            fTokens = lineToks.tokens;

            if ((stateValue == 0) || ((stateValue == 1) && fTokens.size() > 1)) {
                depth = 1;
            } else {
                depth = 0;
            }

            if (fState.hasBraces || depth != 0) {
                tokenLoop:
                for (int i = 0; i < fTokens.size(); i++) {
                    Token curToken = fTokens.get(i);

                    if (curToken.type == TokenType.LBRACE) {
                        if (stackBraces.isEmpty()) {
                            if (line > maxLine) {
                                maxLine = line;
                            }
                            line = 0;
                        }
                        line++;
                        CodeBlock fPair = new CodeBlock();
                        fPair.startLine = index;
                        fPair.startColumn = curToken.offset;
                        stackBraces.push(fPair);
                    } else if (curToken.type == TokenType.RBRACE
                            && !stackBraces.isEmpty()) {
                        CodeBlock fPair = (CodeBlock) stackBraces.pop();
                        fPair.endLine = index;
                        fPair.endColumn = curToken.offset;
                        if (fPair.startLine != index) {
                            result.add(fPair);
                        }
                    }

                    int parensPriority;

                    if (curToken.type == TokenType.LBRACE
                            || curToken.type == TokenType.RBRACE) {
                        parensPriority = 3;
                    } else if (curToken.type == TokenType.LBRACK ||
                            curToken.type == TokenType.RBRACK) {
                        parensPriority = 2;
                    } else if (curToken.type == TokenType.LPAREN ||
                            curToken.type == TokenType.RPAREN) {
                        parensPriority = 1;
                    } else {
                        parensPriority = 0;
                    }

                    if (parensPriority > 0) {
                        if (curToken.type == TokenType.LBRACE ||
                                curToken.type == TokenType.LBRACK ||
                                curToken.type == TokenType.LPAREN) {
                            stackBrackets.push(IntPair.pack(parensPriority,
                                    myText.getCharIndex(index, curToken.offset)));
                        } else if (!stackBrackets.isEmpty()) {
                            Long pop = (Long) stackBrackets.pop();
                            // The high 32 bits hold the bracket kind
                            if ((int) (pop.longValue() >> 32) != parensPriority) {
                                if (parensPriority != 3) {
                                    continue;
                                }
                                do {
                                    if (stackBrackets.isEmpty()) {
                                        continue tokenLoop;
                                    }
                                    pop = (Long) stackBrackets.pop();
                                } while ((int) (pop.longValue() >> 32) != 3);
                            }
                            brackets.add(
                                    IntPair.getSecond(pop),
                                    myText.getCharIndex(index, curToken.offset));
                        }
                    }
                }
            }
        }
        if (cancelChecker.isNotCancelled()) {
            StyleReceiver styleReceiver = getReceiver();
            if (styleReceiver != null) {
                styleReceiver.updateBracketProvider(this, brackets);
            }
        }
        return result;
    }

    @Override
    public final IncrementalAnalyzeManager.LineTokenizeResult<LineState, Token> tokenizeLine(CharSequence lineText, LineState state, int lineIndex) {
        List<Token> tokens = new ArrayList<>();
        LineState newState = new LineState();
        int fIntState = state.state;
        if (fIntState == 0) {
            fIntState = tokenizeSegment(lineText, 0, tokens, newState);
        } else if (fIntState == 1) {
            char lastCh = '\u0000';
            char curCh = '\u0000';
            int i = 0;
            // Scan for the "*/" that closes the comment
            while ((lastCh != '*' || curCh != '/') && i < lineText.length()) {
                char charAt = lineText.charAt(i);
                i++;
                lastCh = curCh;
                curCh = charAt;
            }
            long encodedEnd = 0;

            if (lastCh == '*' && curCh == '/') {
                if (i < 1000) {
                    tokenizeUrls(lineText.subSequence(0, i), 0,
                            TokenType.LONG_COMMENT_COMPLETE, tokens);
                } else {
                    tokens.add(new Token(TokenType.LONG_COMMENT_COMPLETE, 0));
                }

                encodedEnd = IntPair.pack(0, i);
            } else {
                if (i < 1000) {
                    tokenizeUrls(lineText.subSequence(0, i), 0,
                            TokenType.LONG_COMMENT_INCOMPLETE, tokens);
                } else {
                    tokens.add(new Token(TokenType.LONG_COMMENT_INCOMPLETE, 0));
                }
                encodedEnd = IntPair.pack(1, i);
            }

            int multiline =
                    (int) (encodedEnd >> 32);
            int middleIndex = IntPair.getSecond(encodedEnd);
            if (multiline == 0) {
                fIntState = tokenizeSegment(lineText, middleIndex, tokens, newState);
            } else {
                fIntState = 1;
            }
        } else {
            fIntState = 0;
        }
        if (tokens.isEmpty()) {
            tokens.add(new Token(TokenType.UNKNOWN, 0));
        }
        newState.state = fIntState;
        return new IncrementalAnalyzeManager.LineTokenizeResult<>(newState, tokens);
    }
}
