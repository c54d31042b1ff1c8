/*
 * Builds the colour list from a hidden CodeEditor. ColorTheme first writes the light or dark
 * palette into that editor's scheme, then fillList reads each colour in COLOR_IDS from it and
 * builds one row per colour with a label, a hex value and a swatch. Each row hands its colour,
 * views, prefix and id to ColorPickerClickListener. onCreate has to create probe and colorTheme
 * before the first fillList, because the list reads the probe's scheme.
 */
package com.galnero;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.photo.ColorPickerClickListener;
import app.photo.ConfigClickListener;

import com.google.android.material.appbar.MaterialToolbar;
import com.galnero2.R;
import com.welrelio.ColorTheme;
import com.welrelio.Colors;

import io.github.rosemoe.sora.widget.CodeEditor;
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

import net.margaritov.preference.colorpicker.ColorPickerPanelView;

import java.util.Locale;

/**
 * The "配色方案" screen: one tab for the light and one for the dark editor palette, each with a row
 * per colour id that ColorTheme sets. Tapping a row opens the colour picker; the picked colour is
 * saved in prefs "color" as 亮&lt;id&gt; or 暗&lt;id&gt;.
 */
public class ColorConfiguration extends AppCompatActivity {

	/** The colour ids ColorTheme sets, with the names shown for them. */
	public static final Object[][] COLOR_IDS = {
		{EditorColorScheme.WHOLE_BACKGROUND, "编辑器背景"},
		{EditorColorScheme.TEXT_NORMAL, "普通文本"},
		{Colors.TEXT, "文本"},
		{Colors.NODE, "节点"},
		{Colors.STRING, "字符串"},
		{Colors.NUMBER, "数字"},
		{Colors.BOOLEAN, "布尔值"},
		{Colors.SYMBOL, "符号"},
		{Colors.COLONS, "冒号"},
		{Colors.COMMENT, "注释"},
		{Colors.WHITE, "白色"},
		{Colors.BLACK, "黑色"},
		{Colors.KEYWORD_ICON, "提示图标"},
		{Colors.KEYWORD_VERSION, "提示版本"},
		{EditorColorScheme.LINE_NUMBER_BACKGROUND, "行号背景"},
		{EditorColorScheme.LINE_NUMBER, "行号"},
		{EditorColorScheme.LINE_NUMBER_CURRENT, "当前行号"},
		{EditorColorScheme.LINE_DIVIDER, "行号分割线"},
		{EditorColorScheme.CURRENT_LINE, "当前行"},
		{EditorColorScheme.SELECTED_TEXT_BACKGROUND, "选中背景"},
		{EditorColorScheme.TEXT_SELECTED, "选中文本"},
		{EditorColorScheme.SELECTION_INSERT, "光标"},
		{EditorColorScheme.SELECTION_HANDLE, "选择手柄"},
		{EditorColorScheme.NON_PRINTABLE_CHAR, "不可打印字符"},
		{EditorColorScheme.SCROLL_BAR_THUMB, "滚动条"},
		{EditorColorScheme.SCROLL_BAR_THUMB_PRESSED, "滚动条按下"},
		{EditorColorScheme.SCROLL_BAR_TRACK, "滚动条轨道"},
		{EditorColorScheme.LINE_NUMBER_PANEL, "行号面板"},
		{EditorColorScheme.LINE_NUMBER_PANEL_TEXT, "行号面板文字"},
		{EditorColorScheme.HIGHLIGHTED_DELIMITERS_FOREGROUND, "括号高亮"},
		{EditorColorScheme.HIGHLIGHTED_DELIMITERS_UNDERLINE, "括号下划线"},
		{EditorColorScheme.HIGHLIGHTED_DELIMITERS_BACKGROUND, "括号背景"},
		{EditorColorScheme.COMPLETION_WND_BACKGROUND, "补全窗口背景"},
		{EditorColorScheme.COMPLETION_WND_TEXT_PRIMARY, "补全窗口主文字"},
		{EditorColorScheme.COMPLETION_WND_TEXT_SECONDARY, "补全窗口次文字"},
		{EditorColorScheme.DIAGNOSTIC_TOOLTIP_BACKGROUND, "诊断提示背景"},
		{EditorColorScheme.DIAGNOSTIC_TOOLTIP_BRIEF_MSG, "诊断提示简要"},
		{EditorColorScheme.DIAGNOSTIC_TOOLTIP_DETAILED_MSG, "诊断提示详情"},
		{EditorColorScheme.DIAGNOSTIC_TOOLTIP_ACTION, "诊断提示操作"},
	};

