/*
 * Handles a click that opens a ColorPickerDialog. It resets the clicked view's background to the
 * theme's selectable-item background, builds the dialog from the stored activity and style,
 * attaches a ColorSaveListener, turns on the alpha slider, refreshes the hex field when enabled,
 * then sets the dialog up and shows it.
 */
package app.photo;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.galnero.ColorConfiguration;
import com.galnero.ColorSaveListener;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorPickerPanelView;

/**
 * Opens a color chooser with an alpha slider and gives it a ColorSaveListener built from the stored
 * panel, text view, text and decimals.
 */
public final class ColorPickerClickListener implements View.OnClickListener {
    public final ColorConfiguration configuration;
    public final int dialogStyle;
    public final ColorPickerPanelView panel;
    public final TextView textView;
    public final String text;
    public final int decimals;

    public ColorPickerClickListener(ColorConfiguration configuration, int dialogStyle, ColorPickerPanelView panel, TextView textView, String text, int decimals) {
        this.configuration = configuration;
        this.dialogStyle = dialogStyle;
        this.panel = panel;
        this.textView = textView;
        this.text = text;
        this.decimals = decimals;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TypedValue typedValue = new TypedValue();
        // Passing true resolves references to a final resource id, which the next line applies as
        // the view background.
        configuration.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);
        ColorPickerDialog dialog = new ColorPickerDialog(configuration, this.dialogStyle);
        ColorSaveListener listener = new ColorSaveListener(this.configuration, this.panel, this.textView, this.text, this.decimals);
        // Attached before show so the chosen color reaches the listener.
        dialog.listener = listener;
        dialog.colorPicker.setAlphaSliderVisible(true);
        // The hex field's length filter and text are refreshed only when the dialog has hex input
        // enabled, using the picker's current color.
        if (dialog.hexValueEnabled) {
            dialog.updateHexLengthFilter();
            dialog.updateHexValue(dialog.colorPicker.getColor());
        }
        // setUp runs after the listener and slider are configured and before show.
        dialog.setUp();
        dialog.show();
    }
}
