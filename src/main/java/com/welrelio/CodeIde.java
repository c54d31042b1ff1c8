/*
 * Hosts a code editor Activity that loads the file named in its launch Intent, and tracks unsaved
 * changes by comparing an MD5 of the editor text against a baseline held in contentUtil.
 * Translating between the two language modes, saving, save-on-exit and diagnosis all run through
 * Translation(), which starts keyutil on a worker thread and applies the result according to a
 * mode constant. Each click, long press and content change calls updateNode(), which scans upward
 * from the cursor for a matching section and filters that section's keywords for completion. A
 * global layout listener sizes the symbol bar, the search panel and the editor's bottom padding
 * whenever the keyboard shows or hides. The MD5 baseline must be reset after every load or save,
 * or the save button and back-press prompt will misjudge whether the text changed.
 */
package com.welrelio;

import androidx.appcompat.app.AppCompatActivity;
import app.highlight.RwmodCompletionProvider;
import app.photo.KeyboardHeightWatcher;
import app.photo.KeyboardVisibilityListener;
import app.photo.TaskCallback;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.welrelio.event.Click;
import com.welrelio.event.ContentChange;
import com.welrelio.event.DoubleClick;
import com.welrelio.event.LongPress;
import com.milelia.AnnouncementPopup;
import com.milelia.TranslationsListPopup;
import com.milelia.LoadingPopup;
import com.galnero.Main;
import com.galnero.Main_Set;
import com.galnero2.R;

import util.KeyUtil;
import util.NodeKeywordUtil;
import util.NodeUtil;

import io.github.rosemoe.sora.widget.component.EditorAutoCompletion;
import completion.FuncComponentAdapter;

import io.github.rosemoe.sora.widget.SearchUtils;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.data.KeyWordInfo;
import app.data.NodeSection;

import io.github.rosemoe.sora.event.ClickEvent;
import io.github.rosemoe.sora.event.ContentChangeEvent;
import io.github.rosemoe.sora.event.DoubleClickEvent;
import io.github.rosemoe.sora.event.Unsubscribe;
import io.github.rosemoe.sora.event.LongPressEvent;

public  class CodeIde extends AppCompatActivity {

    /**
     * Mode constants passed to Translation(). They choose how the result string is applied:
     * TRANSLATION replaces the editor text, SAVE and BACK_SAVE write it through contentUtil, and
     * DIAGNOSIS replaces the text and then calls the engine's "diagnosis" function.
     */
    int TRANSLATION=0;
    int SAVE=1;
    int BACK_SAVE=2;

    int DIAGNOSIS=3;


    /**
     * Alias for this Activity, used inside anonymous classes, in MenuRefresh icon tinting and for
     * the exit dialog.
     */
    CodeIde context = this;

    Main main;

    MaterialToolbar toolbar;
    RwmodEditor codeedit;
    MenuItem undo , redo , save;
    LinearLayout utilsWindow;
    SearchUtils searchutils;
    SymbolUtils symbolutils;
    AppBarLayout appbar;
    /**
     * Set from contentUtil.getFile(); a null value makes onCreate call back().
     */
    Object CurrentFile;
    KeyUtil keyutil;
    ContentUtil contentUtil;

