/*
 * Opens the text file named by the launching intent in a code editor, sets the editor up from the
 * "set" preferences, and writes the text back on save. When a zip path is supplied, a save also
 * puts the rewritten file into that archive. Unsaved changes are found by comparing an MD5 of the
 * editor text with textMd5, which is set on load and after each save. menu_Refresh uses that
 * comparison, plus the undo and redo state, to dim or show toolbar icons. It runs on menu
 * creation, after undo or redo, after each content change and on restart, and it relies on the
 * menu items set in onCreateOptionsMenu. Pressing back with unsaved changes asks whether to save
 * or discard.
 */
package com.welrelio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import app.lua.LuaRunner;
import app.photo.KeyboardHeightWatcher;
import app.photo.KeyboardVisibilityListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.galnero.Main;
import com.galnero.Main_Set;
import com.galnero2.R;

import java.io.File;

import io.github.rosemoe.sora.event.ContentChangeEvent;
import io.github.rosemoe.sora.event.Unsubscribe;

import lang.LuaLanguage;

public class FileIde extends AppCompatActivity
{
    Main main;
    MaterialToolbar toolbar;
    /**
     * Assigned in onCreateOptionsMenu; menu_Refresh dereferences them, so it can only run once the
     * menu exists.
     */
    MenuItem undo,redo,save,copycode,editmode,lua,color;
    //
    //界面控件
    FileEditor codeedit;
    AppBarLayout appbar;
    //
    String zippath = "",filepath = "",zipinpath = "";
    Context context = this;
    /**
     * MD5 of the text last loaded or saved; menu_Refresh and onBackPressed treat the file as
     * unsaved whenever the current text hashes differently.
     */
    String textMd5 = "";
    //
    SharedPreferences sp;
    /**
     * Last height passed to the editor, kept so setImeHeight is only called when the value
     * changes.
     */
    int mIMEHeight = 0;
        SymbolUtils symbolutils;
        LinearLayout utilsWindow;
    /**
     * When true, back() closes every activity registered with main instead of only this one.
     */
    boolean isExternalCall;
    //
    LuaRunner luautils;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filecode);
        sp = getSharedPreferences("set",MODE_PRIVATE);
        toolbar = findViewById(R.id.toolbar);
        codeedit = findViewById(R.id.codeeditor);
        
        appbar = findViewById(R.id.appbar);
        
        utilsWindow = findViewById(R.id.codeeditmain);
        //
        if (main == null)
            main = ((Main) getApplication());
        // Registration lets main.finishActivities close this screen during an external back.
        main.registerActivity(this);
        //
        symbolutils = new SymbolUtils(utilsWindow,codeedit );
        //
        codeedit.setTextSize(14f);
        //
        codeedit.setWordwrap(true);
        //
        luautils = new LuaRunner(this );
        luautils.editor = codeedit;
        //
        setSupportActionBar(toolbar);
        //
        zippath = getIntent().getStringExtra("0");
        zipinpath = getIntent().getStringExtra("1");
        filepath = getIntent().getStringExtra("2");
        // Extra "3" equal to "外部" marks an external launch, which changes how back() exits.
        if (getIntent().getStringExtra("3").equals("外部")){
            isExternalCall = true;
        }
        //
        codeedit.setTextSize(sp.getInt("字体大小",14));
        // Non-printable flags are only applied when a non-zero value has been saved.
        if (sp.getInt("不可打印字符",0) != 0)
            codeedit.setNonPrintablePaintingFlags(sp.getInt("不可打印字符",0));
        //
        String fontPath = sp.getString("字体路径","");
        File font;
        // The custom font is used only for a non-empty path to an existing regular file ending in
        // ".ttf"; anything else falls back to the default typeface.
        if (!fontPath.equals("") && (font = new File(fontPath)).exists() && fontPath.endsWith(".ttf") && font.isFile())
            codeedit.setTypefaceText(Typeface.createFromFile(font));
        else
            codeedit.setTypefaceText(Typeface.DEFAULT);
        //颜色配置
        new ColorTheme(codeedit );
        //
        codeedit.setWordwrap(sp.getBoolean("自动换行",false));
        //
        codeedit.setKeepScreenOn(true);
        //
        codeedit.setVerticalExtraSpaceFactor(sp.getInt("空间占比",70) / 100f);
        //
        codeedit.setLineSpacing(1, 1);
        //固定行号
        codeedit.setPinLineNumber(sp.getBoolean("固定行号",false));
        //
        codeedit.setScaleTextSizes(10, 150);
        //
        setContent();
        // The file is loaded before this subscription, so the initial setText never reaches
        // onContentChanged.
        codeedit.subscribeEvent(ContentChangeEvent.class,(event, unsubscribe) -> onContentChanged(event, unsubscribe));
        //
        //
        getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightWatcher(getWindow(), new KeyboardVisibilityListener(){
                    @Override
                    public void result(boolean isKeyboardShow, int screenHeight, int keyboardHeight, int bottomNavigationBarHeight)
                    {
                        // 键盘显示时更新aux view
                        if(isKeyboardShow) {
                            symbolutils.show();
                            symbolutils.setOffsetY(keyboardHeight - bottomNavigationBarHeight);
                        } else {
                            symbolutils.dismiss();
                        }

                        // 编辑器更新键盘状态，当符号表启用时，需要加上符号表的高度
                        keyboardHeight = symbolutils.isShow() ?
                                keyboardHeight + symbolutils.getHeight() : keyboardHeight;
                        // The editor gets the keyboard height plus the symbol bar height when the
                        // bar shows, e.g. 900 + 100 = 1000.
                        if(mIMEHeight != keyboardHeight) {
                            mIMEHeight = keyboardHeight;
                            codeedit.setImeHeight(mIMEHeight);
                        }
                    }
                }));
        //
    }
    //菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.code_menu, menu);

        // Cached here so menu_Refresh can change icons and visibility later.
        undo = menu.findItem(R.id.undo);
        redo = menu.findItem(R.id.redo);
        save = menu.findItem(R.id.save);
        copycode = menu.findItem(R.id.copycode);
        editmode = menu.findItem(R.id.editmode);
        lua = menu.findItem(R.id.lua);
        color = menu.findItem(R.id.color);
        
        //
        menu_Refresh();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Undo and redo are guarded by canUndo/canRedo, and the refresh afterwards updates the
        // icon dimming.
        if (id == R.id.undo)
        {
            if(codeedit.canUndo())
                codeedit.undo();
            menu_Refresh();
            return true;
        }
        if (id == R.id.redo)
        {
            if(codeedit.canRedo())
                codeedit.redo();
            menu_Refresh();
            return true;
        }
        // Save failures, such as a missing file, appear only as a toast with the exception
        // message.
        if (id == R.id.save)
        {
            try
            {
                save(codeedit.getText().toString());
            }
            catch (Exception e)
            {
                Toast(e.getMessage());
            }
            return true;
        }
        if (id == R.id.lua)
        {
            // Hands the whole editor text to the Lua runner.
            luautils.loadGlobals(codeedit.getText().toString());
            return true;
        }
        if (id == R.id.copycode)
        {
            TextUtil.copyText(context,codeedit.getText().toString());
            Toast("已复制");
            return true;
        }
        // Reapplies the colour theme and forces the Lua language, whatever the file type.
        if (id == R.id.color){
            new ColorTheme(codeedit );
            codeedit.setEditorLanguage(new LuaLanguage());
            return true;
        }
        if (id == R.id.set)
        {
            startActivity(new Intent(this, Main_Set.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void Toast(String text)
    {
        android.widget.Toast.makeText(context,text,android.widget.Toast.LENGTH_SHORT).show();
    }
    //
    private void back()
    {
        // An external launch closes all activities registered with main; otherwise only this one
        // finishes.
        if (main != null && isExternalCall)
            main.finishActivities();
        else
            finish();
    }
    private boolean isNightModeActive() {
         // Tests only the night bits of uiMode.
         return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
    //菜单刷新
    private void menu_Refresh()
    {
        //
        if (codeedit.canUndo())
            undo.setIcon(ViewUtil.setIconColor(context,R.drawable.ic_undo,255));
        else
            undo.setIcon(ViewUtil.setIconColor(context,R.drawable.ic_undo,80));
        //
        if (codeedit.canRedo())
            redo.setIcon(ViewUtil.setIconColor(context,R.drawable.ic_redo,255));
        else
            redo.setIcon(ViewUtil.setIconColor(context,R.drawable.ic_redo,80));
        //
        if (MD5Util.md5(codeedit.getText().toString()).equals(textMd5))
            save.setIcon(ViewUtil.setIconColor(context,R.drawable.ic_content_save_outline,80));
        else
            save.setIcon(ViewUtil.setIconColor(context,R.drawable.ic_content_save_outline,255));
        // The title comes from the file name in setContent, so the Lua and colour items appear
        // only for ".lua" files.
        boolean isLua = getTitle().toString().endsWith(".lua");
        color.setVisible(isLua);
        lua.setVisible(isLua);
    }
    //保存
    private void save(String txt) throws Exception
    {
        // Saving needs a file path; both branches also refuse a missing file or a directory.
        if (filepath == null || filepath.equals(""))
            throw new Exception("文件路径null");
        
            // The zip branch runs only when zippath is non-empty and zipinpath is non-null;
            // otherwise only the disk file is written.
            if(zippath != null && !zippath.equals("") && zipinpath != null){
                File file = new File(filepath);
                if (!file.exists())
                    throw new Exception("文件已丢失 无法保存");
                if (file.isDirectory())
                    throw new Exception("该类型不属于文件 无法保存");
                FileUtil.saveTxt(filepath,txt);
                // The entry directory is the parent of zipinpath plus "/", e.g. "res/values/a.xml"
                // gives "res/values/", and a top-level "a.xml" has no parent, giving "".
                String entryDir = new File(zipinpath).getParent();
                if (entryDir != null)
                    entryDir = entryDir + "/";
                else entryDir = "";
                // The disk file is written first, then that same file is passed in to be placed
                // under entryDir in the archive.
                FileUtil.modifyFileInZip(zippath,entryDir,file);
                // The hash is taken from the editor text rather than txt; the two match because
                // callers pass the editor text.
                textMd5 = MD5Util.md5(codeedit.getText().toString());
                menu_Refresh();
                if(sp == null)
                    sp = getSharedPreferences("set",MODE_PRIVATE);
                // commit writes the "文件刷新" flag synchronously so it is stored before this method
                // returns.
                sp.edit().putBoolean("文件刷新",true).commit();
            }else{
                File file = new File(filepath);
                if (!file.exists())
                    throw new Exception("文件已丢失 无法保存");
                if (file.isDirectory())
                    throw new Exception("该类型不属于文件 无法保存");
                FileUtil.saveTxt(filepath,txt);
                textMd5 = MD5Util.md5(codeedit.getText().toString());
                menu_Refresh();
            }
    }
    //判断文件
    private void setContent()
    {
        // Without a path the editor just stays empty and the activity stays open.
        if (filepath == null || filepath.equals(""))
            return;
        File file = new File(filepath);
        String error = "";
        // A missing path or a non-file ends in a toast and back(); only a readable regular file is
        // loaded.
        if (!file.exists()){
            error = "文件不存在";
        }else{
            if (!file.isFile()){
                error = "文件类型不正确";
            }else{
                setTitle(file.getName());
                if (file.getName().endsWith(".lua"))
                    codeedit.setEditorLanguage(new LuaLanguage());
                String txt = FileUtil.read(filepath);
                codeedit.setText(txt);
                // Hashing the loaded text gives the clean baseline, so the save icon starts
                // dimmed.
                textMd5 = MD5Util.md5(txt);
                return;
            }
        }
        Toast(error);
        back();
        return ;
    }
    @Override
    public Resources getResources() { // 限制安卓字体不随更改而变形
        // Any non-default font scale is forced to 0.8, e.g. a system scale of 1.3 becomes 0.8,
        // while a scale of exactly 1 is left untouched.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1f){//非默认值
            config.fontScale = 0.8f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
}
    @Override
    public void onBackPressed()
    {
        // With no unsaved changes it exits at once and deletes the file if it lies under the app
        // temp directory.
        if (MD5Util.md5(codeedit.getText().toString()).equals(textMd5)){
            back();
            File temp = new File(filepath);
            if (temp.exists() && temp.getPath().startsWith("/storage/emulated/0/Android/data/com.galnero/temp")){
                temp.delete();
            }
            return;
        }
        //build
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("文件内容发生改变是否保存")
                .setPositiveButton("保存", new DialogInterface.OnClickListener(){
                    // Exits only after a successful save; on failure it shows the error and stays
                    // in the editor.
                    @Override
                    public void onClick(DialogInterface dialog,int which)
                    {
                        try
                        {
                            save(codeedit.getText().toString());
                            back();
                            return ;
                        }
                        catch (Exception e)
                        {
                            Toast(e.getMessage());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                    // Discarding changes also deletes a temp-directory file before leaving.
                    @Override
                    public void onClick(DialogInterface dialog,int which)
                    {
                        File temp = new File(filepath);
                        if (temp.exists() && temp.getPath().startsWith("/storage/emulated/0/Android/data/com.galnero/temp")){
                            temp.delete();
                        }
                        back();
                    }
                }
                 );
        b.create().show();
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
    }
    //
    @Override
    public void onRestart()
    {
        super.onRestart();
        // Refreshes icons on return from another activity, such as the settings screen.
        menu_Refresh();
    }
	
	
	
    // 内容变化后稍作延迟再刷新菜单状态
    private void onContentChanged(ContentChangeEvent event, Unsubscribe unsubscribe) {
        // Each content change posts a refresh to the main looper 10 ms later, so menu_Refresh runs
        // on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed (new Runnable () {
            public void run()
            {
                    menu_Refresh();
            }
        } ,10);
     }
	
}
