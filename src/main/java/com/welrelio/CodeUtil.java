package com.welrelio;

import app.highlight.RwmodCompletionProvider;
import app.photo.TaskCallback;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milelia.LoadingPopup;

import util.KeyUtil;

import io.github.rosemoe.sora.widget.component.EditorAutoCompletion;
import io.github.rosemoe.sora.widget.component.Magnifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.github.rosemoe.sora.lang.diagnostic.DiagnosticDetail;
import io.github.rosemoe.sora.lang.diagnostic.DiagnosticRegion;
import io.github.rosemoe.sora.lang.diagnostic.DiagnosticsContainer;

import net.margaritov.preference.colorpicker.ColorChangedListener;
import net.margaritov.preference.colorpicker.ColorPickerDialog;

/**
 * 代码编辑器提供的方法
 */

public class CodeUtil {
	
	/**
	 * 实例化此类
	 * 
	 * @param edit
	 * 编辑器主体
	 */
	public CodeUtil(RwmodEditor edit) {

		this.edit = edit;
		// Preferences file "set" in private mode (0).
		sp = edit.getContext().getSharedPreferences("set", 0);
	}

	/**
	 * 普通文本提示
	 * @param msg
	 * 消息内容
	 */
	private void Toast(String msg) {
		android.widget.Toast.makeText(edit.getContext(), msg, android.widget.Toast.LENGTH_SHORT).show();
	}

    /**
     * 清除左右空格
     *
     * @param value
     * 原始字符
     *
     * @return {String}
     */

    public String ClearSpace(String value) {
        // Only space characters are removed, at both ends; tabs and inner spaces stay, e.g. "  a b
        // " gives "a b".
        return value.replaceAll("(^ +| +$)", "");
    }

    /**
	 * 预览文件
	 */
	public void FilePreview() {
		// rwmodeditorfile is created here on the first preview and kept, so its player is the one
		// the next sound replaces; the click handlers built by filePopup use it.
		if (rwmodeditorfile == null) rwmodeditorfile = new RwmodEditorFileUtil(edit.getContext());
		// When the editor has a file path string, only the path is shown. Otherwise the selection
		// is toggled, or the value after ":" on the cursor line is opened as files.
		if (edit.getFilePath() instanceof String) {
			Toast(edit.getFilePath().toString());
		} else {
			if (getSelectText().equals("true")) {
				edit.pasteText("false");
			} else if (getSelectText().equals("false")) {
				edit.pasteText("true");
			} else if (getSelectText().equals("真")) {
                edit.pasteText("假");
            } else if (getSelectText().equals("假")) {
                edit.pasteText("真");
            }  else if (getValue().contains(",")) {

                filePopup(getValue());
                
            }else {
                File file = rwmodeditorfile.getFile(edit.getFilePath(), getValue());
                if (TextUtil.isMusic(getValue())) {
                    rwmodeditorfile.PlayMusic(file);
                } else if (TextUtil.isPic(getValue())) {
                    rwmodeditorfile.showPic(file);
                }
			}

		}

	}
    	AlertDialog dialog = null;
	/**
	 * 获取多文件列表
	 * @param fileList
	 * 文件
	 */
	public void filePopup(String fileList) {
	
		AlertDialog.Builder builder = new AlertDialog.Builder(edit.getContext());
		builder.setTitle("选项");
		ScrollView scroll = new ScrollView(edit.getContext());
		LinearLayout container = new LinearLayout(edit.getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		LinearLayout list = new LinearLayout(edit.getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		list.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		ViewUtil.setLayoutParams(edit.getContext(), scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, new int[]{20, 50, 20, 20});
		ViewUtil.setLayoutParams(edit.getContext(), list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, null);
		String[] files = fileList.split(",");
		if (files != null) {
		for (int a = 0; a < files.length; a++) {
			TextView item = new TextView(edit.getContext());
			ViewUtil.setLayoutParams(edit.getContext(), item, ViewGroup.LayoutParams.MATCH_PARENT, 40, 0, new int[]{30, 0, 0, 0});
			final String itemText = files[a];
			item.setText(itemText);
			list.addView(item);
			item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						File file = rwmodeditorfile.getFile(edit.getFilePath(), itemText);
						if (TextUtil.isMusic(itemText)) {
							rwmodeditorfile.PlayMusic(file);
						} else if (TextUtil.isPic(itemText)) {
							rwmodeditorfile.showPic(file);
							// The dialog closes only after a picture is chosen; choosing music
							// leaves the list open.
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}
				});


		}
		container.addView(scroll);
		scroll.addView(list);
		builder.setView(container);
		dialog = builder.create();
		dialog.show();
		} else {
			Toast("数组值null");
		}
	}

