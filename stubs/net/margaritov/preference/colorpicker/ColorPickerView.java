// Stand-in for ColorPickerView of margaritov's android-color-picker
// (net.margaritov.preference.colorpicker), which no package registry serves. Instead of the
// original's hue/saturation square it offers one slider per channel (alpha, red, green, blue).
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    /** Told about every change made on the sliders or through setColor. */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final String[] LABELS = {"A", "R", "G", "B"};

    private final SeekBar[] bars = new SeekBar[4];
    private final LinearLayout[] rows = new LinearLayout[4];
    private boolean alphaSliderVisible;
    private boolean updating;
    private OnColorChangedListener onColorChangedListener;

    /**
     * Only a Context constructor is here. The library's view also has the AttributeSet
     * constructors that let it be inflated from a layout file.
     */
    public ColorPickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        for (int i = 0; i < 4; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            label.setMinWidth((int) (24 * getResources().getDisplayMetrics().density));
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            bar.setOnSeekBarChangeListener(this);
            row.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rows[i] = row;
            bars[i] = bar;
        }
        setAlphaSliderVisible(false);
        setColor(Color.BLACK);
    }

    /** With the alpha slider hidden, getColor gives the colour fully opaque. */
    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        rows[0].setVisibility(visible ? View.VISIBLE : View.GONE);
        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(getColor());
        }
    }

    public boolean getAlphaSliderVisible() {
        return alphaSliderVisible;
    }

    public int getColor() {
        int alpha = alphaSliderVisible ? bars[0].getProgress() : 255;
        return Color.argb(alpha, bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
    }

    public void setColor(int color) {
        updating = true;
        bars[0].setProgress(Color.alpha(color));
        bars[1].setProgress(Color.red(color));
        bars[2].setProgress(Color.green(color));
        bars[3].setProgress(Color.blue(color));
        updating = false;
        // Tells the listener on every call. The library's setColor(int) stays silent and notifies
        // only through setColor(color, true).
        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(getColor());
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!updating && onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(getColor());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
