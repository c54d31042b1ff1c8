/*
 * Builds editor completions for RwmodEditor. requireAutoComplete takes the identifier fragment
 * before the cursor and filters the CompletionSource keywords by a suffix or regex pattern test
 * against a context string. It then turns each surviving keyword into a snippet item with a
 * resolved icon and publishes it. When the highlighter holds an identifier table, a second pass
 * over LocalKeywordSource adds more items and sets a comparator. getIndentAdvance and
 * computeIndent count braces to size new indentation. The provider also serves as the editor
 * Language, returning the highlighter as analyzer and fixed quote, newline and symbol-pair
 * handlers.
 */
package app.highlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.welrelio.RwmodEditor;
import com.welrelio.TextUtil;
import com.galnero.Main;
import com.galnero2.R;

import app.data.KeywordConfig;
import app.data.KeyWordInfo;

import a7.QuoteHandler;

import d2.CompletionSource;

import io.github.rosemoe.sora.lang.EmptyLanguage;
import io.github.rosemoe.sora.lang.Language;
import io.github.rosemoe.sora.lang.QuickQuoteHandler;
import io.github.rosemoe.sora.lang.analysis.AnalyzeManager;
import io.github.rosemoe.sora.lang.completion.Comparators;
import io.github.rosemoe.sora.lang.completion.CompletionItem;
import io.github.rosemoe.sora.lang.completion.CompletionPublisher;
import io.github.rosemoe.sora.lang.completion.SimpleSnippetCompletionItem;
import io.github.rosemoe.sora.lang.completion.SnippetDescription;
import io.github.rosemoe.sora.lang.completion.snippet.parser.CodeSnippetParser;
import io.github.rosemoe.sora.lang.format.Formatter;
import io.github.rosemoe.sora.lang.smartEnter.NewlineHandler;
import io.github.rosemoe.sora.text.CharPosition;
import io.github.rosemoe.sora.text.ContentReference;
import io.github.rosemoe.sora.util.MyCharacter;
import io.github.rosemoe.sora.widget.SymbolPairMatch;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.assets.FileLoader;

import o4.LocalKeywordSource;

import p1.BraceHandler;

/**
 * Completion provider for RwmodEditor. Each request runs a pattern pass over the CompletionSource
 * keywords and then, if the highlighter has an identifier table, a second pass over the
 * LocalKeywordSource keywords.
 */
public final class RwmodCompletionProvider implements Language {
    public final Context context;
    public final CompletionSource source;
    public final RwmodHighlighter highlighter;
    public final SharedPreferences settings;
    public final SharedPreferences colorPrefs;
    public LocalKeywordSource localSource;
    /**
     * Replaced wholesale by each requireAutoComplete call with that call's matched keyword list,
     * so it always reflects the most recent request.
     */
    public CopyOnWriteArrayList candidates = new CopyOnWriteArrayList<>();
    public final QuoteHandler quoteHandler = new QuoteHandler();
    /**
     * Refreshed from the "提示方式" setting (default true) on each request. When true, title and tip
     * match by substring; when false, every field must equal the typed word.
     */
    public boolean hintMode = false;
    /**
     * The newline handler array is built once per provider, and the BraceHandler receives this
     * provider.
     */
    public final NewlineHandler[] newlineHandlers = {new BraceHandler(this)};

    /**
     * The completion source, highlighter and local source are all built around the same editor or
     * its context. Both preference files are opened with mode 0, which is Context.MODE_PRIVATE.
     */
    public RwmodCompletionProvider(RwmodEditor editor) {
        this.context = editor.getContext();
        this.source = new CompletionSource(editor);
        this.localSource = new LocalKeywordSource(context);
        this.highlighter = new RwmodHighlighter(editor);
        this.settings = context.getSharedPreferences("set", 0);
        this.colorPrefs = context.getSharedPreferences("color", 0);
    }

