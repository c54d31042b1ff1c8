// Stand-in for ColorPickerDialog of margaritov's android-color-picker
// (net.margaritov.preference.colorpicker), which no package registry serves: a dialog with the
// channel sliders, the old and the new colour side by side and an editable hex value; OK hands
// the new colour to listener.
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Locale;

public class ColorPickerDialog extends AlertDialog implements ColorPickerView.OnColorChangedListener {

    public ColorChangedListener listener;
    public final ColorPickerView colorPicker;
    public final ColorPickerPanelView oldColorPanel;
    public final ColorPickerPanelView newColorPanel;
    public final EditText hexValue;
    public boolean hexValueEnabled = true;

    private boolean editingHex;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        colorPicker = new ColorPickerView(context);
        oldColorPanel = new ColorPickerPanelView(context);
        newColorPanel = new ColorPickerPanelView(context);
        hexValue = new EditText(context);
        hexValue.setSingleLine(true);
        colorPicker.setColor(initialColor);
        oldColorPanel.setColor(initialColor);
        newColorPanel.setColor(colorPicker.getColor());
        colorPicker.setOnColorChangedListener(this);
        // The sliders follow the hex field as soon as it holds a complete value. In the library
        // the field is read only on the keyboard's Done action, and a bad value turns its text
        // red.
        hexValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editingHex) {
                    return;
                }
                String text = s.toString().trim();
                if (!text.startsWith("#")) {
                    text = "#" + text;
                }
                // Only a complete #RRGGBB or #AARRGGBB value moves the sliders.
                if (text.length() == 7 || text.length() == 9) {
                    try {
                        int color = Color.parseColor(text);
                        editingHex = true;
                        colorPicker.setColor(color);
                        editingHex = false;
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        });
    }

    /** Allows "#AARRGGBB" while the alpha slider shows, else "#RRGGBB". */
    public void updateHexLengthFilter() {
        int length = colorPicker.getAlphaSliderVisible() ? 9 : 7;
        hexValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void updateHexValue(int color) {
        String hex = colorPicker.getAlphaSliderVisible()
                ? String.format(Locale.ROOT, "#%08X", color)
                : String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
        editingHex = true;
        hexValue.setText(hex);
        hexValue.setSelection(hex.length());
        editingHex = false;
    }

    /** Lays out the dialog; call it once before show(). */
    public void setUp() {
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        int panelHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);
        LinearLayout panels = new LinearLayout(context);
        panels.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(0, panelHeight, 1f);
        left.rightMargin = pad / 2;
        panels.addView(oldColorPanel, left);
        panels.addView(newColorPanel, new LinearLayout.LayoutParams(0, panelHeight, 1f));
        root.addView(panels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(colorPicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (hexValueEnabled) {
            root.addView(hexValue, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setView(root);
        // Here the colour is confirmed with an OK button. The library's dialog has no buttons:
        // tapping the new-colour panel reports that colour, and tapping either panel dismisses the
        // dialog.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onColorChanged(colorPicker.getColor());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onColorChanged(int color) {
        newColorPanel.setColor(color);
        if (hexValueEnabled && !editingHex) {
            updateHexValue(color);
        }
    }
}