    TextView textL , textR;
    NodeUtil nodeutil;
    NodeKeywordUtil nodekeywordutil;
    SharedPreferences sp;
    LoadingPopup loading;
    CodeUtil codeutil;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codeedit);
        // The "set" preferences hold the flags read below: auto-translate, shortcut bar,
        // original-text translation, hints and save-on-exit.
        sp = getSharedPreferences("set", MODE_PRIVATE);
        toolbar = findViewById(R.id.toolbar);
        codeedit = findViewById(R.id.codeeditor);
        appbar = findViewById(R.id.appbar);
        textL = findViewById(R.id.textleft);
        textR = findViewById(R.id.textright);
        utilsWindow = findViewById(R.id.codeeditmain);


        // The search panel is attached first because SymbolUtils receives its query and replace
        // inputs along with the editor.
        searchutils = new SearchUtils(codeedit);//搜索工具
        utilsWindow.addView(searchutils.rootView);
        symbolutils = new SymbolUtils(utilsWindow, codeedit, new EditText[]{searchutils.queryInput, searchutils.replaceInput});
        codeedit.setSearchUtil(searchutils);

        setSupportActionBar(toolbar);//设置标题栏

        // All four helpers wrap the same editor instance, so cursor and text reads in updateNode
        // and getSelectData see the same state.
        nodeutil = new NodeUtil(codeedit);
        nodekeywordutil = new NodeKeywordUtil(codeedit);
        keyutil = new KeyUtil(codeedit);
        codeutil = new CodeUtil(codeedit);

        main = (Main) getApplication();
        main.registerActivity(this);
        // When a script engine already exists, it is pointed at this Activity and editor so its
        // callFunction calls act on the current screen.
        if (main.引擎 != null) {
            main.引擎.context = this;//改变lua上下文
            main.引擎.editor = codeedit;
        }


        //此处做文件判断
        String path = getIntent().getStringExtra("0");
        // The MD5 baseline is taken right after loading, so a freshly opened file counts as
        // unchanged in MenuRefresh and onBackPressed.
        contentUtil = new ContentUtil(this, path);
        contentUtil.setContent(codeedit);
        contentUtil.setTextMd5(MD5Util.md5(codeedit.getText().toString()));
        CurrentFile = contentUtil.getFile();
        codeedit.setFilePath(CurrentFile);

        setTitle(contentUtil.getFileName(CurrentFile));

        String info = getIntent().getStringExtra("1");
        // A matching extra "1" sets isExternalCall. back() then closes every activity registered
        // with main rather than only this one.
        if (info.equals("外部")) {
            isExternalCall = true;
        }
        if (CurrentFile == null) {
            // back() only asks the Activity to finish, so the rest of onCreate still runs for a
            // null file.
            back();
        }
        codeutil.init();
        updateNode();
        //自动补全

        FuncComponentAdapter componentAdapter = new FuncComponentAdapter();
        // The completion popup's item rendering is replaced by FuncComponentAdapter.
        EditorAutoCompletion component = codeedit.getComponent(EditorAutoCompletion.class);
        component.setAdapter(componentAdapter);

        // Click, double click and long press can each move the cursor, so each one recomputes the
        // node and the status texts.
        codeedit.setOnClick(new Click() {
            @Override
            public void onClick(ClickEvent event, Unsubscribe unsubscribe) {
                updateNode();
            }
        });

        codeedit.setOnDoubleClick(new DoubleClick() {
            @Override
            public void onDoubleClick(DoubleClickEvent event, Unsubscribe unsubscribe) {
                updateNode();
            }
        });

        codeedit.setOnLongPress(new LongPress() {
            @Override
            public void onLongPress(LongPressEvent event, Unsubscribe unsubscribe) {
                updateNode();
            }
        });

        codeedit.setOnContentChange(new ContentChange() {
            @Override
            public void onContentChange(ContentChangeEvent event, Unsubscribe unsubscribe) {
                // When "自动翻译" is on, the current line is translated into the current language
                // mode. After that, error markers are cleared, the node is refreshed and the undo,
                // redo and save states are recomputed.
                if (sp.getBoolean("自动翻译", false)) {
                    codeutil.translationLine(language);
                }
                codeutil.clearError();
                updateNode();
                MenuRefresh();
            }
        });


        View rootView = getWindow().getDecorView().getRootView();
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();

        // The watcher reports keyboard visibility and IME height on each global layout pass of the
        // decor view.
        viewTreeObserver.addOnGlobalLayoutListener(new KeyboardHeightWatcher(getWindow(), new KeyboardVisibilityListener() {
            @Override
            public void result(boolean isShowing, int statusBar, int imeHeight, int bottom) {

                // The symbol bar is shown or hidden only when the "快捷栏" preference is on (default
                // true). It is offset by the IME height minus the reported bottom inset.
                if (sp.getBoolean("快捷栏", true)) {
                    if (isShowing) {
                        symbolutils.show();
                        symbolutils.setOffsetY(imeHeight - bottom);
                    } else {
                        symbolutils.dismiss();
                    }
                }

                // The search panel is lifted above the keyboard only while the keyboard is up and
                // the symbol bar is hidden. Otherwise its bottom margin returns to 0.
                if (isShowing && !symbolutils.isShow()) {
                    searchutils.setBottomMargin(imeHeight - bottom);
                } else {
                    searchutils.setBottomMargin(0);
                }


                // The editor padding adds the IME height, the symbol bar height when shown and the
                // search panel height when it is not GONE. For example, 800 + 120 + 200 gives
                // 1120.
                int height = imeHeight;

                if (symbolutils.isShow()) {
                    height += symbolutils.getHeight();
                }

                if (searchutils.rootView.getVisibility() != View.GONE) {
                    height += searchutils.rootView.getHeight();
                }

                // The editor is updated only when the total changes, because this listener fires
                // on every layout pass.
                if (mIMEHeight != height) {
                    mIMEHeight = height;
                    codeedit.setImeHeight(height);
                }
            }
        }));


        // After 200 ms, if "原文翻译" is on, the text is translated to mode 2 and language is set to
        // match.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (sp.getBoolean("原文翻译", false)) {
                    Translation(2, TRANSLATION);
                    language = 2;
                }
            }
        }, 200);
    }


    boolean isExternalCall;


    /**
     * Last padding passed to codeedit.setImeHeight; it starts at 0.
     */
    int mIMEHeight = 0;


    /**
     * Current language mode of the editor text, either 1 or 2; TranslationAuto toggles between
     * them.
     */
    int language = 1;//1中2原文

    /**
     * 翻译核心
     */
    private void Translation(int language, int mode) {

        // One loading popup is created lazily and reused across calls; it is shown before work
        // starts and dismissed in result().
        if (loading == null) {
            loading = new LoadingPopup(CodeIde.this);
        }
        loading.showPopupWindow();




        TaskCallback taskCallback = new TaskCallback() {

            // The progress text prefix depends on the mode. SAVE and BACK_SAVE share the saving
            // message.
            @Override
            public void progress(int max, int now) {
                if (mode == TRANSLATION) {
                    loading.updateMessage("翻译中 " + now + " / " + max);
                } else if (mode == SAVE || mode == BACK_SAVE) {
                    loading.updateMessage("保存中 " + now + " / " + max);
                } else if (mode == DIAGNOSIS) {
                    loading.updateMessage("请稍候 " + now + " / " + max);

                }
            }

            @Override
            public void result(String str) {
                if (loading.isShowing()) loading.dismiss();
                if (mode == TRANSLATION) {
                    // The cursor position is recorded, the whole text is replaced through
                    // selectAll and commitText, and the cursor is restored. This keeps the edit on
                    // the editor's undo path.
                    codeutil.locateCursorPosition();
                    codeedit.selectAll();
                    codeedit.commitText(str);
                    codeutil.returnToLocatedCursorPosition();


                } else if (mode == SAVE || mode == BACK_SAVE) {
                    try {
                        // The saved content is the converted string, while the editor keeps its
                        // own text. The baseline MD5 is then taken from the editor text so the
                        // save button disables.
                        contentUtil.save(str);
                        if (mode == SAVE) {
                            contentUtil.setTextMd5(MD5Util.md5(codeedit.getText().toString()));
                            MenuRefresh();
                        }
                        // BACK_SAVE leaves only after a successful save. If save throws, the
                        // exception message is toasted and the screen stays open.
                        if (mode == BACK_SAVE) {
                            back();
                        }
                    } catch (Exception e) {
                        Toast(e.getMessage());
                    }
                } else if (mode == DIAGNOSIS) {
                    codeutil.locateCursorPosition();
                    codeedit.selectAll();
                    codeedit.commitText(str);
                    codeutil.returnToLocatedCursorPosition();


                    // The engine's "diagnosis" function runs 100 ms after the converted text has
                    // been committed.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            if (main.引擎 != null) {
                                main.引擎.callFunction("diagnosis");
                            }
                        }
                    }, 100);


                }
            }
        };


        // keyutil is reset on the calling thread before the worker thread starts converting.
        keyutil.reset();
        new Thread(() -> keyutil.Translation(language, taskCallback)).start();
    }

    /**
     * Builds the status suffix from the matched keyword count, the global keyword count and the
     * translation entry count. For example, 3, 50 and 10 give " ( 3 , 50 )  译:{10} ".
     */
    private String getKeyWordSize(CopyOnWriteArrayList<KeyWordInfo> data) {
        return " ( " + data.size() + " , " + codeedit.getGlobalKeyWord().size() + " )  译:{" + main.translationList.size() + "} ";
    }


    /**
     * 更新结点
     */
    private void updateNode() {
        // The scan is skipped entirely when "提示开关" is off (default on); the right-hand status is
        // still updated.
        if (sp.getBoolean("提示开关", true)) {
            // 从光标所在行向上查找第一个匹配的结点
            Main nodeMain = nodeutil.main;
            nodeutil.nodeList = nodeMain.nodeList;
            CodeUtil lineUtil = nodeutil.codeUtil;
            // The search starts at the cursor's line and moves upward.
            int line = lineUtil.getLeftLine();
            CopyOnWriteArrayList<NodeSection> nodes = nodeMain.nodeList;
            nodeutil.nodeList = nodes;
            NodeSection node;
            while (true) {
                if (line < 0) {
                    node = nodeutil.defaultNode;
                    break;
                }
                String lineText = lineUtil.getLineText(line);
                nodeutil.nodeList = nodes;
                found:
                {
                    // A line qualifies only if the node list is non-empty, the line is not all
                    // whitespace and it contains both '[' and ']'. The first candidate in list
                    // order with any matching regex wins, and that line is stored on it.
                    if (nodes.size() != 0) {
                        boolean blank = true;
                        for (int i = 0; i < lineText.length(); ) {
                            int codePoint = lineText.codePointAt(i);
                            if (!Character.isWhitespace(codePoint)) {
                                blank = false;
                                break;
                            }
                            i += Character.charCount(codePoint);
                        }
                        if (!blank && lineText.contains("[") && lineText.contains("]")) {
                            for (NodeSection candidate : nodes) {
                                for (String regex : candidate.regexList) {
                                    if (TextUtil.isMatchedWithRegex(lineText, regex)) {
                                        candidate.lineText = lineText;
                                        node = candidate;
                                        break found;
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when nothing matched, since a match leaves the labeled block
                    // before this assignment. The loop then moves to the previous line.
                    node = null;
                }
                if (node != null) {
                    break;
                }
                line--;
            }
            codeedit.setNode(node);

            String nodeName = node.nodeName;
            Main keyWordMain = nodekeywordutil.main;
            nodekeywordutil.keyWordList = keyWordMain.fileList;
            // The return value is discarded. The next line translates the cursor line itself.
            nodekeywordutil.codeUtil.getLineText();
            // The cursor line is converted in mode 1 and then checked for non-whitespace content.
            String translationLine = nodekeywordutil.translator.getTranslationLine(nodekeywordutil.keyUtil, 1);
            boolean blankLine = true;
            for (int i = 0; i < translationLine.length(); ) {
                int codePoint = translationLine.codePointAt(i);
                if (!Character.isWhitespace(codePoint)) {
                    blankLine = false;
                    break;
                }
                i += Character.charCount(codePoint);
            }
            CopyOnWriteArrayList<KeyWordInfo> keyWords;
            if (!blankLine) {
                nodekeywordutil.keyWordList = keyWordMain.fileList;
                // Keywords are kept when their nodeName equals the found node's and their
                // matchRule regex matches the converted line. Results are cached per rule, so five
                // entries sharing one rule cost one regex evaluation.
                keyWords = new CopyOnWriteArrayList<>();
                // 缓存每个正则的匹配结果
                HashMap<String, Boolean> matched = new HashMap<>();
                try {
                    for (KeyWordInfo keyWordInfo : (CopyOnWriteArrayList<KeyWordInfo>) nodekeywordutil.keyWordList) {
                        if (keyWordInfo.nodeName.equals(nodeName)) {
                            if (matched.containsKey(keyWordInfo.matchRule)) {
                                if (matched.get(keyWordInfo.matchRule)) {
                                    keyWords.add(keyWordInfo);
                                }
                                continue;
                            }
                            if (TextUtil.isMatchedWithRegex(translationLine, keyWordInfo.matchRule)) {
                                keyWords.add(keyWordInfo);
                                matched.put(keyWordInfo.matchRule, Boolean.TRUE);
                            } else {
                                matched.put(keyWordInfo.matchRule, Boolean.FALSE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // 匹配出错时沿用已收集的结果
                }
                // When the line is blank, or no keyword matched, all of the node's keywords from
                // getKeyWords are used instead.
                if (keyWords.size() == 0) {
                    keyWords = nodekeywordutil.getKeyWords(nodeName);
                }
            } else {
                keyWords = nodekeywordutil.getKeyWords(nodeName);
            }
            codeedit.setNodeKeyWord(keyWords);

            textL.setText(node.lineText + getKeyWordSize(keyWords));
        } else {
            textL.setText("自动填充服务已关闭");
        }

        // Shows cursor position and selection length whether hints are on or off.
        textR.setText(getSelectData());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items are kept so MenuRefresh can update them. Before this runs they are null, which
        // MenuRefresh checks.
        getMenuInflater().inflate(R.menu.manual, menu);
        undo = menu.findItem(R.id.undo);
        redo = menu.findItem(R.id.redo);
        save = menu.findItem(R.id.save);
        MenuRefresh();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.undo) {
            // Undo and redo run only when available. The menu is refreshed after either, since
            // both also change the save state.
            if (codeedit.canUndo()) {
                codeedit.undo();
            }
            MenuRefresh();
            return true;
        } else if (id == R.id.redo) {
            if (codeedit.canRedo()) {
                codeedit.redo();
            }
            MenuRefresh();
            return true;
        } else if (id == R.id.save) {
            save();
            return true;
        } else if (id == R.id.copycode) {
            TextUtil.copyText(this, codeedit.getText().toString());
            Toast("已复制");
            return true;
        } else if (id == R.id.editmode) {
            TranslationAuto();
            return true;
        } else if (id == R.id.language) {
            new TranslationsListPopup(this, codeedit).showPopupWindow();
            return true;
        } else if (id == R.id.Description) {
            if(main.引擎!=null){
                main.引擎.callFunction("tips");
            }



            return true;
        } else if (id == R.id.color) {
            // Replaces the editor's language with a new RwmodCompletionProvider on each selection.
            codeedit.setEditorLanguage(new RwmodCompletionProvider(codeedit));
            return true;

        } else if (id == R.id.log) {
            // A one-element array lets the lambda append. Log entries are separated by a blank
            // line, and an empty log shows a placeholder.
            String[] data = {""};
            main.unusedList.forEach(s -> {
                data[0] += s + "\n\n";
            });
            if (data[0].equals("")) data[0] = "暂无日志";
            AnnouncementPopup logPopup = new AnnouncementPopup(main.getApplicationContext());
            logPopup.setTitle("日志");
            logPopup.setMessage(data[0]);
            logPopup.setElevation(40);
            logPopup.showPopupWindow();
            // Clear empties main.unusedList and closes the popup. Copy copies the text captured
            // when the popup opened.
            logPopup.setButton1("清空", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    main.unusedList.clear();
                    logPopup.dismiss();
                }
            });
            logPopup.setButton2("复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextUtil.copyText(CodeIde.this, data[0]);
                }
            });
            logPopup.setButton3("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logPopup.dismiss();
                }
            });
            return true;
        } else if (id == R.id.lua) {

            try {
                // Reloads the script setup through main and then calls the engine's "reset"
                // function. Any exception is shown in a popup.
                main.reload(this);
                if (main.引擎 != null) {
                    main.引擎.callFunction("reset");
                }
            } catch (Exception e) {
                new AnnouncementPopup(this, "异常", e.getMessage()).show();
            }
            return true;

        } else if (id == R.id.set) {
            Intent set = new Intent(this, Main_Set.class);
            startActivity(set);
            return true;
        } else if (id == R.id.search) {
            // searchutils.open() is called only when the panel is being made visible.
            boolean show = (searchutils.rootView.getVisibility() == View.GONE);
            if (!show) {
                searchutils.rootView.setVisibility(View.GONE);
            } else {
                searchutils.rootView.setVisibility(View.VISIBLE);
                searchutils.open();
            }
            return true;
        } else if (id == R.id.Diagnosis) {
            diagnosis();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent returns before the superclass call and before any handling.
        if (data == null) return;
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 takes a persistable read and write grant on the returned URI. It then reloads
        // the content on the main thread and resets the baseline MD5. A null URI leaves the screen.
        if (requestCode == 1) {
            Uri persistedUri = data.getData();//这里是uri
            if (persistedUri != null) {
                ContentResolver resolver = getContentResolver();
                int modeFlag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                resolver.takePersistableUriPermission(persistedUri, modeFlag);

                Toast("授权成功");

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        contentUtil.setContent(codeedit);
                        contentUtil.setTextMd5(MD5Util.md5(codeedit.getText().toString()));
                        CurrentFile = contentUtil.getFile();
                    }
                });



            } else {
                Toast("授权失败");
                back();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Forwarded only once onCreate has built codeutil.
        if (codeutil != null) codeutil.onRestart();
    }

    /**
     * Undo and redo show full opacity (255) when available and dim to 80 otherwise. Save is
     * enabled only when the current text's MD5 differs from the baseline, so undoing back to the
     * saved text disables it again.
     */
    private void MenuRefresh() {
        if (codeedit.canUndo()) {
            if (undo != null) {
                undo.getIcon().setAlpha(255);
                undo.setEnabled(true);
            }
        } else {
            if (undo != null) {
                undo.getIcon().setAlpha(80);
                undo.setEnabled(false);
            }
        }

        if (codeedit.canRedo()) {
            if (redo != null) {
                redo.getIcon().setAlpha(255);
                redo.setEnabled(true);
            }
        } else {
            if (redo != null) {
                redo.getIcon().setAlpha(80);
                redo.setEnabled(false);
            }
        }

        // Save is handled after undo and redo because it is the only item that returns early when
        // the menu is not yet created.
        if (save == null) return;
        String s = MD5Util.md5(codeedit.getText().toString());
        if (s.equals(contentUtil.getTextMd5())) {
            save.setIcon(ViewUtil.setIconColor(context, R.drawable.ic_content_save_outline, 80));
            save.setEnabled(false);
        } else {
            save.setIcon(ViewUtil.setIconColor(context, R.drawable.ic_content_save_outline, 255));
            save.setEnabled(true);
        }
    }

    private void Toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Flips the mode between 1 and 2 and converts the text into the new mode.
     */
    private void TranslationAuto() {
        if (this.language == 1) {
            this.language = 2;
        } else {
            this.language = 1;
        }
        Translation(language, TRANSLATION);
    }

    /**
     * For external launches, all activities registered with main are finished; otherwise only this
     * one.
     */
    private void back() {
        if (main != null && isExternalCall) {
            main.finishActivities();
        } else {
            finish();
        }
    }

    /**
     * Save, save-on-exit and diagnosis all convert to mode 1 before acting on the result.
     */
    private void backSave() {
        Translation(1, BACK_SAVE);
    }

    private void save() {
        Translation(1, SAVE);
    }


    private void diagnosis() {
        Translation(1, DIAGNOSIS);
    }

    @Override
    public void onBackPressed() {

        // Unchanged text leaves at once. Changed text is saved automatically when "退出保存" is on
        // (default off); otherwise a dialog offers to save or discard.
        String s = MD5Util.md5(codeedit.getText().toString());

        if (s.equals(contentUtil.getTextMd5())) {
            back();
        } else {


            if (sp.getBoolean("退出保存", false)) {
                backSave();
            } else {

                new AlertDialog.Builder(context).setTitle("提示")
                        .setMessage("文件内容发生改变是否保存")
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                backSave();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                back();
                            }
                        }).create().show();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Any font scale other than exactly 1 is replaced by 0.8 on the returned configuration. For
     * example, 1.3 and 0.9 both become 0.8.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 0.8f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Positions are shown 1-based, with the selected text length added in parentheses when there
     * is a selection. For example, line index 4, column 9 with 12 characters selected gives
     * "5/10(12)".
     */
    private String getSelectData() {
        if (codeutil.isSelected()) {
            return (codeutil.getLeftLine() + 1) + "/" + (codeutil.getLeftColumn() + 1) + "(" + codeutil.getSelectText().length() + ")";
        } else {
            return (codeutil.getLeftLine() + 1) + "/" + (codeutil.getLeftColumn() + 1);
        }
    }

}
