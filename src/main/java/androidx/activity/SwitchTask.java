/*
 * Holds the bodies of several unrelated jobs behind one Runnable. Action 14 loads the main Lua
 * module and reports the collected messages, and 15 counts checked selections and hands the count
 * to the main thread. Action 16 returns a pager to its first page, 17 builds a settings screen row
 * by row, and 18 forwards a click to a photo view's listener. Action 19 loads a file thumbnail,
 * and 20 refreshes a music progress display. Action 20 reposts this same task, which forms a
 * one-second loop that lasts while playback continues.
 */
package androidx.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.EditPopup;
import com.milelia.FontPopup;
import com.milelia.SearchmodePopup;
import com.milelia.SeekbarPopup;
import com.milelia.SpacingPopup;
import com.milelia.UnplottableCharPopup;
import com.milelia.filelist.MultipleSelection;
import com.galnero.MainActivity;
import com.galnero.Main_Set;
import com.galnero.PhotoView;
import com.galnero.viewpager.util.Music;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import razerdp.basepopup.BasePopupWindow;

import app.lua.LuaRunner;
import app.photo.DismissHandler;
import app.photo.FlagsDismissHandler;
import app.photo.MainSetClickListener;
import app.photo.PopupClickListener;
import app.photo.SpaceRatioDismissHandler;
import app.filebrowser.FileItem;
import app.filebrowser.ThumbnailLoader;
import com.milelia.TranslateClickListener;
import app.holder.LinkItemHolder;

/**
 * Runs one of several unrelated tasks chosen by action. The target must have the type that case
 * casts to, or a ClassCastException is thrown. Other codes do nothing.
 */
public final class SwitchTask implements Runnable
{
	public final int action;
	public final Object target;

	public SwitchTask(int action, Object target)
	{
		this.action = action;
		this.target = target;
	}

