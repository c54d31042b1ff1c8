package com.galnero;

import android.content.Context;
import android.widget.TextView;

import net.margaritov.preference.colorpicker.ColorChangedListener;
import net.margaritov.preference.colorpicker.ColorPickerPanelView;


/**
 * Stores the colour picked for one row of ColorConfiguration in prefs "color" under prefix+id
 * ("亮5", "暗73"...), the keys ColorTheme reads, and shows it in the row.
 */
public final class ColorSaveListener implements ColorChangedListener {
	public final ColorConfiguration configuration;
	public final ColorPickerPanelView panel;
	public final TextView textView;
	public final String prefix;
	public final int id;

	public ColorSaveListener(ColorConfiguration configuration, ColorPickerPanelView panel, TextView textView, String prefix, int id) {
		this.configuration = configuration;
		this.panel = panel;
		this.textView = textView;
		this.prefix = prefix;
		this.id = id;
	}

	@Override
	public void onColorChanged(int color) {
		configuration.getSharedPreferences("color", Context.MODE_PRIVATE).edit().putInt(prefix + id, color).commit();
		panel.setColor(color);
		textView.setText(ColorConfiguration.toHex(color));
	}
}