    /**
	 * 获取选中行的所有内容
	 * @return {String}
	 * 选中行的所有内容
	 */
	public String getSelectLineText() {
		return getLineText(getLeftLine(), getRightLine());
	}

	/**
	 * 载入数据
	 */
	public void init() {
		edit.setTextSize(sp.getInt("字体大小", 14));
		// The non-printable flags are applied only when a nonzero value is stored; otherwise the
		// editor keeps its current flags.
		if(sp.getInt("不可打印字符", 0) != 0){
			edit.setNonPrintablePaintingFlags(sp.getInt("不可打印字符",0));
		}
		String path = sp.getString("字体路径", "");
		if (!path.equals("")) {
			File font = new File(path);
			// A custom font is used only when the path names an existing file ending in ".ttf";
			// any other case falls back to the default typeface.
			if (font.exists() && path.endsWith(".ttf") && font.isFile()) {
				edit.setTypefaceText(Typeface.createFromFile(font));
			} else {
				edit.setTypefaceText(Typeface.DEFAULT);
			}
		} else {
			edit.setTypefaceText(Typeface.DEFAULT);
		}
		edit.setWordwrap(sp.getBoolean("自动换行", false));
		edit.setKeepScreenOn(true);
		// The cast comes before the division; integer 70 / 100 would give 0, while 70f / 100 gives
		// 0.7.
		edit.setVerticalExtraSpaceFactor((float) sp.getInt("空间占比", 70) / 100);
		edit.setLineSpacing(1.0f, 1.0f);
		EditorAutoCompletion completion = edit.getComponent(EditorAutoCompletion.class);
		completion.setEnabled(sp.getBoolean("提示开关", true));
		edit.setPinLineNumber(sp.getBoolean("固定行号", false));
		 Magnifier magnifier = edit.getComponent(Magnifier.class);
		magnifier.setEnabled(sp.getBoolean("放大镜", true));
		new ColorTheme(edit);
		edit.setEditorLanguage(new RwmodCompletionProvider(edit));
		edit.setScaleTextSizes(10, 150);

	}

	/**
	 * 重新加载
	 */
	public void onRestart() {
		edit.setWordwrap(sp.getBoolean("自动换行", false));
		 Magnifier magnifier = edit.getComponent(Magnifier.class);
		magnifier.setEnabled(sp.getBoolean("放大镜", true));
		if(sp.getInt("不可打印字符", 0) != 0){
			edit.setNonPrintablePaintingFlags(sp.getInt("不可打印字符",0));
		}
		edit.setVerticalExtraSpaceFactor((float) sp.getInt("空间占比", 70) / 100);
		EditorAutoCompletion completion = edit.getComponent(EditorAutoCompletion.class);
		completion.setEnabled(sp.getBoolean("提示开关", true));
		edit.setPinLineNumber(sp.getBoolean("固定行号", false));
		new ColorTheme(edit);
		edit.setEditorLanguage(new RwmodCompletionProvider(edit));
	}

	/**
	 * 获取左侧列数
	 * @return {int}
	 */
	public int getLeftColumn() {

		return edit.getCursor().getLeftColumn();
	}

	/**
	 * 获取右侧列数
	 * @return {int}
	 */
	public int getRightColumn() {
		return edit.getCursor().getRightColumn();
	}

	/**
	 * 获取左侧行
	 * @return {int}
	 */

	public int getLeftLine() {
		return edit.getCursor().getLeftLine();
	}

	/**
	 * 获取右侧行
	 * @return {int}
	 */

	public int getRightLine() {
		return edit.getCursor().getRightLine();
	}

	/**
	 * 获取左侧位置
	 * @return {int}
	 */
	public int getLeft() {
		return edit.getCursor().getLeft();
	}

