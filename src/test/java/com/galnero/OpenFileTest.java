/*
 * Simulates another app sending ACTION_VIEW with a file Uri from Launch.DIR and checks which
 * editor MainActivity starts. A .lua file goes to FileIde with the path in extra "2" and "外部" in
 * "3"; any other file goes to CodeIde with the path in "0" and "外部" in "1". Each test then builds
 * the editor from that intent and waits until it shows the file's text. The file names contain
 * spaces and non-ASCII characters, so the path must pass through the Uri unchanged.
 */
package com.galnero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galnero2.R;
import com.welrelio.CodeIde;
import com.welrelio.FileIde;
import com.welrelio.FileUtil;

import io.github.rosemoe.sora.widget.CodeEditor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import support.Storage;

@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {
    @After
    public void clean() {
        FileUtil.deleteDirectory(Launch.DIR);
    }

    /** Another app hands the file over; returns the editor screen MainActivity opens for it. */
    static Intent openFromOtherApp(String name, String text) throws Exception {
        Launch.DIR.mkdirs();
        File file = new File(Launch.DIR, name);
        FileUtil.saveTxt(file.getPath(), text);
        Storage.allFilesAccess(true);
        MainActivity a = Launch.main(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).get();
        // The latest toast must not begin with "检查更新"; String.valueOf turns a missing toast into
        // "null", which passes.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("检查更新"));
        // Returns the intent MainActivity started for the file, which the caller checks and then
        // launches.
        return shadowOf(a).getNextStartedActivity();
    }

    static String editorText(Activity ide) {
        CodeEditor editor = ide.findViewById(R.id.codeeditor);
        // The editor fills its text after setup, so this waits for non-empty text; an empty file
        // would time out here.
        Launch.waitFor(() -> editor.getText().length() > 0);
        return editor.getText().toString();
    }

    @Test
    public void aLuaFileOpensFileIde() throws Exception {
        Intent intent = openFromOtherApp("工具 a.lua", "print(1)\n");
        assertEquals(FileIde.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(Launch.DIR, "工具 a.lua").getPath(), intent.getStringExtra("2"));
        assertEquals("外部", intent.getStringExtra("3"));
        Activity ide = Robolectric.buildActivity(FileIde.class, intent).setup().get();
        assertEquals("print(1)\n", editorText(ide));
    }

    @Test
    public void anyOtherFileOpensCodeIde() throws Exception {
        Intent intent = openFromOtherApp("单位 1.ini", "[core]\nname:tank\n");
        assertEquals(CodeIde.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(Launch.DIR, "单位 1.ini").getPath(), intent.getStringExtra("0"));
        assertEquals("外部", intent.getStringExtra("1"));
        Activity ide = Robolectric.buildActivity(CodeIde.class, intent).setup().get();
        assertEquals("[core]\nname:tank\n", editorText(ide));
    }
}
