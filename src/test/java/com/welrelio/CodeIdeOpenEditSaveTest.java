/*
 * Checks CodeIde's file life cycle from opening to saving or leaving, for plain files, zip entries
 * and Android/data documents reached through a documents provider. Each test writes the file,
 * opens it with the file browser's extras, and edits through commitText at a set cursor. It then
 * drives toolbar items, the back key or activity results, and reads the result back from disk, the
 * zip or the clipboard. The save item's enabled state is checked as the sign of unsaved changes.
 */
package com.welrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import app.filebrowser.AndroidDataTest;

import com.galnero.MainActivity;
import com.galnero2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CodeIdeOpenEditSaveTest extends CodeIdeFixture {
    @Test
    public void opensEditsUndoesAndSavesFileInFolder() throws Exception {
        File ini = CodeIdeFixture.file("mod/tank.ini", "[core]\nname:tank\nprice:100\n");
        CodeIde ide = CodeIdeFixture.open(ini.getPath());
        assertEquals("tank.ini", ide.getTitle().toString());
        assertEquals("[core]\nname:tank\nprice:100\n", ide.codeedit.getText().toString());
        // A freshly loaded file counts as unchanged, so save starts disabled.
        assertFalse(CodeIdeFixture.menuItem(ide, R.id.save).isEnabled());

        // Column 9 is the end of price:100, so the typed 5 makes it 1005.
        ide.codeedit.setSelection(2, 9);
        ide.codeedit.commitText("5");
        CodeIdeFixture.idle(200);
        assertTrue(CodeIdeFixture.menuItem(ide, R.id.save).isEnabled());
        CodeIdeFixture.menu(ide, R.id.undo);
        assertEquals("[core]\nname:tank\nprice:100\n", ide.codeedit.getText().toString());
        CodeIdeFixture.menu(ide, R.id.redo);
        assertEquals("[core]\nname:tank\nprice:1005\n", ide.codeedit.getText().toString());

        // Saving writes the redone text and marks the file unchanged again.
        CodeIdeFixture.menu(ide, R.id.save);
        assertEquals("[core]\nname:tank\nprice:1005\n", FileUtil.read(ini.getPath()));
        assertFalse(CodeIdeFixture.menuItem(ide, R.id.save).isEnabled());
    }

    @Test
    public void enterAfterClosedBracesKeepsTheLineIndent() throws Exception {
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("i.ini", "[core]\n  a:${x}\n").getPath());
        // Column 8 is the end of the line, after the closing brace. The new line gets the same two
        // spaces and no extra indent.
        ide.codeedit.setSelection(1, 8);
        ide.codeedit.commitText("\n");
        assertEquals("[core]\n  a:${x}\n  \n", ide.codeedit.getText().toString());
    }

    @Test
    public void savesIntoTheZipEntry() throws Exception {
        // The path is the zip's path plus /units/tank.ini, as the file browser hands it over. The
        // title still shows only the entry's last name.
        String path = CodeIdeFixture.zipEntry("mod.zip", "units/tank.ini", "[core]\nname:tank\n");
        CodeIde ide = CodeIdeFixture.open(path);
        assertEquals("tank.ini", ide.getTitle().toString());
        assertEquals("[core]\nname:tank\n", ide.codeedit.getText().toString());

        ide.codeedit.setSelection(1, 9);
        ide.codeedit.commitText("2");
        CodeIdeFixture.menu(ide, R.id.save);
        String zip = new File(CodeIdeFixture.DIR, "mod.zip").getPath();
        assertEquals("[core]\nname:tank2\n", CodeIdeFixture.readZipEntry(zip, "units/tank.ini"));
        // Writing into a zip also sets the 文件刷新 pref.
        assertTrue(main.getSharedPreferences("set", Context.MODE_PRIVATE).getBoolean("文件刷新", false));
    }

    @Test
    public void copiesTheWholeText() throws Exception {
        File ini = CodeIdeFixture.file("a.ini", "[core]\nname:a\n");
        CodeIde ide = CodeIdeFixture.open(ini.getPath());
        CodeIdeFixture.menu(ide, R.id.copycode);
        ClipboardManager cm = (ClipboardManager) ide.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[core]\nname:a\n", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void editModeShowsTranslatedKeysAndSaveWritesTheDiskForm() throws Exception {
        File ini = CodeIdeFixture.file("b.ini", "[core]\nname:tank\nisBio:true\n");
        CodeIde ide = CodeIdeFixture.open(ini.getPath());
        CodeIdeFixture.menu(ide, R.id.editmode);
        // Edit mode shows keys and values translated (name as 名称, true as 是). Column 7 below is
        // the end of 名称:tank, since 名称 is two characters.
        assertEquals("[core]\n名称:tank\nisBio:是\n", ide.codeedit.getText().toString());
        ide.codeedit.setSelection(1, 7);
        ide.codeedit.commitText("s");
        CodeIdeFixture.menu(ide, R.id.save);
        // The disk gets the untranslated form while the editor keeps showing the translated one.
        // Leaving edit mode brings back the disk form.
        assertEquals("[core]\nname:tanks\nisBio:true\n", FileUtil.read(ini.getPath()));
        assertEquals("[core]\n名称:tanks\nisBio:是\n", ide.codeedit.getText().toString());
        CodeIdeFixture.menu(ide, R.id.editmode);
        assertEquals("[core]\nname:tanks\nisBio:true\n", ide.codeedit.getText().toString());
    }

    @Test
    public void backWithUnsavedChangesAsksAndSavesOnConfirm() throws Exception {
        File ini = CodeIdeFixture.file("c.ini", "name:a\n");
        CodeIde ide = CodeIdeFixture.open(ini.getPath());
        ide.codeedit.setSelection(0, 6);
        ide.codeedit.commitText("b");
        CodeIdeFixture.idle(100);
        // The typed b makes the text differ from disk, so back asks before leaving instead of
        // finishing.
        ide.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("文件内容发生改变是否保存", Shadows.shadowOf(dialog).getMessage().toString());
        // Confirming saves name:ab and then finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CodeIdeFixture.idle(500);
        assertEquals("name:ab\n", FileUtil.read(ini.getPath()));
        assertTrue(ide.isFinishing());
    }

    @Test
    public void backSavesSilentlyWithPrefAndLeavesUnchangedFileAtOnce() throws Exception {
        // With 退出保存 set, back saves without any dialog.
        main.getSharedPreferences("set", Context.MODE_PRIVATE).edit().putBoolean("退出保存", true).commit();
        File ini = CodeIdeFixture.file("d.ini", "name:a\n");
        CodeIde ide = CodeIdeFixture.open(ini.getPath());
        ide.codeedit.setSelection(0, 6);
        ide.codeedit.commitText("c");
        CodeIdeFixture.idle(100);
        ide.onBackPressed();
        CodeIdeFixture.idle(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("name:ac\n", FileUtil.read(ini.getPath()));
        assertTrue(ide.isFinishing());

        // A file left unedited finishes at once on back, with no idle needed before the check.
        CodeIde unchanged = CodeIdeFixture.open(ini.getPath());
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
    }

    @Test
    public void androidDataGrantReloadsTheFileOnTheMainThread() throws Exception {
        File ini = CodeIdeFixture.file("g.ini", "name:a\n");
        CodeIde ide = CodeIdeFixture.open(ini.getPath());
        // The disk changes after opening, so the reloaded text proves the file was read again.
        FileUtil.saveTxt(ini.getPath(), "name:b\n");
        Intent grant = new Intent().setData(FileUtil.getTreeUri());
        // AndroidData starts the grant request, and delivering RESULT_OK with the tree URI runs
        // the result handling. After that the editor holds the new text and counts as unchanged.
        FileUtil.AndroidData(ide);
        Intent request = Shadows.shadowOf(ide).getNextStartedActivity();
        Shadows.shadowOf(ide).receiveResult(request, Activity.RESULT_OK, grant);
        CodeIdeFixture.idle(100);
        assertEquals("name:b\n", ide.codeedit.getText().toString());
        assertFalse(CodeIdeFixture.menuItem(ide, R.id.save).isEnabled());
    }

    /** The documents provider for Android/data: a document has the name its path ends in; deleting fails. */
    public static class Documents extends AndroidDataTest.Documents {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Adds one row with one value, the last name of the document id. It fills the first
            // projected column, so a name lookup gets the file name.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {new File(DocumentsContract.getDocumentId(uri)).getName()});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every provider call fails with this message, which the save test below expects as
            // its toast.
            throw new IllegalStateException("只读");
        }
    }

    @Test
    public void androidDataDocumentThatCannotBeReplacedIsNotReportedSaved() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = FileUtil.DOCUMENTS_AUTHORITY;
        // Registers Documents under the authority FileUtil builds document URIs with, and gives
        // that URI a stream holding the starting text.
        Robolectric.buildContentProvider(Documents.class).create(info);
        String path = FileUtil.ANDROID_DATA + "/test-codeide/unit.ini";
        Shadows.shadowOf(main.getContentResolver()).registerInputStream(FileUtil.getDocumentUri(path),
                new ByteArrayInputStream("name:a\n".getBytes()));
        CodeIde ide = CodeIdeFixture.open(path);
        assertEquals("name:a\n", ide.codeedit.getText().toString());
        ide.codeedit.setSelection(0, 6);
        ide.codeedit.commitText("b");
        CodeIdeFixture.menu(ide, R.id.save);
        // A failed write keeps save enabled and shows the exception's message as a toast.
        assertTrue(CodeIdeFixture.menuItem(ide, R.id.save).isEnabled());
        assertEquals("只读", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileOpenedFromOutsideLeavesTheWholeAppOnBack() throws Exception {
        File ini = CodeIdeFixture.file("v.ini", "name:v\n");
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(ini))).setup().get();
        // MainActivity answers ACTION_VIEW by starting CodeIde, and the intent it started is used
        // as is to build the editor.
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        CodeIde ide = Robolectric.buildActivity(CodeIde.class, intent).setup().get();
        CodeIdeFixture.idle(300);
        assertEquals("name:v\n", ide.codeedit.getText().toString());
        // Back from an editor opened this way finishes the launcher as well.
        ide.onBackPressed();
        assertTrue(ide.isFinishing());
        assertTrue(launcher.isFinishing());
    }
}
