/*
 * Tests the editor's translations list, opened from the toolbar's language item. `openList` waits
 * for rows and reads their texts, or their hints when empty. A row opens the same translate popup
 * as a selection, and the list's config dialog edits the keys whose lines are listed. Each test
 * resets the prefs holder and starts the local server in `setUp`; `tearDown` stops it and removes
 * the test folder.
 */
package com.milelia;

import static com.milelia.TranslateFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galnero2.R;
import com.welrelio.CodeIde;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The editor's translations list (menu 翻译列表): its rows, the popup a row opens, its 配置. */
@RunWith(RobolectricTestRunner.class)
public class TranslationsListTest {
    static final String MOD = "[core]\nname:tank\ntext:hello world\ndescription:light tank\n";

    @Before
    public void setUp() throws Exception {
        // The app keeps its prefs in this static for the process; each test has a new application.
        util.SettingsHolder.preferences = null;
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
        cleanUp();
    }

    /** Opens the list from the editor's menu and returns its rows' texts. */
    static List<String> openList(CodeIde ide) throws Exception {
        // Calls the menu handler directly with the toolbar's item, as a tap on it would.
        ide.onOptionsItemSelected(((Toolbar) ide.findViewById(R.id.toolbar)).getMenu().findItem(R.id.language));
        waitFor(() -> rows(ide).size() > 0);
        List<String> texts = new ArrayList<>();
        // An empty row stands for its hint, prefixed with `hint:` so tests can tell it from real
        // text.
        for (TextView row : rows(ide)) texts.add(row.getText().length() > 0 ? row.getText().toString() : "hint:" + row.getHint());
        return texts;
    }

    /**
     * Returns an empty list while the list window is absent, which lets `openList` poll until rows
     * appear.
     */
    static List<TextView> rows(CodeIde ide) {
        List<TextView> rows = new ArrayList<>();
        View list = window(ide, R.id.popupeditLinearLayout1);
        if (list == null) return rows;
        ViewGroup group = (ViewGroup) find(list, R.id.popupeditLinearLayout1);
        for (int i = 0; i < group.getChildCount(); i++) rows.add((TextView) group.getChildAt(i));
        return rows;
    }

    @Test
    public void listsTheLinesWhoseKeyIsAContentKey() throws Exception {
        CodeIde ide = open(MOD);
        assertEquals(List.of("hello world", "light tank"), openList(ide));
        assertNull(window(ide, R.id.loadingtext));
    }

    @Test
    public void aRowOpensThePopupAndOriginalRestoresTheLine() throws Exception {
        CodeIde ide = open(MOD);
        openList(ide);
        rows(ide).get(0).performClick();
        idle(300);
        View popup = window(ide, R.id.spinner1);
        assertEquals("hello world", text(popup, R.id.textview1));
        assertEquals(View.GONE, find(popup, R.id.textview6).getVisibility());
        choose(popup, R.id.spinner3, 0);
        translate(ide, popup);
        click(popup, R.id.textview4);
        assertEquals("text:你好世界", editor(ide).getText().getLineString(2));
        assertEquals("你好世界", rows(ide).get(0).getText().toString());

        rows(ide).get(0).performClick();
        idle(300);
        popup = window(ide, R.id.spinner1);
        assertEquals("你好世界", text(popup, R.id.textview2));
        click(popup, R.id.textview6);
        assertEquals("text:hello world", editor(ide).getText().getLineString(2));
    }

    /**
     * The dialog holds a comma list alternating each key with its label. Saving just `name` stores
     * it, closes the list and makes only the `name` line show.
     */
    @Test
    public void configEditsTheContentKeys() throws Exception {
        CodeIde ide = open(MOD);
        openList(ide);
        click(window(ide, R.id.popupeditLinearLayout1), R.id.popupeditButton1);
        assertEquals("isLockedMessage,锁定原因描述,text,文本,description,描述,displayText,界面显示名称,displayDescription,界面显示描述",
                dialogViews(EditText.class).get(0).getText().toString());
        fillDialog("name");
        assertEquals("name", prefs().getString("内容key", ""));
        assertNull(window(ide, R.id.popupeditLinearLayout1));
        assertEquals(List.of("tank"), openList(ide));
    }

    /**
     * With no line under a content key, the list has a single empty row carrying a hint.
     */
    @Test
    public void noMatchingLineShowsAHint() throws Exception {
        CodeIde ide = open("[core]\nname:tank\n");
        assertEquals(List.of("hint:未发现翻译数据内容"), openList(ide));
        assertNull(window(ide, R.id.loadingtext));
    }
}
