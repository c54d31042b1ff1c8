/*
 * Robolectric tests of key translation in the ini code editor. Each test opens a file through the
 * shared fixture and checks the editor text afterwards. A boolean in the "set" preferences turns
 * on translation when a file is opened or while a line is typed. The edit-mode item switches the
 * shown form of the keys and keeps the scroll position.
 */
package com.welrelio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.galnero2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CodeIdeTranslationTest extends CodeIdeFixture {
    void pref(String name) {
        // Uses commit, not apply, so the flag is written before the next line opens the editor.
        main.getSharedPreferences("set", Context.MODE_PRIVATE).edit().putBoolean(name, true).commit();
    }

    @Test
    public void originalTextPrefTranslatesTheFileWhenOpened() throws Exception {
        pref("原文翻译");
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("o.ini", "[core]\nname:tank\n").getPath());
        CodeIdeFixture.idle(500);
        assertEquals("[core]\n名称:tank\n", ide.codeedit.getText().toString());
        assertEquals("翻译中 3 / 3", ide.loading.loadingText.getText().toString());
        List<String> progress = new ArrayList<>();
        // The watcher is added only after the open has settled, so it records just the label
        // changes made by the edit-mode switch.
        ide.loading.loadingText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
                progress.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // the edit mode starts from the translated form
        CodeIdeFixture.menu(ide, R.id.editmode);
        assertEquals("[core]\nname:tank\n", ide.codeedit.getText().toString());
        // The way back reports each step separately and in order, up to the same total of 3 that
        // the open showed.
        assertEquals(List.of("翻译中 1 / 3", "翻译中 2 / 3", "翻译中 3 / 3"), progress);
    }

    @Test
    public void editModeReturnsToTheScrollPosition() throws Exception {
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("p.ini", "[core]\n" + "name:a\n".repeat(200)).getPath());
        // A zero-length scroll followed by abortAnimation leaves the scroller at a final Y of
        // 1000, the position the edit-mode switch must keep.
        ide.codeedit.getScroller().startScroll(0, 0, 0, 1000, 0);
        ide.codeedit.getScroller().abortAnimation();
        CodeIdeFixture.menu(ide, R.id.editmode);
        assertEquals(1000, ide.codeedit.getScroller().getFinalY());
    }

    @Test
    public void autoTranslationTranslatesTheLineBeingTyped() throws Exception {
        pref("自动翻译");
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("a.ini", "[core]\n\n\n").getPath());
        ide.codeedit.setSelection(1, 0);
        ide.codeedit.commitText("价格:");
        CodeIdeFixture.idle(200);
        assertEquals("[core]\nprice:\n\n", ide.codeedit.getText().toString());
        CodeIdeFixture.menu(ide, R.id.editmode);
        ide.codeedit.setSelection(2, 0);
        ide.codeedit.commitText("name:");
        CodeIdeFixture.idle(200);
        assertEquals("[core]\n价格:\n名称:\n", ide.codeedit.getText().toString());
    }

    @Test
    public void luaTranslationLineTranslatesEachLineOfTheRange() throws Exception {
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("l.ini", "[core]\nname:\nprice:\n").getPath());
        ide.codeedit.setSelection(0, 0);
        main.引擎.loadGlobals("EditorUtils().translationLine(1, 2, 2)");
        CodeIdeFixture.idle(100);
        assertEquals("[core]\n名称:\n价格:\n", ide.codeedit.getText().toString());
    }
}