	@Override
	public final void run()
	{
		double duration;
		switch (action) {
			case 14:
				LuaRunner runner = (LuaRunner) target;
				runner.globals = runner.loadModule("main.lua");
				// Joins the log with newlines and adds the "[0]:" prefix, so entries "a" and "b"
				// give "[0]:a\nb". An empty log gives an empty report, and nothing is reported.
				// The copy-on-write list is iterated as a snapshot, so lines added in the meantime
				// cause no exception.
				int count = 0;
				String report = "";
				for (String errorLine : (CopyOnWriteArrayList<String>) runner.app.messageLog) {
					if (count == 0) {
						report = errorLine;
					} else {
						report += ("\n" + errorLine);
					}
					count++;
				}
				if (!report.isEmpty()) {
					report = "[0]:" + report;
					runner.reportConfigError(report);
				}
				break;
			case 15:
				MultipleSelection selection = (MultipleSelection) target;
				final int checkedCount = selection.adapter.getCheckedCount();
				// The count is read on the current thread, and the follow-up task is posted to the
				// main looper so it runs on the UI thread. This task is passed along as its third
				// argument.
				new Handler(Looper.getMainLooper()).post(new tasks.SelectedCountTask(checkedCount, 2, this));
				break;
			case 16:
				((MainActivity) target).viewPager.setCurrentItem(0);
				break;
			case 17:
				Main_Set set = (Main_Set) target;
				// Preferences are opened lazily in private mode.
				if (set.preferences == null) {
					set.preferences = set.getApplicationContext().getSharedPreferences("set", Context.MODE_PRIVATE);
				}
				// An empty stored path counts as unset. The default path is written back with
				// commit, which saves synchronously before the row is built.
				String configPath = set.preferences.getString("配置包", "");
				if (configPath.equals("")) {
					configPath = "/storage/emulated/0/GalneRo/1.15配置包.zip";
					set.preferences.edit().putString("配置包", configPath).commit();
				}
				set.addTextLine("基础配置");
				final EditPopup configPathPopup = new EditPopup(set);
				TextView configPathText = (TextView)set.addPopupItem("配置包路径",configPath, configPathPopup).textView;
				// Each popup's dismiss handler gets the set, a distinct code (0 to 3 across these
				// rows) and the text view shown in that row.
				configPathPopup.setOnDismissListener(new DismissHandler(set, 0,configPathText));

				set.addSwitchItem("翻译原文", "打开编译器后对原文进行翻译", "原文翻译", false);
				set.addDivider();

				set.addTextLine("编辑器");
				final SeekbarPopup fontSizePopup = new SeekbarPopup(set);
				TextView fontSize = (TextView)set.addPopupItem("字体大小" , ""+set.preferences.getInt("字体大小", 14), fontSizePopup).textView;
				fontSizePopup.setOnDismissListener(new DismissHandler(set,1,fontSize));
				String fontLabel = set.preferences.getString("字体路径", "默认");
				File fontFile = new File(set.preferences.getString("字体路径", ""));
				// A stored font path that is missing or is not a regular file, including the empty
				// default, resets the label to the default entry and clears the stored path.
				if(!(fontFile.exists() && fontFile.isFile()))
				{
					fontLabel = "默认";
					set.preferences.edit().putString("字体路径", "").commit();
				}
				FontPopup font = new FontPopup(set);
				final TextView fontText = ((TextView)set.addPopupItem("自定义字体", fontLabel, font).textView);
				font.setOnDismissListener(new DismissHandler(set, 2, fontText));

				// Rows from createItem are padded, given the ripple background and appended to the
				// container by hand. Rows appear in the order they are added.
				LinkItemHolder head = set.createItem("头部注释", "在编译文件开头添加注释信息");
				LinearLayout comment = (LinearLayout) head.layout;
				comment.setPadding(30, 0, 30, 0);

				set.applyRippleBackground(comment);

				comment.setOnClickListener(new androidx.appcompat.widget.KeyedClickListener(set, 4, "头部注释"));
				set.container.addView(comment);

				((LinearLayout) set.addItem("配色方案", "代码高亮显示设置").layout).setOnClickListener(new MainSetClickListener(set, 2));

				set.addSwitchItem("启用提示", "当输入内容时显示当前可补全信息", "提示开关", true);

				final String prompt;
				// The boolean preference defaults to true, so the first of the two labels shows
				// until it is set to false.
				if (set.preferences.getBoolean("提示方式", true))
				{
					prompt = "模糊搜索";
				} else
				{
					prompt = "精确搜索";
				}
				BasePopupWindow searchModePopup = new SearchmodePopup(set);
				TextView searchModeText = ((TextView)set.addPopupItem("提示方式", prompt, searchModePopup).textView);
				searchModePopup.setOnDismissListener(new DismissHandler(set, 3, searchModeText));

				set.addSwitchItem("启用快捷符", "当编辑时显示可快捷符编辑栏", "快捷栏", true);

				LinkItemHolder shortcuts = set.createItem("快捷栏内容", "设置编译时快捷栏中符号内容");
				LinearLayout shortcutsView= (LinearLayout) shortcuts.layout;
				shortcutsView.setPadding(30, 0, 30, 0);
				set.applyRippleBackground(shortcutsView);
				shortcutsView.setOnClickListener(new TranslateClickListener(set,"快捷符", (Object) "{\n\"→\"  :  \" \",\n\"[\"  :  \"[]\",\n\"]\"  :  \"]\",\n\"(\"  :  \"()\",\n\")\"  :  \")\",\n\",\"  :  \",\",\n\".\"  :  \".\",\n\":\"  :  \":\",\n\"#\"  :  \"#\",\n\"+\"  :  \"+\",\n\"-\"  :  \"-\",\n\"*\"  :  \"*\",\n\"/\"  :  \"/\"\n}", 3));
				set.container.addView(shortcutsView);

				final UnplottableCharPopup unprintablePopup = new UnplottableCharPopup(set);
				set.addPopupItem("绘制不可打印字符标志" , "选择编译器绘制那些不可打印字符", unprintablePopup);
				unprintablePopup.setOnDismissListener(new FlagsDismissHandler(set));
				// The stored ratio, 70 if unset, is shown as the row's text and is also handed to
				// the dismiss handler along with the holder.
				int ratio = set.preferences.getInt("空间占比", 70);
				final SpacingPopup spacingPopup = new SpacingPopup(set);
				LinkItemHolder holder = set.createItem("额外空间占比",""+ratio);
				LinearLayout extra = (LinearLayout) holder.layout;
				extra.setPadding(30, 0, 30, 0);
				set.applyRippleBackground(extra);

				extra.setOnClickListener(new PopupClickListener(spacingPopup, 1));
				spacingPopup.setOnDismissListener(new SpaceRatioDismissHandler(set,holder, ratio));
				set.container.addView(extra);

				set.addSwitchItem("自动翻译", "根据当前编写语言自动翻译当前行 结束符:", "自动翻译", false);
				set.addSwitchItem("自动换行", "当编辑文本超出屏幕范围自动换行", "自动换行", false);

				set.addSwitchItem("启用放大镜", "编译器选中文本时放大光标出文本", "放大镜", true);
				set.addSwitchItem("固定行号", "编译器水平移动时固定行号位置", "固定行号", false);
				set.addSwitchItem("退出保存", "关闭程序前自动保存", "退出保存", false);
				set.addDivider();
				set.addTextLine("隐私");
				set.addSwitchItem("使用数据收集", "打开后，APP会自动收集app使用数据以及错误问题", "日志", true);

				set.addDivider();
				set.addTextLine("更新");
				LinearLayout checkUpdate = (LinearLayout) set.addItem("检查更新", "检测APP更新").layout;
				checkUpdate.setOnClickListener(new MainSetClickListener(set, 3));

				set.addDivider();
				set.addTextLine("关于");

				LinearLayout aboutItem = (LinearLayout) set.addItem("更多信息", "有关Rwmod更多信息").layout;
				aboutItem.setOnClickListener(new MainSetClickListener(set, 0));
				break;
			case 18:
				PhotoView photoView = (PhotoView) target;
				View.OnClickListener clickListener = photoView.clickListener;
				// Without a listener, the click is dropped.
				if (clickListener != null) {
					clickListener.onClick(photoView);
				}
				break;
			case 19:
				final ThumbnailLoader loader= (ThumbnailLoader) target;
				FileItem item = loader.item;
				// Returns from run rather than breaking out of the switch, so a missing item or
				// file ends the task with no load.
				if (item == null || item.file == null) return;

				try {
					File file = item.file;
					com.bumptech.glide.Glide.with(loader.adapter.context).asBitmap()
						.load(file)
						.centerCrop()
						.into(loader.imageView);

				} catch (Exception e) {
					// Thumbnail loading failures are ignored.
				}
				break;
			case 20:
				final Music music = (Music) target;
				if (music.player != null){
					if (music.player.isPlaying()) {
						duration = music.player.getDuration();
						int position = music.player.getCurrentPosition();
						// While the user drags the seek bar, its max, progress and time label are
						// left alone so the drag is not overwritten. The button label still
						// updates.
						if (!music.userSeeking) {
							music.seekBar.setMax((int)duration);
							music.seekBar.setProgress(position);
							String currentTime = Music.formatTime(position);
							String totalTime = Music.formatTime((int)duration);
							music.timeView.setText(currentTime + " / " + totalTime);
						}
						music.playButton.setText("暂停");
						// Reposts itself after 1000 ms only while playing. Once playback stops the
						// loop ends, and the task must be posted again to restart it.
						music.handler.postDelayed(this, 1000);
					} else {
						music.playButton.setText("播放");
					}
				}
				break;
		}
	}
}
