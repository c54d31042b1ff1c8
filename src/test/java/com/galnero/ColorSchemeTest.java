/*
 * Sets the node colour on both tabs of ColorConfiguration by typing hex values into the colour
 * picker. It then checks that ColorTheme, applied to a new CodeEditor, uses the first tab's value
 * under the default configuration and the second tab's value once the "+night" qualifier is set.
 */
package com.galnero;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrelio.ColorTheme;
import com.welrelio.Colors;

import io.github.rosemoe.sora.widget.CodeEditor;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ColorSchemeTest {

    /** Picks a colour for the node row of the shown tab by typing its hex value, then OK. */
    static void pick(ColorConfiguration screen, String hex) {
        // The fourth row (index 3) of colorList must be the node row; the label check fails the
        // test if the rows move.
        LinearLayout row = (LinearLayout) screen.colorList.getChildAt(3);
        assertEquals("节点 (" + Colors.NODE + ")", ((TextView) row.getChildAt(0)).getText().toString());
        row.performClick();
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // After OK, the row's second text view must show the typed value, alpha included.
        dialog.hexValue.setText(hex);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(hex, ((TextView) row.getChildAt(1)).getText().toString());
    }

    @Test
    public void pickedLightAndDarkColoursAreSavedAndUsedByColorTheme() {
        ColorConfiguration screen = Robolectric.buildActivity(ColorConfiguration.class,
                new Intent(RuntimeEnvironment.getApplication(), ColorConfiguration.class)).setup().get();
        pick(screen, "#FF112233");
        screen.secondTab.performClick();
        pick(screen, "#80445566");

        CodeEditor day = new CodeEditor(screen);
        new ColorTheme(day);
        assertEquals(0xFF112233, day.getColorScheme().getColor(Colors.NODE));
        // setQualifiers changes the configuration only for what is created afterwards, so the
        // night editor is built after this call.
        RuntimeEnvironment.setQualifiers("+night");
        CodeEditor night = new CodeEditor(RuntimeEnvironment.getApplication());
        new ColorTheme(night);
        assertEquals(0x80445566, night.getColorScheme().getColor(Colors.NODE));
    }
}
