package app.photo;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.d0_2;

import app.picker.ColorChooserDialog;

import com.galnero.ColorConfiguration;

import net.margaritov.preference.colorpicker.ColorPickerPanelView;

/**
 * Opens a color chooser with an alpha slider and gives it a d0_2 listener built from the stored
 * panel, text view, text and decimals.
 */
public final class ColorPickerClickListener implements View.OnClickListener {
    public final ColorConfiguration configuration;
    public final int dialogStyle;
    public final ColorPickerPanelView panel;
    public final TextView textView;
    public final String text;
    public final int decimals;

    public ColorPickerClickListener(ColorConfiguration mainSet, int dialogStyle, ColorPickerPanelView colorPickerPanelView, TextView textView, String str, int decimals) {
        this.configuration = mainSet;
        this.dialogStyle = dialogStyle;
        this.panel = colorPickerPanelView;
        this.textView = textView;
        this.text = str;
        this.decimals = decimals;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ColorConfiguration mainContext = this.configuration;
        TypedValue typedValue = new TypedValue();
        // Sets the clicked view's background to the theme's selectableItemBackground resource.
        mainContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);
        Context context = this.configuration;
        ColorChooserDialog dialog = new ColorChooserDialog(context, this.dialogStyle);
        d0_2 listener = new d0_2(this.configuration, this.panel, this.textView, this.text, this.decimals);
        dialog.listener = listener;
        dialog.pickerView.setAlphaSliderVisible(true);
        // The hex field is refreshed only when enabled, and before setUp() and show(). The length
        // filter is updated first, then the text from the picker's current color.
        if (dialog.hexValueEnabled) {
            dialog.updateHexLengthFilter();
            dialog.updateHexValue(dialog.pickerView.getColor());
        }
        dialog.setUp();
        dialog.show();
    }
}
