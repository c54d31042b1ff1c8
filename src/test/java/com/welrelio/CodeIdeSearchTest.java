/*
 * Checks the editor's search panel: finding, stepping between matches, replacing, the case,
 * whole-word and regex toggles, and closing. Searches run on the searcher's own thread, so each
 * test counts PublishSearchResultEvent deliveries and waits for the count to move before reading
 * results.
 */
package com.welrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.galnero2.R;

import io.github.rosemoe.sora.event.PublishSearchResultEvent;
import io.github.rosemoe.sora.widget.SearchUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeIdeSearchTest extends CodeIdeFixture {
    /**
     * A one-element array lets the event lambda increment the count of published search results.
     */
    final int[] published = {0};

    CodeIde openWithSearch(String text) throws Exception {
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("s.ini", text).getPath());
        ide.codeedit.subscribeEvent(PublishSearchResultEvent.class, (e, u) -> published[0]++);
        CodeIdeFixture.menu(ide, R.id.search);
        assertEquals(View.VISIBLE, ide.searchutils.rootView.getVisibility());
        return ide;
    }

    /** Runs the action and waits for the search it starts on the searcher's thread. */
    void searching(Runnable action) throws Exception {
        int before = published[0];
        action.run();
        // Waits at most 200 rounds of 50 ms. A search that publishes nothing just runs out the
        // wait.
        for (int i = 0; i < 200 && published[0] == before; i++) {
            CodeIdeFixture.idle(50);
        }
    }

    void query(SearchUtils s, String text) throws Exception {
        searching(() -> s.queryInput.setText(text));
    }

    static String click(SearchUtils s, View button) throws Exception {
        button.performClick();
        CodeIdeFixture.idle(300);
        return s.resultText.getText().toString();
    }

    @Test
    public void findsStepsReplacesAndCloses() throws Exception {
        CodeIde ide = openWithSearch("[core]\nname:a\nname:b\nname:c\n");
        SearchUtils s = ide.searchutils;
        query(s, "name");
        assertEquals("搜索结果：3", click(s, s.nextButton));
        assertEquals(1, ide.codeedit.getCursor().getLeftLine());
        click(s, s.nextButton);
        assertEquals(2, ide.codeedit.getCursor().getLeftLine());
        assertEquals("搜索结果：3", click(s, s.previousButton));
        assertEquals(1, ide.codeedit.getCursor().getLeftLine());
        s.replaceInput.setText("title");
        searching(s.replaceButton::performClick);
        assertEquals("[core]\ntitle:a\nname:b\nname:c\n", ide.codeedit.getText().toString());
        searching(s.replaceAllButton::performClick);
        assertEquals("[core]\ntitle:a\ntitle:b\ntitle:c\n", ide.codeedit.getText().toString());
        click(s, s.close);
        assertEquals(View.GONE, s.rootView.getVisibility());
        assertFalse(s.searcher.hasQuery());
    }

    @Test
    public void caseWholeWordAndRegexToggles() throws Exception {
        CodeIde ide = openWithSearch("Name:a\nname:b\nnames:c\n");
        SearchUtils s = ide.searchutils;
        query(s, "name");
        assertEquals("搜索结果：3", click(s, s.nextButton));
        searching(s.caseToggle::performClick);
        assertEquals("搜索结果：2", click(s, s.nextButton));
        searching(s.wholeWordToggle::performClick);
        assertEquals("搜索结果：1", click(s, s.nextButton));
        searching(s.caseToggle::performClick);
        searching(s.regexToggle::performClick);
        query(s, "^n\\w+s:");
        assertEquals("搜索结果：1", click(s, s.nextButton));
        assertEquals(2, ide.codeedit.getCursor().getLeftLine());
        // An empty query gives zero results.
        query(s, "");
        assertEquals("搜索结果：0", click(s, s.nextButton));
    }
}
