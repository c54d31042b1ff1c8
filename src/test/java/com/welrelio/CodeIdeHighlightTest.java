/*
 * Checks the colours and styles the editor gives ini text: the built-in kinds (section, comment,
 * key, colon, value), the package's own highlight rules, and a colour override taken from prefs.
 * Spans are read back from the editor's Styles once they are published.
 */
package com.welrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import io.github.rosemoe.sora.lang.styling.Span;
import io.github.rosemoe.sora.lang.styling.Spans;
import io.github.rosemoe.sora.lang.styling.Styles;
import io.github.rosemoe.sora.lang.styling.TextStyle;
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CodeIdeHighlightTest extends CodeIdeFixture {
    /**
     * Spans of a line start at their column and run until the next span, so the last span starting
     * at or before column is the one covering it. A line with no such span gives null.
     */
    static Span spanAt(Styles styles, int line, int column) {
        Spans.Reader r = styles.getSpans().read();
        r.moveToLine(line);
        Span found = null;
        for (int i = 0; i < r.getSpanCount() && r.getSpanAt(i).getColumn() <= column; i++) {
            found = r.getSpanAt(i);
        }
        return found;
    }

    @Test
    public void highlightsSectionsKeysValuesCommentsBooleansAndNumbers() throws Exception {
        File ini = CodeIdeFixture.file("h.ini", "[core]\n# note\nname:tank\ncanAttack:true\nprice:100\n");
        CodeIde ide = CodeIdeFixture.open(ini.getPath());
        Styles styles = null;
        // Styles arrive after analysis, so this polls for up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && (styles = ide.codeedit.getStyles()) == null; i++) {
            CodeIdeFixture.idle(50);
        }
        assertEquals(Colors.NODE, spanAt(styles, 0, 0).getForegroundColorId());
        assertEquals(Colors.COMMENT, spanAt(styles, 1, 0).getForegroundColorId());
        assertEquals(Colors.TEXT, spanAt(styles, 2, 0).getForegroundColorId());
        assertEquals(Colors.COLONS, spanAt(styles, 2, 4).getForegroundColorId());
        assertEquals(Colors.TEXT, spanAt(styles, 2, 5).getForegroundColorId());
        // "true" and "100" are drawn by the package's CodeHighlight rules: bold, light colour #E65100
        CodeIdeFixture.idle(100);
        // Column 10 of canAttack:true is the t of true, and column 6 of price:100 is its first
        // digit. The scheme resolves each span's colour id to the rule's colour.
        for (Span span : new Span[]{spanAt(styles, 3, 10), spanAt(styles, 4, 6)}) {
            assertEquals(Color.parseColor("#E65100"),
                    ide.codeedit.getColorScheme().getColor(span.getForegroundColorId()));
            assertTrue(TextStyle.isBold(span.getStyle()));
        }
    }

    @Test
    public void lightThemeTakesItsOwnOverrideForNormalText() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("color", Context.MODE_PRIVATE).edit()
                .putInt("亮5", Color.BLUE).putInt("暗5", Color.RED).commit();
        CodeIde ide = CodeIdeFixture.open(CodeIdeFixture.file("t.ini", "a\n").getPath());
        // Both the 亮5 and 暗5 overrides are stored, and the normal-text colour takes the 亮5 value.
        assertEquals(Color.BLUE, ide.codeedit.getColorScheme().getColor(EditorColorScheme.TEXT_NORMAL));
    }
}