	/**
	 * 获取右侧位置
	 * @return {int}
	 */
	public int getRight() {
		return edit.getCursor().getRight();
	}

	/**
	 * 选中单行
	 * @param line
	 * 行号
	 */
	public void setSelectionRegion(int line) {
		setSelectionRegion(line, line, false);
	}

	/**
	 * 选中单行
	 * @param line
	 * 行号
	 * @param move
	 * 移动到指定行
	 */
	public void setSelectionRegion(int line, boolean move) {
		setSelectionRegion(line, line, move);
	}

	/**
	 * 选中行
	 * @param left
	 * 左侧行
	 * @param top
	 * 右侧行
	 */
	public void setSelectionRegion(int left, int top) {
		setSelectionRegion(left, top, false);
	}

	/**
	 * 选中行
	 * @param left
	 * 左侧行
	 * @param top
	 * 右侧行
	 * @param move
	 * 移动到指定行
	 */
	public void setSelectionRegion(int left, int top, boolean move) {
		// Selects from column 0 of the first line to the end of the last line.
		setSelectionRegion(left, 0, top, getLineText(top).length(), move);
	}

	/**
	 * 移动到指定行，不选中
	 * @param line
	 * 行号
	 */
	public void move(int line) {
		edit.setSelection(line, 0, false);
	}

	/**
	 * 移动到指定行,不选中
	 * @param line
	 * 行号
	 * @param endChar
	 * 列
	 */
	public void move(int line, int endChar) {
		edit.setSelection(line, endChar, false);
	}

	/**
	 * 移动到指定行，不选中
	 * @param line
	 * 行号
	 * @param move
	 * 移动到指定行
	 */
	public void move(int line, boolean move) {
		edit.setSelection(line, 0, move);
	}

	/**
	 * 移动到指定行,不选中
	 * @param line
	 * 行号
	 * @param endChar
	 * 列
	 * @param move
	 * 移动到指定行
	 */
	public void move(int line, int endChar, boolean move) {
		edit.setSelection(line, endChar, move);
	}
	
	/**
	* 选中区行
	* @param startLine
	* 左侧行
	* @param startColumn
	* 左侧位置
	* @param endLine
	* 右侧行
	* @param endColumn
	* 右侧位置
	*/
	public void setSelectionRegion(int startLine, int startColumn, int endLine, int endColumn) {
		setSelectionRegion(startLine, startColumn, endLine, endColumn, false);
	}

	/**
	 * 选中区行
	 * @param startLine
	 * 左侧行
	 * @param startColumn
	 * 左侧位置
	 * @param endLine
	 * 右侧行
	 * @param endColumn
	 * 右侧位置
	 * @param move
	 * 移动到指定行
	 */
	public void setSelectionRegion(int startLine, int startColumn, int endLine, int endColumn, boolean move) {
		edit.setSelectionRegion(startLine, startColumn, endLine, endColumn, move);
	}

	/**
	 * 切换指定行的注释
	 * @param line
	 * 行号
	 */
	public void annotation(int line) {
		annotation(line, line);
	}
	
	/**
	 * 注释指定行，已注释的行保持不变
	 * @param line
	 * 行号
	 */
	public void annotation(int line,boolean move) {
		annotation(line, line,move);
	}
	
	/**
	 * 切换选中行的注释
	 */
	public void annotation() {
		annotation(getLeftLine(), getRightLine());
	}
	
	/**
	 * 注释选中行，已注释的行保持不变
	 */
	public void annotation(boolean move) {
		annotation(getLeftLine(), getRightLine(), move);
	}

	/**
	 * 注释指定区行，已注释的行保持不变
	 * @param left
	 * 左侧行
	 * @param right
	 * 右侧行
	 */
	public void annotation(int left, int right, boolean move) {
		String line = getLineText(left, right);
		String[] lines = line.split("\n");
		for (int i = 0; i < lines.length; i++) {
			String text = lines[i];
			// Lines that already start with "#" are left as they are, so repeated calls never add
			// a second "#".
			if (!text.startsWith("#")) {
				text = "#" + text;
			}
			if (i == 0) {
				line = text;
			} else {

				line += "\n" + text;
			}
		}
		// The whole line range is selected first so that pasting replaces it with the rebuilt
		// text.
		setSelectionRegion(left, right);
		edit.pasteText(line);
	}