	/**
	 * The two tab views. onCreate marks the first as active with alpha 1.0 and dims the second to
	 * 0.1.
	 */
	public View firstTab;
	public View secondTab;
	/**
	 * Holds the rows, which are rebuilt on every fillList call.
	 */
	public LinearLayout colorList;
	/** An editor that is never shown; ColorTheme fills its scheme with the current colours. */
	public CodeEditor probe;
	/**
	 * Bound to probe: its setBrightTheme and setDarkTheme change the scheme that fillList reads.
	 */
	public ColorTheme colorTheme;

	/**
	 * %08X prints all 32 bits, alpha included, as eight upper-case hex digits. For example,
	 * 0xFF000000 gives "#FF000000", and negative ints print as their unsigned bits. Locale.ROOT
	 * keeps the digits ASCII.
	 */
	public static String toHex(int color) {
		return String.format(Locale.ROOT, "#%08X", color);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_configuration);
		MaterialToolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle("配色方案");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// One listener class serves the toolbar and both tabs, told apart by kind: 0 for
		// navigation, 1 and 2 for the tabs.
		toolbar.setNavigationOnClickListener(new ConfigClickListener(this, 0));
		firstTab = findViewById(R.id.first_tab);
		secondTab = findViewById(R.id.second_tab);
		colorList = findViewById(R.id.color_list);
		firstTab.setOnClickListener(new ConfigClickListener(this, 1));
		secondTab.setOnClickListener(new ConfigClickListener(this, 2));
		// The probe is never added to the layout; it only carries the colour scheme.
		probe = new CodeEditor(this);
		colorTheme = new ColorTheme(probe);
		// This fills the list with the light palette before the tab alphas are set.
		selectFirstTab();
		firstTab.setAlpha(1.0f);
		secondTab.setAlpha(0.1f);
	}

	/** Shows the light palette (keys 亮&lt;id&gt;). */
	public void selectFirstTab() {
		// The palette must be applied before fillList reads the scheme, or the rows would show the
		// previous palette.
		colorTheme.setBrightTheme(this);
		fillList("亮");
	}

	/** Shows the dark palette (keys 暗&lt;id&gt;). */
	public void selectSecondTab() {
		colorTheme.setDarkTheme(this);
		fillList("暗");
	}

	public void fillList(String prefix) {
		// Without this, switching tabs would append a second set of rows instead of replacing
		// them.
		colorList.removeAllViews();
		EditorColorScheme scheme = probe.getColorScheme();
		float density = getResources().getDisplayMetrics().density;
		TypedValue ripple = new TypedValue();
		// With resolveRefs true, resourceId gives the theme's selectable background, which becomes
		// each row's press feedback.
		getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true);
		for (Object[] entry : COLOR_IDS) {
			// entry[0] is unboxed from Integer, so every table entry must hold an Integer first.
			int id = (Integer) entry[0];
			int color = scheme.getColor(id);

			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// dp are converted to pixels by density; at density 2.0, 16 dp becomes 32 px of side
			// padding.
			row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
			row.setBackgroundResource(ripple.resourceId);

			TextView name = new TextView(this);
			name.setText(entry[1] + " (" + id + ")");
			name.setTextSize(14);
			TextView hex = new TextView(this);
			hex.setText(toHex(color));
			hex.setTextSize(12);
			hex.setTextColor(Color.GRAY);
			hex.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
			ColorPickerPanelView panel = new ColorPickerPanelView(this);
			panel.setColor(color);

			// Zero width with weight 1 gives the label all the space left after the hex text and
			// the 40×28 dp swatch.
			row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			row.addView(hex, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			row.addView(panel, new LinearLayout.LayoutParams((int) (40 * density), (int) (28 * density)));
			// The listener gets the colour as it was when the row was built, plus the panel and
			// hex views to update, and the prefix and id that form the preference key.
			row.setOnClickListener(new ColorPickerClickListener(this, color, panel, hex, prefix, id));
			// Each row spans the full width at a fixed height of 52 dp.
			colorList.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (52 * density)));
		}
	}
}
