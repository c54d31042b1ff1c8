// Stand-in for the colour-changed callback of margaritov's android-color-picker
// (net.margaritov.preference.colorpicker), which no package registry serves.
package net.margaritov.preference.colorpicker;

/** Receives the colour the user confirmed in a ColorPickerDialog. */
public interface ColorChangedListener {
    void onColorChanged(int color);
}