    /**
     * After destroy, localSource is null, so requireAutoComplete skips the local pass until a new
     * source is assigned.
     */
    @Override public final void destroy() { localSource = null; }
    /**
     * The same highlighter is also read in requireAutoComplete, where its identifiers field
     * decides whether the local pass runs.
     */
    @Override public final AnalyzeManager getAnalyzeManager() { return highlighter; }
    @Override public final int getInterruptionLevel() { return INTERRUPTION_LEVEL_STRONG; }
    /**
     * A fresh DefaultSymbolPairs is built on every call rather than cached.
     */
    @Override public final SymbolPairMatch getSymbolPairs() { return new SymbolPairMatch.DefaultSymbolPairs(); }
    /**
     * Returning false tells the editor to indent with spaces, which matches the four-column steps
     * from computeIndent.
     */
    @Override public final boolean useTab() { return false; }
    /**
     * A shared no-op formatter, so formatting requests leave the text unchanged.
     */
    @Override public final Formatter getFormatter() { return EmptyLanguage.EmptyFormatter.INSTANCE; }
    
    @Override
    public final QuickQuoteHandler getQuickQuoteHandler() {
        // The same QuoteHandler instance is returned on every call.
        return quoteHandler;
    }
    
    @Override
    public final NewlineHandler[] getNewlineHandlers() {
        // The same array instance, built at field initialization, is handed out on every call.
        return newlineHandlers;
    }

    @Override
    public final int getIndentAdvance(ContentReference content, int line, int column) {
        // Only the text left of the cursor is measured. column must not exceed the line length, or
        // substring throws. For example, "if (a) { x {" before the cursor gives depth 2 and an
        // advance of 8.
        content.validateAccess();
        String text = content.getLine(line);
        return computeIndent(text.substring(0, column));
    }