	/**
	 * 切换指定区行的注释
	 * @param left
	 * 左侧行
	 * @param right
	 * 右侧行
	 */
	public void annotation(int left, int right) {
		String line = getLineText(left, right);
		String[] lines = line.split("\n");
		for (int i = 0; i < lines.length; i++) {
			String text;
			// Toggles per line: one leading "#" is removed, or one is added. In a mixed range each
			// line flips on its own.
			if (lines[i].startsWith("#")) {
				text = lines[i].substring(1);
			} else {
				text = "#" + lines[i];
			}
			if (i == 0) {
				line = text;
			} else {

				line += "\n" + text;
			}
		}
		setSelectionRegion(left, right);
		edit.pasteText(line);
	}

	/**
	 * 获取选中行内容
	 * @return {String}
	 * 选中行内容
	 */
	public String getSelectText() {
		return getSelectText(0);
	}

	/**
	 * 获取所有选中文字
	 * @param index
	 * 移动位置，来修复文字左右不选中问题
	 * @return {String}
	 * 选中的内容
	 */
	public String getSelectText(int index) {
		if (!isSelected()) {
			return "";
		}
		String all = edit.getText().toString();
		String str = "";
		// index widens the selection by that many characters to the left, so the character before
		// the selection can be read. It is ignored when the selection starts too close to the
		// beginning to go back that far.
		if (getLeft() >= index) {
			str = all.substring(getLeft() - index, getRight());
		} else {
			str = all.substring(getLeft(), getRight());
		}
		return str;
	}
	
	/**
	 * 获取指定行内容
	 * @param line
	 * 指定行
	 * @return {String}
	 * 指定行内容
	 */
	public String getLineText(int line) {
		return edit.getText().getLineString(line);
	}
	
	/**
	 * 获取所有被选择的行内容
	 * @param top
	 * 上方行
	 * @param bottom
	 * 下方行
	 * @return {String}
	 * 行内容
	 */
	public String getLineText(int top,int bottom){
		// A negative end line gives "". Lines are joined with "\n", and top greater than bottom
		// also gives "".
		if(bottom < 0){
			return "";
		}
		String str = "";
		for(int i = top;i <= bottom;i++){
			if(top == i){
				str = getLineText(i);
			}else{
				str += "\n" + getLineText(i);
			}
			
		}
		return str;
	}
	
	/**
	 * 用文本替换光标所在行
	 * @param str
	 * 文本
	 */
	public void setLineText(String str){
		setLineText(getLeftLine(),str);
	}
	
	/**
	 * 用文本替换指定行
	 * @param str
	 * 文本
	 * @param line
	 * 行号
	 */
	public void setLineText(int line,String str){
		setSelectionRegion(line);
		edit.pasteText(str);
	}
	
	/**
	 * 用文本替换指定区行
	 * @param str
	 * 文本
	 * @param startLine
	 * 左侧行
	 * @param endLine
	 * 右侧行
	 */
	public void setLineText(int startLine,int endLine,String str){
		setSelectionRegion(startLine, endLine);
		edit.pasteText(str);
	}
	
