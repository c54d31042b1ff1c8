package app.highlight;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.widget.r_2;

import app.analysis.AnalysisHost;
import app.analysis.TokenSpan;

import brace.BracePair;

import com.welrelio.Colors;
import com.welrelio.RwmodEditor;
import com.welrelio.TextUtil;
import com.galnero.Main;

import common.CommonUtils;

import holder.PopupHolder;

import io.github.rosemoe.sora.widget.s_2;

import app.data.KeywordEntry;

import link.LinkExtension;

import span.StyledSpan;

import style.SignUtil;

import symbol.IdentifierTable;

import task.CancelChecker;

import text.TextContent;
import text.TextLine;
import text.TextReference;

import underline.UnderlineExtension;

import util.ActivityList;
import util.CursorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RwmodHighlighter extends AnalysisHost {
    public static final Pattern URL_PATTERN =
            Pattern.compile(
                    "https?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)");

    public final ThreadLocal parserState = new ThreadLocal();
    public final r_2 colorScheme;
    public final IdentifierTable stateCache = new IdentifierTable(1);

    public RwmodHighlighter(RwmodEditor editor) {
        editor.getContext();
        new HashMap<>();
        new HashMap<>();
        this.colorScheme = new r_2(editor);
    }

    public static void tokenizeUrls(
            CharSequence segment, int offset, TokenType tokenType, ActivityList spans) {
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
            TextLine buffer, int startOffset, ActivityList spans, LineState state) {
        Lexer lexer;
        TokenType tokenType;
        synchronized (this) {
            lexer = (Lexer) this.parserState.get();
            if (lexer == null) {
                lexer = new Lexer("");
                this.parserState.set(lexer);
            }
        }
        if (buffer == null) {
            throw new IllegalArgumentException();
        }
        lexer.text = buffer;
        lexer.tokenLength = 0;
        lexer.length = buffer.count;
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
            }
        } while (tokenType != TokenType.LONG_COMMENT_INCOMPLETE);
        return 1;
    }

    @Override
    public final Object createState() {
        return new LineState();
    }

    @Override
    public final ActivityList generateSpans(TokenSpan lineTokens) {
        ActivityList spans = new ActivityList();

        List<Token> toks = lineTokens.tokens;
        for (int i = 0, toksSize = toks.size(); i < toksSize; i++) {
            Token token = toks.get(i);
            long fontStyle;

            // Styles are chosen by the ordinal of the token type
            switch (token.type.ordinal()) {
                case 0:
                case 10:
                case 11:
                case 14:
                case 15:
                case 18:
                case 19:
                case 20:
                case 21:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 92:
                    fontStyle = SignUtil.makeStyle(Colors.SYMBOL, 0, false, false, false);
                    break;
                case 13:
                case 17:
                case 38:
                    fontStyle = SignUtil.makeStyle(Colors.NUMBER, 0, false, false, false);
                    break;
                case 2:
                    fontStyle = SignUtil.makeStyle(Colors.COLONS, 0, true, false, false);
                    break;
                case 16:
                    fontStyle = SignUtil.makeStyle(Colors.STRING, 0, true, false, false);
                    break;
                case 22:
                case 23:
                    fontStyle = SignUtil.makeStyle(Colors.NODE, 0, true, false, false);
                    break;
                case 44:
                case 93:
                case 94:
                    fontStyle = SignUtil.makeStyle(Colors.BOOLEAN, 0, true, false, false);
                    break;
                case 3:
                case 4:
                    SignUtil.checkColorId(5);
                    fontStyle = 5;
                    break;
                case 7:
                case 8:
                case 9:
                    fontStyle = SignUtil.makeStyleWithFlags(Colors.COMMENT, 0, false, true, false, true);
                    break;
                default:
                    SignUtil.checkColorId(Colors.TEXT);
                    fontStyle = Colors.TEXT;
                    break;
            }

            StyledSpan duplicate = CommonUtils.createSpan(token.offset, fontStyle);

            // Rebuild the keyword lookup whenever the configured keyword list changes size
            r_2 scheme = this.colorScheme;
            CopyOnWriteArrayList entries = ((Main) ((Context) scheme.d).getApplicationContext()).keywordEntries;
            if (entries.size() != ((CopyOnWriteArrayList) scheme.e).size()) {
                scheme.e = entries;
                ((CopyOnWriteArrayList) scheme.g).clear();
                ((ConcurrentHashMap) scheme.f).clear();
                for (KeywordEntry entry : (CopyOnWriteArrayList<KeywordEntry>) scheme.e) {
                    if (entry.isRegex) {
                        ((CopyOnWriteArrayList) scheme.g).add(entry);
                        continue;
                    }
                    ((ConcurrentHashMap) scheme.f).put(entry.pattern, entry);
                }
            }

            ConcurrentHashMap plainEntries = (ConcurrentHashMap) scheme.f;
            String text = token.text;
            Context context = (Context) scheme.d;
            KeywordEntry keyword = null;
            StyledSpan custom = null;
            if (plainEntries.containsKey(text)) {
                keyword = (KeywordEntry) ((ConcurrentHashMap) scheme.f).get(text);
            } else if (!Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$").matcher(text).matches()) {
                for (Object candidate : (CopyOnWriteArrayList) scheme.g) {
                    if (TextUtil.isMatchedWithRegex(text, ((KeywordEntry) candidate).pattern)) {
                        keyword = (KeywordEntry) candidate;
                        break;
                    }
                }
            } else {
                // Hex color literal: shown on its own color with a readable text color
                scheme.b++;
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
                r_2.h(++scheme.b, Color.parseColor(text));
                custom = CommonUtils.createSpan(token.offset,
                        SignUtil.makeStyle(foreground, scheme.b, true, false, false));
            }

            if (keyword != null) {
                boolean night = (context.getResources().getConfiguration().uiMode & 0x30) == 32;
                r_2.h(++scheme.b, night ? keyword.darkForeground : keyword.lightForeground);
                r_2.h(++scheme.b, night ? keyword.darkBackground : keyword.lightBackground);
                int colorIndex = scheme.b;
                custom = CommonUtils.createSpan(token.offset,
                        SignUtil.makeStyle(colorIndex - 1, colorIndex,
                                keyword.bold, keyword.italic, keyword.strikethrough));
                if (keyword.underline) {
                    custom.setExtension(3, new UnderlineExtension(custom.getStyle()));
                }
            }

            if (custom != null) {
                duplicate = custom;
            }
            String label = token.label;
            if (label != null) {
                duplicate.setExtension(2, new LinkExtension(label));
                duplicate.setExtension(3, new UnderlineExtension(duplicate.getStyle()));
            }
            spans.add(duplicate);
        }

        return spans;
    }

    @Override
    public final boolean isSameState(Object object, Object object2) {
        return ((LineState) object).equals((LineState) object2);
    }

    @Override
    public final void onInit(TextReference mDispose, Bundle parent) {
        super.onInit(mDispose, parent);
        this.stateCache.clear();
    }

    @Override
    public final void addSymbols(Object symbols) {
        LineState lineState = (LineState) symbols;
        if (lineState.identifiers != null) {
            for (String str : (ArrayList<String>) lineState.identifiers) {
                this.stateCache.add(str);
            }
        }
    }

    @Override
    public final void removeSymbols(Object state) {
        LineState lineState = (LineState) state;
        if (lineState.identifiers != null) {
            for (String key : (ArrayList<String>) lineState.identifiers) {
                stateCache.remove(key);
            }
        }
    }

    @Override
    public final ActivityList computeBracePairs(TextContent myText, CancelChecker cancelChecker) {
        int index;

        Stack stackBraces = new Stack();
        ActivityList result = new ActivityList();

        PopupHolder holder = new PopupHolder(25);
        Stack stackBrackets = new Stack();

        int maxLine = 0;
        int line = 0;
        for (index = 0; index < myText.getLineCount() && cancelChecker.isNotCancelled(); index++) {

            int depth;
            List<Token> fTokens;
            TokenSpan lineToks = getLineTokens(index);

            LineState fState = (LineState) lineToks.state;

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
                        BracePair fPair = new BracePair();
                        fPair.startIndex = index;
                        fPair.startColumn = curToken.offset;
                        stackBraces.push(fPair);
                    } else if (curToken.type == TokenType.RBRACE
                            && !stackBraces.isEmpty()) {
                        BracePair fPair = (BracePair) stackBraces.pop();
                        fPair.endIndex = index;
                        fPair.endColumn = curToken.offset;
                        if (fPair.startIndex != index) {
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
                            stackBrackets.push(CursorUtils.pack(parensPriority,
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
                            holder.addPair(
                                    CursorUtils.getSecond(pop),
                                    myText.getCharIndex(index, curToken.offset));
                        }
                    }
                }
            }
        }
        if (cancelChecker.isNotCancelled()) {
            s_2 styleReceiver = (s_2) this.receiver;
            if (styleReceiver != null) {
                styleReceiver.b(this, holder);
            }
        }
        return result;
    }

    @Override
    public final TokenSpan tokenize(TextLine lineText, Object state) {
        LineState lineState = (LineState) state;
        ActivityList tokens = new ActivityList();
        LineState newState = new LineState();
        int fIntState = lineState.state;
        if (fIntState == 0) {
            fIntState = tokenizeSegment(lineText, 0, tokens, newState);
        } else if (fIntState == 1) {
            char lastCh = '\u0000';
            char curCh = '\u0000';
            int i = 0;
            // Scan for the "*/" that closes the comment
            while ((lastCh != '*' || curCh != '/') && i < lineText.count) {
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

                encodedEnd = CursorUtils.pack(0, i);
            } else {
                if (i < 1000) {
                    tokenizeUrls(lineText.subSequence(0, i), 0,
                            TokenType.LONG_COMMENT_INCOMPLETE, tokens);
                } else {
                    tokens.add(new Token(TokenType.LONG_COMMENT_INCOMPLETE, 0));
                }
                encodedEnd = CursorUtils.pack(1, i);
            }

            int multiline =
                    (int) (encodedEnd >> 32);
            int middleIndex = CursorUtils.getSecond(encodedEnd);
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
        return new TokenSpan(newState, tokens);
    }
}