    @Override
    public final void requireAutoComplete(ContentReference content, CharPosition pos, CompletionPublisher cb, Bundle extraArguments) {
        int col = pos.column;
        int line = pos.line;
        content.validateAccess();
        String text = content.getLine(line);
        
        // Walks left from the cursor while the previous character can be part of an identifier.
        // For the line "  foo.bar" with the cursor at column 9, col stops at 6 because '.' ends
        // the walk, so triggerWord is "bar".
        while (col > 0 && MyCharacter.isJavaIdentifierPart(text.charAt(col - 1))) {
            col--;
        }
        String triggerWord = text.substring(col, pos.column);
        
        source.prepare();
        CopyOnWriteArrayList<KeywordConfig> matched = new CopyOnWriteArrayList<>();
        source.prepare();
        CopyOnWriteArrayList<KeywordConfig> filtered = new CopyOnWriteArrayList<>();
        source.codeUtil.getLineText();
        // textKey is the context string that the keyword patterns are tested against.
        String textKey = source.codeUtil.getTranslationLine(source.keyUtil, 1);
        
        String checkStr;
        // Drops as many trailing characters as the trigger word has, so patterns see the text
        // before the word being typed. With textKey "unit.hp" and trigger "hp", checkStr is
        // "unit.". If textKey is no longer than the trigger, the trigger itself is tested instead.
        if (textKey.length() > triggerWord.length()) {
            checkStr = textKey.substring(0, textKey.length() - triggerWord.length());
        } else {
            checkStr = triggerWord;
        }
        
        for (KeywordConfig kw : source.keywords) {
            // Patterns of length 0 or 1 never take part in matching.
            if (kw.pattern.length() <= 1) continue;
            String pat = kw.pattern;
            
            // a ".*:" prefix marks a regular expression, other patterns match the line's end
            if (pat.startsWith(".*:")) {
                // Everything after the three-character prefix is the regex. A bare ".*:" leaves an
                // empty regex, and the keyword is skipped.
                String regex = pat.length() > 3 ? pat.substring(3, pat.length()) : "";
                if (!regex.isEmpty() && TextUtil.isMatchedWithRegex(checkStr, regex)) {
                    // visible is written onto the shared KeywordConfig object, so it persists in
                    // source.keywords between requests. It is true only when nothing has been
                    // typed yet.
                    if (!triggerWord.isEmpty()) {
                        kw.visible = false;
                    } else {
                        kw.visible = true;
                    }
                } else {
                    continue;
                }
            } else if (checkStr.endsWith(pat)) {
                if (!triggerWord.isEmpty()) {
                    kw.visible = false;
                } else {
                    kw.visible = true;
                }
            } else {
                continue;
            }
            
            // filtered keeps the order of source.keywords, and that order is the order items are
            // published in.
            filtered.add(kw);
        }
        
        matched.addAll(filtered);
        // When no pattern matches, fallbackKeywords are used unfiltered. Their visible flags are
        // not set in this request, so they keep whatever value earlier requests left.
        if (matched.size() == 0) {
            source.prepare();
            matched.addAll(source.fallbackKeywords);
        }
        
        this.candidates = matched;
        this.hintMode = this.settings.getBoolean("提示方式", true);
        
        // Tests the night-mode bits of the current configuration, so the chosen key and default
        // follow the system theme at request time.
        boolean isDark = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        int defaultColor = isDark ? Color.parseColor("#ffffff") : Color.parseColor("#000000");
        String darkKey = isDark ? "暗99" : "亮100";
        colorPrefs.getInt(darkKey, defaultColor);
        
        for (KeywordConfig item : matched) {
            Drawable icon = null;
            
            // The icon names "a" to "z" map to bundled letter drawables. Any other value is
            // treated as an archive entry or a Glide source.
            switch (item.icon) {
                case "a": icon = context.getDrawable(R.drawable.ic_alpha_a); break;
                case "b": icon = context.getDrawable(R.drawable.ic_alpha_b); break;
                case "c": icon = context.getDrawable(R.drawable.ic_alpha_c); break;
                case "d": icon = context.getDrawable(R.drawable.ic_alpha_d); break;
                case "e": icon = context.getDrawable(R.drawable.ic_alpha_e); break;
                case "f": icon = context.getDrawable(R.drawable.ic_alpha_f); break;
                case "g": icon = context.getDrawable(R.drawable.ic_alpha_g); break;
                case "h": icon = context.getDrawable(R.drawable.ic_alpha_h); break;
                case "i": icon = context.getDrawable(R.drawable.ic_alpha_i); break;
                case "j": icon = context.getDrawable(R.drawable.ic_alpha_j); break;
                case "k": icon = context.getDrawable(R.drawable.ic_alpha_k); break;
                case "l": icon = context.getDrawable(R.drawable.ic_alpha_l); break;
                case "m": icon = context.getDrawable(R.drawable.ic_alpha_m); break;
                case "n": icon = context.getDrawable(R.drawable.ic_alpha_n); break;
                case "o": icon = context.getDrawable(R.drawable.ic_alpha_o); break;
                case "p": icon = context.getDrawable(R.drawable.ic_alpha_p); break;
                case "q": icon = context.getDrawable(R.drawable.ic_alpha_q); break;
                case "r": icon = context.getDrawable(R.drawable.ic_alpha_r); break;
                case "s": icon = context.getDrawable(R.drawable.ic_alpha_s); break;
                case "t": icon = context.getDrawable(R.drawable.ic_alpha_t); break;
                case "u": icon = context.getDrawable(R.drawable.ic_alpha_u); break;
                case "v": icon = context.getDrawable(R.drawable.ic_alpha_v); break;
                case "w": icon = context.getDrawable(R.drawable.ic_alpha_w); break;
                case "x": icon = context.getDrawable(R.drawable.ic_alpha_x); break;
                case "y": icon = context.getDrawable(R.drawable.ic_alpha_y); break;
                case "z": icon = context.getDrawable(R.drawable.ic_alpha_z); break;
                default:
                    // "zip:" icons come from the config archive, anything else is loaded through Glide
                    try {
                        if (item.icon.startsWith("zip:")) {
                            FileLoader loader = new FileLoader(1);
                            try {
                                Main mainApp = (Main) context.getApplicationContext();
                                // substring(4) drops the "zip:" prefix, leaving the entry name
                                // inside 配置包路径.
                                byte[] imgData = loader.readEntry(mainApp.配置包路径, item.icon.substring(4));
                                // Missing entry data and undecodable bytes both fall back to the
                                // braces icon. iconLoaded is set only when a bitmap was actually
                                // produced.
                                if (imgData != null) {
                                    Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                                    if (bmp != null) {
                                        item.iconLoaded = true;
                                        icon = new BitmapDrawable(null, bmp);
                                    } else {
                                        icon = context.getDrawable(R.drawable.ic_code_braces);
                                    }
                                } else {
                                    icon = context.getDrawable(R.drawable.ic_code_braces);
                                }
                            } catch (Exception e) {
                                icon = context.getDrawable(R.drawable.ic_code_braces);
                            }
                        } else {
                            RequestManager requestManager = Glide.with(context);
                            RequestBuilder<Drawable> request = requestManager.asDrawable().load(item.icon);
                            // submit().get() blocks the thread running requireAutoComplete until
                            // Glide finishes or fails. A failure is caught below and replaced with
                            // the braces icon.
                            FutureTarget<Drawable> future = request.submit();
                            icon = future.get();
                            item.iconLoaded = true;
                        }
                    } catch (Exception e) {
                        // This outer catch covers Glide failures. The archive branch already
                        // handles its own exceptions inside.
                        icon = context.getDrawable(R.drawable.ic_code_braces);
                    }
                    break;
            }
            
            // The local names are crossed with the fields: caption holds item.tag and detail
            // holds item.title. The tests below go by the local names.
            String caption = item.tag;
            String detail = item.title;
            String hint = item.tip;
            
            // Every field and the trigger are lowercased, so all comparisons below ignore case.
            String kwLower = triggerWord.toLowerCase();
            String capLower = caption.toLowerCase();
            String detailLower = detail.toLowerCase();
            String hintLower = hint.toLowerCase();
            
            boolean shouldShow = false;
            // An item whose title and tip are both empty is never shown, even when injectBlock is
            // set.
            if (!detailLower.isEmpty() || !hintLower.isEmpty()) {
                boolean matchesAny = false;
                if (!kwLower.isEmpty()) {
                    // Example with trigger "hp" and title "maxHp": with hintMode on, "maxhp"
                    // contains "hp" and the item shows. With hintMode off, it shows only if tag,
                    // title or tip equals "hp".
                    if (!hintMode) {
                        matchesAny = (!capLower.isEmpty() && capLower.equals(kwLower))
                                  || (!detailLower.isEmpty() && detailLower.equals(kwLower))
                                  || (!hintLower.isEmpty() && hintLower.equals(kwLower));
                    } else {
                        matchesAny = (!capLower.isEmpty() && capLower.equals(kwLower))
                                  || (!detailLower.isEmpty() && detailLower.contains(kwLower))
                                  || (!hintLower.isEmpty() && hintLower.contains(kwLower));
                    }
                }
                // With nothing typed, matchesAny stays false, so only items with injectBlock
                // that matched a pattern with an empty trigger get through.
                shouldShow = matchesAny || (item.injectBlock && item.visible);
            }
            
            if (shouldShow) {
                // The label is item.title and the snippet is parsed from item.text. Passing the
                // trigger length with deleteSelected true makes the snippet replace the characters
                // already typed.
                String insertText = item.getInsertText();
                CompletionItem completionItem;
                // Only the constructor differs between these branches. Without an icon, the item
                // is built with no drawable.
                if (icon != null) {
                    completionItem = new SimpleSnippetCompletionItem(item.title, insertText, icon, new SnippetDescription(triggerWord.length(), CodeSnippetParser.parse(item.text), true));
                } else {
                    SnippetDescription description = new SnippetDescription(triggerWord.length(), CodeSnippetParser.parse(item.text), true);
                    completionItem = new SimpleSnippetCompletionItem(item.title, insertText, description);
                }
                // Items are published one at a time in filtered order. No comparator has been set
                // at this point.
                cb.addItem(completionItem);
            }
        }
        
        // The local pass runs only while the highlighter holds an identifier table and the provider has
        // not been destroyed.
        if (highlighter.identifiers != null && localSource != null) {
            LocalKeywordSource ls = localSource;
            List localResults;
            // With nothing typed, the local pass contributes no items, but addItems and
            // setComparator below still run with the empty list.
            if (triggerWord.length() == 0) {
                localResults = Collections.emptyList();
            } else {
                ArrayList localMatched = new ArrayList();
                // The local source keeps its own hintMode, read from its own settings, so the two
                // passes can match differently.
                ls.hintMode = ls.settings.getBoolean("提示方式", true);
                
                boolean isDark2 = (ls.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                int defColor = isDark2 ? Color.parseColor("#ffffff") : Color.parseColor("#000000");
                String darkKey2 = isDark2 ? "暗99" : "亮100";
                ls.colorPrefs.getInt(darkKey2, defColor);
                
                // Icons are resolved exactly as in the pattern pass, including blocking Glide
                // loads and the braces fallback.
                for (KeyWordInfo kw : ls.keywords) {
                    Drawable icon;
                    switch (kw.icon) {
                        case "a": icon = ls.context.getDrawable(R.drawable.ic_alpha_a); break;
                        case "b": icon = ls.context.getDrawable(R.drawable.ic_alpha_b); break;
                        case "c": icon = ls.context.getDrawable(R.drawable.ic_alpha_c); break;
                        case "d": icon = ls.context.getDrawable(R.drawable.ic_alpha_d); break;
                        case "e": icon = ls.context.getDrawable(R.drawable.ic_alpha_e); break;
                        case "f": icon = ls.context.getDrawable(R.drawable.ic_alpha_f); break;
                        case "g": icon = ls.context.getDrawable(R.drawable.ic_alpha_g); break;
                        case "h": icon = ls.context.getDrawable(R.drawable.ic_alpha_h); break;
                        case "i": icon = ls.context.getDrawable(R.drawable.ic_alpha_i); break;
                        case "j": icon = ls.context.getDrawable(R.drawable.ic_alpha_j); break;
                        case "k": icon = ls.context.getDrawable(R.drawable.ic_alpha_k); break;
                        case "l": icon = ls.context.getDrawable(R.drawable.ic_alpha_l); break;
                        case "m": icon = ls.context.getDrawable(R.drawable.ic_alpha_m); break;
                        case "n": icon = ls.context.getDrawable(R.drawable.ic_alpha_n); break;
                        case "o": icon = ls.context.getDrawable(R.drawable.ic_alpha_o); break;
                        case "p": icon = ls.context.getDrawable(R.drawable.ic_alpha_p); break;
                        case "q": icon = ls.context.getDrawable(R.drawable.ic_alpha_q); break;
                        case "r": icon = ls.context.getDrawable(R.drawable.ic_alpha_r); break;
                        case "s": icon = ls.context.getDrawable(R.drawable.ic_alpha_s); break;
                        case "t": icon = ls.context.getDrawable(R.drawable.ic_alpha_t); break;
                        case "u": icon = ls.context.getDrawable(R.drawable.ic_alpha_u); break;
                        case "v": icon = ls.context.getDrawable(R.drawable.ic_alpha_v); break;
                        case "w": icon = ls.context.getDrawable(R.drawable.ic_alpha_w); break;
                        case "x": icon = ls.context.getDrawable(R.drawable.ic_alpha_x); break;
                        case "y": icon = ls.context.getDrawable(R.drawable.ic_alpha_y); break;
                        case "z": icon = ls.context.getDrawable(R.drawable.ic_alpha_z); break;
                        default:
                            try {
                                if (kw.icon.startsWith("zip:")) {
                                    FileLoader loader = new FileLoader(1);
                                    try {
                                        Main mainApp = (Main) ls.context.getApplicationContext();
                                        byte[] imgData = loader.readEntry(mainApp.配置包路径, kw.icon.substring(4));
                                        if (imgData != null) {
                                            Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                                            if (bmp != null) {
                                                kw.iconLoaded = true;
                                                icon = new BitmapDrawable(null, bmp);
                                            } else {
                                                icon = ls.context.getDrawable(R.drawable.ic_code_braces);
                                            }
                                        } else {
                                            icon = ls.context.getDrawable(R.drawable.ic_code_braces);
                                        }
                                    } catch (Exception e) {
                                        icon = ls.context.getDrawable(R.drawable.ic_code_braces);
                                    }
                                } else {
                                    RequestManager requestManager = Glide.with(ls.context);
                                    RequestBuilder<Drawable> request = requestManager.asDrawable().load(kw.icon);
                                    FutureTarget<Drawable> future = request.submit();
                                    icon = future.get();
                                    kw.iconLoaded = true;
                                }
                            } catch (Exception e) {
                                icon = ls.context.getDrawable(R.drawable.ic_code_braces);
                            }
                            break;
                    }
                    
                    String detailText = kw.tag;
                    String capText = kw.title;
                    String descText = kw.tip;
                    String triggerLower = triggerWord.toLowerCase();
                    String detailLower = detailText.toLowerCase();
                    String capLower = capText.toLowerCase();
                    String descLower = descText.toLowerCase();
                    
                    boolean shouldShow = false;
                    // Here title (capText) or tip must be non-empty, and the tag (detailText) is
                    // always compared exactly.
                    if (!capLower.isEmpty() || !descLower.isEmpty()) {
                        boolean matchesAny = false;
                        if (!triggerLower.isEmpty()) {
                            if (!ls.hintMode) {
                                matchesAny = (!detailLower.isEmpty() && detailLower.equals(triggerLower))
                                          || (!capLower.isEmpty() && capLower.equals(triggerLower))
                                          || (!descLower.isEmpty() && descLower.equals(triggerLower));
                            } else {
                                matchesAny = (!detailLower.isEmpty() && detailLower.equals(triggerLower))
                                          || (!capLower.isEmpty() && capLower.contains(triggerLower))
                                          || (!descLower.isEmpty() && descLower.contains(triggerLower));
                            }
                        }
                        // Unlike the pattern pass, injectBlock alone is enough here, because no
                        // pattern decides a visible flag for local keywords.
                        shouldShow = matchesAny || kw.injectBlock;
                    }
                    
                    if (shouldShow) {
                        String insertText = kw.getInsertText();
                        CompletionItem completionItem;
                        if (icon != null) {
                            // Local items show kw.title as their label, as the pattern pass does.
                            completionItem = new SimpleSnippetCompletionItem(kw.title, insertText, icon, new SnippetDescription(triggerWord.length(), CodeSnippetParser.parse(kw.text), true));
                        } else {
                            SnippetDescription description = new SnippetDescription(triggerWord.length(), CodeSnippetParser.parse(kw.text), true);
                            completionItem = new SimpleSnippetCompletionItem(kw.title, insertText, description);
                        }
                        // Local items are collected first so they can be handed to the comparator
                        // builder and published together.
                        localMatched.add(completionItem);
                    }
                }
                localResults = localMatched;
            }
            
            // The comparator is built from the content, cursor position and local list. Because it
            // is set only inside this branch, requests that skip the local pass set no comparator
            // here.
            Comparator<CompletionItem> cmp =
                    Comparators.getCompletionItemComparator(content, pos, localResults);
            cb.addItems(localResults);
            cb.setComparator(cmp);
        }
    }
    
    // indentation grows by four columns per opening brace and shrinks by four per closing one
    public final int computeIndent(String text) {
        // Depth counts LBRACE and RBRACE tokens from the Lexer, so each unclosed brace adds four
        // columns.
        Lexer lexer = new Lexer(text);
        int depth = 0;
        while (true) {
            TokenType tok = lexer.nextToken();
            if (tok == TokenType.EOF) {
                // The loop ends only at EOF. Excess closing braces make depth negative, which
                // clamps to 0: "}}" gives 0 and "{{}" gives 4.
                return Math.max(0, depth) * 4;
            }
            if (tok == TokenType.LBRACE) {
                depth++;
            }
            if (tok == TokenType.RBRACE) {
                depth--;
            }
        }
    }
}
