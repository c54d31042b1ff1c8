/*
 * Checks each button of the text-action panel: clipboard actions, long select, comment toggle, key
 * translation, search, boolean flip, colour picker and translation popup. Each test selects a
 * range or places a caret on one line and taps the button through the panel's content view.
 */
package com.welrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.galnero2.R;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CodeIdeTextPanelTest extends CodeIdeFixture {
    static View button(CodeIde ide, int id) {
        return ide.codeedit.itemMenu.getPopup().getContentView().findViewById(id);
    }

    /** Selects the range as a drag of the handles does, then taps the panel's button. */
    static void tap(CodeIde ide, int id, int line, int start, int end) throws Exception {
        // A caret (start equal to end) leaves the panel hidden, while a real range shows it. The
        // button is visible either way and is clicked directly.
        if (start == end) {
            ide.codeedit.setSelection(line, start);
        } else {
            ide.codeedit.setSelectionRegion(line, start, line, end);
        }
        CodeIdeFixture.idle(100);
        assertEquals(start != end, ide.codeedit.itemMenu.isShowing());
        assertEquals(View.VISIBLE, button(ide, id).getVisibility());
        button(ide, id).performClick();
        CodeIdeFixture.idle(300);
    }

    static String text(CodeIde ide) {
        return ide.codeedit.getText().toString();
    }

    @Test
    public void selectAllCutCopyPasteAndLongSelect() throws Exception {
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("p.ini", "[core]\nname:tank\n").getPath());
        ClipboardManager cm = (ClipboardManager) ide.getSystemService(Context.CLIPBOARD_SERVICE);
        tap(ide, R.id.panel_btn_copy, 1, 5, 9);
        assertEquals("tank", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying drops the selection.
        assertFalse(ide.codeedit.getCursor().isSelected());
        // Cutting columns 5 to 7 takes ta, and pasting at column 7 puts it after nk.
        tap(ide, R.id.panel_btn_cut, 1, 5, 7);
        assertEquals("[core]\nname:nk\n", text(ide));
        tap(ide, R.id.panel_btn_paste, 1, 7, 7);
        assertEquals("[core]\nname:nkta\n", text(ide));
        tap(ide, R.id.panel_btn_select_all, 1, 0, 0);
        // Select all covers the whole text, so the selection length equals the text length.
        assertEquals(text(ide).length(), ide.codeedit.getCursor().getRight() - ide.codeedit.getCursor().getLeft());
        tap(ide, R.id.panel_btn_long_select, 1, 2, 2);
        assertTrue(ide.codeedit.isInLongSelect());
    }

    @Test
    public void commentToggleCodeTranslationAndSearch() throws Exception {
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("q.ini", "[core]\nname:tank\n").getPath());
        // Pound toggles a # at the start of the caret's line: the first tap adds it and the second
        // removes it.
        tap(ide, R.id.panel_btn_pound, 1, 2, 2);
        assertEquals("[core]\n#name:tank\n", text(ide));
        tap(ide, R.id.panel_btn_pound, 1, 2, 2);
        assertEquals("[core]\nname:tank\n", text(ide));
        // Columns 0 to 9 cover name:tank, and the code button translates the key. Columns 3 to 7
        // below are tank in the translated line, since 名称 is two characters.
        tap(ide, R.id.panel_btn_code, 1, 0, 9);
        assertEquals("[core]\n名称:tank\n", text(ide));
        tap(ide, R.id.panel_btn_search, 1, 3, 7);
        assertEquals(View.VISIBLE, ide.searchutils.rootView.getVisibility());
        // The search button opens the search panel with the selection as its query.
        assertEquals("tank", ide.searchutils.queryInput.getText().toString());
    }

    @Test
    public void filePreviewTogglesBooleansAndColourPickerWritesTheColour() throws Exception {
        CodeIde ide = CodeIdeFixture.open(
                CodeIdeFixture.file("c.ini", "canAttack:true\ncolor:#FF0000\n").getPath());
        // Columns 10 to 14 are true, which the file button flips to false.
        tap(ide, R.id.panel_btn_file, 0, 10, 14);
        assertEquals("canAttack:false\ncolor:#FF0000\n", text(ide));
        // Columns 6 to 13 are #FF0000, and the picker's confirmed hex value replaces them as
        // typed.
        tap(ide, R.id.panel_btn_color, 1, 6, 13);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        picker.hexValue.setText("#FF00FF00");
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CodeIdeFixture.idle(100);
        assertEquals("canAttack:false\ncolor:#FF00FF00\n", text(ide));
    }

    @Test
    public void languageButtonOpensTranslationOfTheSelection() throws Exception {
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("t.ini", "[core]\nname:tank\n").getPath());
        tap(ide, R.id.panel_btn_language, 1, 5, 9);
        // The popup's shown text includes the selected word itself.
        assertTrue(CodeIdeFixture.shown("tank") != null);
    }
}