    /**
	 * 滚动到同一地址,使用前先调用locateCursorPosition()方法
	 *
	 */
	public void returnToLocatedCursorPosition() {
		// Run after a short delay on the main thread, so the scroll starts after pending layout.
		// locateCursorPosition must have stored x and y first; the scroll goes from the current
		// offset back to them. They are then replaced with the offset current at this moment.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					edit.getScroller().startScroll(edit.getOffsetX(), edit.getOffsetY(), x - edit.getOffsetX(), y - edit.getOffsetY());
					x = edit.getOffsetX();
					y = edit.getOffsetY();
				}
			}, 10);
	}

    /**
	 * 记录的滚动位置
	 */
	int x = 0;
	int y = 0;
	/**
	 * 记录当前滚动位置
	 */
	public void locateCursorPosition() {
		x = edit.getOffsetX();
		y = edit.getOffsetY();

	}
	
	/**
	 * 读取选择项的配置
	 * @return {String}
	 * 返回写法即此项的配置内容
	 */
	public String getValue() {
		return getValue(getLeftLine());
	}

	/**
	 * 读取指定项的配置
	 * @param line
	 * 行数
	 * @return {String}
	 * 返回写法即此项的配置内容
	 */
	public String getValue(int line) {
		String lineText = getLineText(line);
		// Returns the text after the first ":", e.g. "a:b:c" gives "b:c"; a line without ":" gives
		// "".
		if (lineText.indexOf(":") == -1) {
			return "";
		}
		return lineText.substring(lineText.indexOf(":") + 1);

	}
	
	/**
	 * 读取指定项的配置
	 * @param line
	 * 内容
	 * @return {String}
	 * 返回写法即此项的配置内容
	 */
	public String getValue(String line) {
        if (line.indexOf(":") == -1) {
            return "";
        }
        return line.substring(line.indexOf(":") + 1);

    }
	
	/**
	 * 读取选择项
	 * @return {String}
	 * 返回写法即此项的内容
	 */
	public String getKey() {
		return getKey(getLeftLine());
	}
	/**
	 * 读取指定项
	 * @param line
	 * 行数
	 * @return {String}
	 * 返回写法即此项的内容
	 */
	public String getKey(int line) {
		String lineText = getLineText(line);
		if (lineText.indexOf(":") == -1) {
			// Without ":" the whole line is the key. Otherwise the key is the text before the
			// first ":", with spaces trimmed.
			return ClearSpace(lineText);
		}
        return ClearSpace(lineText.substring(0, lineText.indexOf(":")));
    }
    
    /**
     * 读取指定项
     * @param line
     * 行内容
     * @return {String}
     * 返回写法即此项的内容
     */
    public String getKey(String line) {

        if (line.indexOf(":") == -1) {
            return ClearSpace(line);
        }
        return ClearSpace(line.substring(0, line.indexOf(":")));
    }
    
	/**
	 * 获取光标所在行的内容
	 * @return {String}
	 * 光标所在行的内容
	 */
	public String getLineText() {
		return edit.getText().getLineString(getLeftLine());
	}
	
	/**
	 * 获取光标所在行的翻译内容
	 * @param keyutil
	 * 翻译器
	 * @param mode
	 * 模式，为int型
	 * @return {String}
	 * 翻译后的内容
	 */
	public String getTranslationLine(KeyUtil keyutil, int mode) {
		String text = getLineText();

		keyutil.prepare();
		return keyutil.translate(text, mode, null);

	}
	
	/**
	 * 指定行获取翻译内容
	 * @param line
	 * 指定行
	 * @param keyutil
	 * 翻译器
	 * @param mode
	 * 模式，为int型
	 * @return {String}
	 * 翻译后的内容
	 */
	public String getTranslationLine(int line, KeyUtil keyutil, int mode) {
		String text = getLineText(line);

		keyutil.prepare();
		return keyutil.translate(text, mode, null);

	}
	/**
	 * The last translation result for mode 1 and mode 2.
	 */
	String lastEnglish = "";
	String lastChinese = "";
	
	/**
     * 翻译指定行的内容
     *
     * @param line
     * 指定行
     *
     * @param mode
     * 模式，为int型，1或2
     */
    public void translationLine(int line,int mode) {
        String text = getLineText(line);
        String lastResult = this.lastEnglish;
        if (mode == 2) {
            lastResult = this.lastChinese;
        }
        // Only lines ending in ":" are translated, and not when the line already equals the last
        // result for this mode. Repeated calls therefore leave a translated line alone. Modes 1
        // and 2 each keep their own last result.
        if (text.endsWith(":") && !text.equals(lastResult)) {
            if (mode == 2) {
                lastChinese = getTranslationLine(line, edit.getKeyutil(), mode);
                setLineText(line, lastChinese);
            } else if (mode == 1) {
                lastEnglish = getTranslationLine(line, edit.getKeyutil(), mode);
                setLineText(line, lastEnglish);
            }
        }
    }

    /**
     * 翻译指定区的内容
     * 
     * @param startLine
     * 左侧行
     * @param endLine
     * 右侧行
     *
     * @param mode
     * 模式，为int型，1或2
     */
    public void translationLine(int startLine,int endLine, int mode) {
        String text = getLineText(startLine, endLine);
        String lastResult = this.lastEnglish;
        if (mode == 2) {
            lastResult = this.lastChinese;
        }
        if (text.endsWith(":") && !text.equals(lastResult)) {
            edit.getKeyutil().prepare();
            if (mode == 2) {
                lastChinese = edit.getKeyutil().translate(text, mode, null);
                setLineText(startLine, endLine, lastChinese);
            } else if (mode == 1) {
                lastEnglish = edit.getKeyutil().translate(text, mode, null);
                setLineText(startLine, endLine, lastEnglish);
            }
        }
    }

	/**
     * 翻译选中行的内容
     *
     * @param mode
     * 模式，为int型，1或2
     */
    public void translationLine(int mode) {
        String text = getLineText();
        String lastResult = this.lastEnglish;
        if (mode == 2) {
            lastResult = this.lastChinese;
        }
        if (text.endsWith(":") && !text.equals(lastResult)) {
            if (mode == 2) {
                lastChinese = getTranslationLine(edit.getKeyutil(), mode);
                setLineText(lastChinese);
            } else if (mode == 1) {
                lastEnglish = getTranslationLine(edit.getKeyutil(), mode);
                setLineText(lastEnglish);
            }
        }
    }
    
	/**
	 * 自动翻译
	 * @param keyutil
	 * 翻译器
	 */
	public void translationAuto(KeyUtil keyutil){
		LoadingPopup load = new LoadingPopup(edit.getContext());
		load.showPopupWindow();
		String str = getSelectLineText();
		TaskCallback callback = new TaskCallback(){

			@Override
			public void progress(int total, int current) {
				// The popup closes once the last item is reported; result also dismisses it in
				// case progress never reaches the end.
				if(current + 1 >= total){
					if(load.isShowing()){
						load.dismiss();
					}
				}
				load.updateMessage("进度 " + current + " / " + total);
			}

			@Override
			public void result(String result) {
				if(load.isShowing()){
					load.dismiss();
				}
				// The line range is read when the result arrives, not when translation starts, so
				// the selection must stay on the same lines until then.
				setLineText(getLeftLine(), getRightLine(), result);
			}
		};
		 keyutil.prepare();
		// translateAll runs off the main thread; the selected text is captured above so later
		// edits do not change what is translated.
		Thread t = new Thread(() -> keyutil.translateAll(str, callback));
		t.start();
	}
	
	/**
	 * 修改取色器颜色
	 */
	public void setColor(){
		String text = getSelectText();
		// A value such as "FF0000" becomes "#FF0000" so Color.parseColor accepts it. parseColor
		// throws on text that is not a colour, including an empty selection.
		String str = !text.startsWith("#") ? "#".concat(text) : text;
		ColorPickerDialog picker = new ColorPickerDialog(edit.getContext(),Color.parseColor(str));
		picker.listener = new ColorChanged();
		picker.colorPicker.setAlphaSliderVisible(true);
		if (picker.hexValueEnabled) {
			picker.updateHexLengthFilter();
			picker.updateHexValue(picker.colorPicker.getColor());
		}
		picker.setUp();
		picker.show();
	}
	
	public class ColorChanged implements ColorChangedListener{

		@Override
		public void onColorChanged(int color) {
			String text = getSelectText(0);
			String widened = getSelectText(1);
			// The selection is read as is and with one preceding character. The result decides
			// whether the new colour is written with or without a leading "#".
			if(TextUtil.isappend(text,widened)){
				edit.pasteText(TextUtil.colorToHex(color,"#"));
			}else{
				edit.pasteText(TextUtil.colorToHex(color,""));
			}
		}
	}
	
	/**
	 * 添加错误信息
	 * @param line
	 * 行
	 * 
	 */
	public void setError(int line){
		setError(line,"","");
	}
	
	/**
	 * 添加错误信息
	 * @param line
	 * 行
	 * @param message
	 * 消息
	 * 
	 */
	public void setError(int line,String message){
		setError(line,message,"");
	}
	
	/**
	 * 添加错误信息
	 * @param startLine
	 * 开始行
	 * @param endLine
	 * 结束行
	 * 
	 */
	public void setError(int startLine,int endLine){
		setError(startLine,endLine,"","");
	}
	
	/**
	 * 添加错误信息
	 * @param startLine
	 * 开始行
	 * @param endLine
	 * 结束行
	 * @param message
	 * 消息
	 * 
	 */
	public void setError(int startLine,int endLine,String message){
		setError(startLine,endLine,message,"");
	}
	
	/**
	 * 添加错误信息
	 * @param line
	 * 行
	 * @param message
	 * 消息
	 * @param details
	 * 详细信息
	 * 
	 */
	public void setError(int line,String message,String details){
		// For line 0 this asks for lines 0 to -1, which getLineText turns into "", and the start is
		// the beginning of the text.
		String left = getLineText(0,line - 1);
		String right = getLineText(line);
		
		// The +1 counts the newline between the preceding text and this line. For lines "ab",
		// "cd", "ef" and line 2: left is "ab\ncd" (5 chars), right is "ef", so the range is 6 to
		// 8. Line 0 has no preceding newline, so the 1 is taken back.
		int endIndex = (left + right).length() + 1;
		if(line == 0){
			endIndex = endIndex - 1;
		}
		DiagnosticRegion region = new DiagnosticRegion(line == 0 ? 0 : left.length() + 1,endIndex,
            DiagnosticRegion.SEVERITY_ERROR, 0L, new DiagnosticDetail(
			message,
			details, null, null
		    )
		    );
		list.add(region);
		
		// Each call installs a fresh DiagnosticsContainer and refills it from list, so every error added
		// since the last clearError stays visible, not just this one.
		edit.setDiagnostics(new DiagnosticsContainer(false));
		DiagnosticsContainer diagnostics = edit.getDiagnostics();
		// The editor's list is locked while its items change; clearError takes the same lock.
		synchronized(diagnostics){
			diagnostics.addDiagnostics(list);	
		}
	}
	
	/**
	 * 添加错误信息
	 * @param startLine
	 * 开始行
	 * @param endLine
	 * 结束行
	 * @param message
	 * 消息
	 * @param details
	 * 详细信息
	 * 
	 */
	public void setError(int startLine,int endLine,String message,String details){
		String left = getLineText(0,startLine - 1);
		String right = getLineText(endLine);
		
		// The end is measured through the line before endLine plus endLine itself, so the range
		// covers every line from startLine to endLine.
		int endIndex = (getLineText(0,endLine - 1) + right).length() + 1;
		if(endLine == 0){
			endIndex = endIndex - 1;
		}
		DiagnosticRegion region = new DiagnosticRegion(startLine == 0 ? 0 : left.length() + 1,endIndex,
            DiagnosticRegion.SEVERITY_ERROR, 0L, new DiagnosticDetail(
			message,
			details, null, null
		    )
		    );
		list.add(region);
		
		edit.setDiagnostics(new DiagnosticsContainer(false));
		DiagnosticsContainer diagnostics = edit.getDiagnostics();
		synchronized(diagnostics){
			diagnostics.addDiagnostics(list);	
		}
	}
	
	/**
	 * 清除所有信息
	 */
	public void clearError(){
		if(edit != null){
			list.clear();
			DiagnosticsContainer diagnostics = edit.getDiagnostics();
			if(diagnostics != null){
				synchronized(diagnostics){
					diagnostics.reset();
				}
			}	
		}
	}
	
	/**
	 * 是否被选中
	 * @return {boolean}
	 */
	public boolean isSelected() {
		if (edit.getCursor().isSelected()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 判断是否是节点
	 * @param line
	 * 行
	 * @return {boolean}
	 */
	public boolean isNode(int line) {
		// All spaces are removed first, so " [ core ] " counts as a node.
		String one = getLineText(line).replaceAll(" ", "");
		if (one.startsWith("[") && one.endsWith("]")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否是注释
	 * @param line
	 * 行
	 * @return {boolean}
	 */
	public boolean isNotes(int line) {
		String one = getLineText(line).replaceAll(" ", "");
		// A line counts as a comment if "#" is its first character after spaces are removed.
		if (one.startsWith("#")) {
			return true;
		} else {
			return false;
		}
	}

	RwmodEditorFileUtil rwmodeditorfile;
	SharedPreferences sp;
	RwmodEditor edit;
	/**
	 * Every diagnostic added since the last clearError; each setError copies all of them into the
	 * editor.
	 */
	List<DiagnosticRegion> list = new ArrayList<>();
}
