/*
 * Tests CodeIde's completion popup and hint bar on .ini files, building on CodeIdeFixture. `type`
 * commits text as the keyboard does and waits while completion is in progress. `findList` and
 * `labels` then read the popup's items. The tests cover key names, value patterns, resource names
 * from the enclosing zip, and the exact-word mode set by a pref.
 */
package com.welrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import io.github.rosemoe.sora.lang.completion.CompletionItem;
import io.github.rosemoe.sora.widget.component.EditorAutoCompletion;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CodeIdeCompletionTest extends CodeIdeFixture {
    /** Types text at the cursor as the keyboard does and returns the completion list shown. */
    static AdapterView<?> type(CodeIde ide, String text) throws Exception {
        ide.codeedit.commitText(text);
        EditorAutoCompletion completion = ide.codeedit.getComponent(EditorAutoCompletion.class);
        // Waits at most 100 rounds of 50 ms, then idles once more so the finished list is laid out
        // before it is read.
        for (int i = 0; i < 100 && completion.isCompletionInProgress(); i++) {
            CodeIdeFixture.idle(50);
        }
        CodeIdeFixture.idle(100);
        return findList(completion.getPopup().getContentView());
    }

    /**
     * Depth-first search that returns the first AdapterView found, or null if the tree has none.
     */
    static AdapterView<?> findList(android.view.View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                AdapterView<?> a = findList(g.getChildAt(i));
                if (a != null) return a;
            }
        }
        return null;
    }

    static List<String> labels(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = (ListAdapter) list.getAdapter();
        // A list with no adapter gives no labels rather than failing.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(((CompletionItem) a.getItem(i)).label.toString());
        }
        return out;
    }

    @Test
    public void completesNodeKeysAndShowsTheHintBar() throws Exception {
        File ini = CodeIdeFixture.file("k.ini", "[core]\nname:tank\n\n");
        CodeIde ide = CodeIdeFixture.open(ini.getPath());
        ide.codeedit.setSelection(2, 0);
        AdapterView<?> list = type(ide, "pri");
        assertEquals(List.of("price"), labels(list));
        assertTrue(ide.textL.getText().toString().startsWith("[core] ( 2 , 1 )"));
        assertEquals("3/4", ide.textR.getText().toString());
        // Choosing `price` replaces the typed `pri` with `price:`.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        CodeIdeFixture.idle(100);
        assertEquals("[core]\nname:tank\nprice:\n", ide.codeedit.getText().toString());
    }

    @Test
    public void completesValuesByPatternAndZipResourcesWhenNoPatternMatches() throws Exception {
        String path = CodeIdeFixture.zipEntry("m.zip", "units/tank.ini", "[graphics]\nimage:\n\n");
        CodeIdeFixture.zipEntry("m.zip", "units/tank_body.png", "png");
        CodeIde ide = CodeIdeFixture.open(path);
        // Column 6 is just after `image:`, where typing `N` matches the value pattern offering
        // `NONE`.
        ide.codeedit.setSelection(1, 6);
        assertEquals(List.of("NONE"), labels(type(ide, "N")));
        ide.codeedit.setSelection(2, 0);
        AdapterView<?> list = type(ide, "body");
        assertEquals(List.of("tank_body.png"), labels(list));
        list.performItemClick(null, 0, 0);
        CodeIdeFixture.idle(100);
        assertEquals("[graphics]\nimage:N\nROOT:units/tank_body.png\n", ide.codeedit.getText().toString());
    }

    @Test
    public void exactHintModeNeedsTheWholeWord() throws Exception {
        // With this pref false, a key is offered only once the whole word is typed: `pri` offers
        // nothing, and adding `ce` to make `price` offers it.
        main.getSharedPreferences("set", Context.MODE_PRIVATE).edit().putBoolean("提示方式", false).commit();
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("x.ini", "[core]\n\n").getPath());
        ide.codeedit.setSelection(1, 0);
        assertTrue(labels(type(ide, "pri")).isEmpty());
        assertEquals(List.of("price"), labels(type(ide, "ce")));
    }
}
