/*
 * Checks the symbol bar shown above the soft keyboard: when it appears, where it sits, what its
 * buttons insert into the focused field, and how prefs set its buttons and turn it off. The
 * keyboard is simulated by shrinking the display so the window's visible frame ends above its
 * bottom.
 */
package com.welrelio;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galnero2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDisplay;


@RunWith(RobolectricTestRunner.class)
public class CodeIdeSymbolBarTest extends CodeIdeFixture {
    /**
     * The system's side of the keyboard: the window keeps its size and its visible frame (here the
     * display) ends height px above the window's bottom.
     */
    static void keyboard(CodeIde ide, int height) throws Exception {
        View decor = ide.getWindow().getDecorView();
        // Shrinking the display and requesting layout makes the editor measure the visible frame
        // again. A height of 0 means no keyboard.
        Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - height);
        decor.requestLayout();
        CodeIdeFixture.idle(200);
    }

    static View button(CodeIde ide, String label) {
        ViewGroup bar = ide.symbolutils.view.findViewById(R.id.symbol_input);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View b = bar.getChildAt(i);
            // Every bar child is read as a TextView, and a label that matches none gives null.
            if (label.equals(((android.widget.TextView) b).getText().toString())) return b;
        }
        return null;
    }

    @Test
    public void barShowsOverTheKeyboardAndInsertsIntoEditorOrSearchField() throws Exception {
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("y.ini", "[core]\nname:\n").getPath());
        keyboard(ide, 300);
        assertEquals(View.VISIBLE, ide.symbolutils.view.getVisibility());
        // The bar's bottom margin equals the keyboard height, which lifts it onto the keyboard's
        // top edge.
        assertEquals(300, ((ViewGroup.MarginLayoutParams) ide.symbolutils.view.getLayoutParams()).bottomMargin);
        ide.codeedit.requestFocus();
        ide.codeedit.setSelection(1, 5);
        // Column 5 is the end of name:. The [ inserts a pair with the cursor inside, so the comma
        // lands between them.
        button(ide, "[").performClick();
        button(ide, ",").performClick();
        assertEquals("[core]\nname:[,]\n", ide.codeedit.getText().toString());

        CodeIdeFixture.menu(ide, R.id.search);
        ide.searchutils.queryInput.requestFocus();
        // With the search field focused, the symbol goes there as a pair and the editor text stays
        // the same.
        button(ide, "(").performClick();
        assertEquals("()", ide.searchutils.queryInput.getText().toString());
        assertEquals("[core]\nname:[,]\n", ide.codeedit.getText().toString());

        keyboard(ide, 0);
        assertEquals(View.GONE, ide.symbolutils.view.getVisibility());
    }

    @Test
    public void barContentsComeFromPrefAndPrefOffKeepsItHidden() throws Exception {
        // The pref maps each button label to the text it inserts, so one entry gives one button, @
        // inserting @a.
        main.getSharedPreferences("set", Context.MODE_PRIVATE).edit()
                .putString("快捷符", "{\"@\":\"@a\"}").putBoolean("快捷栏", false).commit();
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("z.ini", "x\n").getPath());
        ViewGroup bar = ide.symbolutils.view.findViewById(R.id.symbol_input);
        assertEquals(1, bar.getChildCount());
        keyboard(ide, 300);
        // With 快捷栏 off the bar stays hidden under a keyboard, yet its buttons still insert.
        assertEquals(View.GONE, ide.symbolutils.view.getVisibility());
        ide.codeedit.requestFocus();
        ide.codeedit.setSelection(0, 1);
        button(ide, "@").performClick();
        assertEquals("x@a\n", ide.codeedit.getText().toString());
    }
}
