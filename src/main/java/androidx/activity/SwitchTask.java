package androidx.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.HoverListView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleEvent;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bumptech.glide.RequestManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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

import app.dialog.ToolbarMenuHost;

import menu.MenuModel;

import refqueue.ReferenceCleaner;
import refqueue.TrackedReference;

import sheet.SettlingTracker;

import viewcompat.ViewCompatState;
import viewcompat.ViewPostCompat;

import java.io.File;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import razerdp.basepopup.BasePopupWindow;

import app.lua.LuaRunner;
import app.photo.DismissHandler;
import app.photo.FlagsDismissHandler;
import app.photo.MainSetClickListener;
import app.photo.PopupClickListener;
import app.photo.SpaceRatioPopup;
import app.filebrowser.FileItem;
import app.filebrowser.ThumbnailLoader;
import com.milelia.TranslateClickListener;
import settings.LinkItemHolder;

/**
 * Runs one of many unrelated tasks chosen by action. The target must have the type that case casts
 * to, or a ClassCastException is thrown. Code 7, negative codes and codes above 20 all reach the
 * default branch, which casts to viewer.StateHolder.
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
		double hertz;
		switch (action) {
			case 0:
				try {
					ComponentActivity.access$001((ComponentActivity) target);
				} catch (IllegalStateException iq) {
					// Only an IllegalStateException whose message is exactly this text is
					// swallowed. Any other one is rethrown.
					if (!TextUtils.equals(iq.getMessage(), "Can not perform this action after onSaveInstanceState")) {
						throw iq;
					}
				}
				break;
			case 1:
				ToolbarMenuHost appcompatdelegateimpl = (ToolbarMenuHost) target;
				android.view.Window.Callback localWindow$Callback = appcompatdelegateimpl.windowCallback;
				Menu menux = appcompatdelegateimpl.getMenu();
				MenuModel menubuilder;
				if (menux instanceof MenuModel) {
					menubuilder = ((MenuModel) menux);
				} else {
					menubuilder = null;
				}
				// Item-change dispatch is paused so that clearing and refilling the menu acts as
				// one batch. The finally block restarts it even if a callback throws.
				if (menubuilder != null) {
					menubuilder.stopDispatchingItemsChanged();
				}
				try {
					menux.clear();
					// onPreparePanel is only called if onCreatePanelMenu returned true. If either
					// returns false, the menu is cleared so it is never left half-built.
					if (!localWindow$Callback.onCreatePanelMenu(0, menux) || !localWindow$Callback.onPreparePanel(0, null, menux)) {
						menux.clear();
					}
				} finally {
					if (menubuilder != null) {
						menubuilder.startDispatchingItemsChanged();
					}
				}
				break;
			case 2:
				drawable.StateDrawableContainer drawablecontainer = (drawable.StateDrawableContainer) target;
				drawablecontainer.animate(true);
				drawablecontainer.invalidateSelf();
				break;
			case 3:
				HoverListView appcompattextviewautosizehelper = (HoverListView) target;
				appcompattextviewautosizehelper.hoverRunnable = null;
				appcompattextviewautosizehelper.drawableStateChanged();
				break;
			case 4:
				ActionMenuView actionmenuview = ((Toolbar) target).mMenuView;
				if (actionmenuview != null) {
					ActionMenuPresenter menupresenter = actionmenuview.mPresenter;
					if (menupresenter != null) {
						menupresenter.showOverflowMenu();
					}
				}
				break;
			case 5:
				autoscroll.ListAutoScroller scroller = (autoscroll.ListAutoScroller) target;
				if (scroller.animating) {
					// Restarts the ramp at the current time with no stop time, so the next frame
					// scrolls from a fresh start.
					if (scroller.needsReset) {
						scroller.needsReset = false;
						autoscroll.ScrollRamp scrollerrunnable = scroller.scroller;
						scrollerrunnable.getClass();
						long currenttime = AnimationUtils.currentAnimationTimeMillis();
						scrollerrunnable.startTime = currenttime;
						scrollerrunnable.stopTime = -1L;
						scrollerrunnable.lastTime = currenttime;
						scrollerrunnable.stopValue = 0.5F;
					}
					autoscroll.ScrollRamp juc = scroller.scroller;
					// Scrolling goes on while no stop time is set (stopTime <= 0) or until
					// rampDownDuration has passed since the stop time.
					boolean down = juc.stopTime <= 0L || AnimationUtils.currentAnimationTimeMillis() <= juc.stopTime + juc.rampDownDuration;
					if (down && scroller.shouldAnimate()) {
						if (scroller.needsCancel) {
							scroller.needsCancel = false;
							long l = SystemClock.uptimeMillis();
							// Action 3 is MotionEvent.ACTION_CANCEL. It is sent once, before the
							// first scroll step, so the target drops its own touch sequence.
							MotionEvent event = MotionEvent.obtain(l, l, 3, 0.0f, 0.0f, 0);
							scroller.target.onTouchEvent(event);
							event.recycle();
						}
						// A lastTime of 0 means the ramp start was never recorded, so no elapsed
						// time can be computed.
						if (juc.lastTime == 0L) {
							throw new RuntimeException("Cannot compute scroll delta before calling start()");
						}
						long currenttime2 = AnimationUtils.currentAnimationTimeMillis();
						float cop = juc.valueAt(currenttime2);
						long l3 = currenttime2 - juc.lastTime;
						juc.lastTime = currenttime2;
						// The delta is elapsed ms × (4v − 4v²) × velocity. The factor is 0 at v =
						// 0 and v = 1 and peaks at 1 when v = 0.5. For example, v = 0.25 gives
						// 0.75, so 16 ms at velocity 2 scrolls 24 px. The int cast truncates
						// toward zero.
						int deltaY = (int) (l3 * (4.0F * cop - cop * cop * 4.0F) * juc.velocity);
						autoscroll.ListScroll.scrollListBy(scroller.listView, deltaY);
						WeakHashMap weakhashmap1 = ViewCompatState.animatorMap;
						// Reposts itself for the next animation frame. The break skips the line
						// that clears animating.
						ViewPostCompat.postOnAnimation(scroller.target, this);
						break;
					}
					// Reached once the ramp-down is over or shouldAnimate() is false, which ends
					// the repost loop.
					scroller.animating = false;
				}
				break;
			case 6:
				((dragging.DragHelper) target).setDragState(0);
				break;
			case 8:
				ProcessLifecycleOwner listener = (ProcessLifecycleOwner) target;
				int i = listener.mResumedCounter;
				LifecycleRegistry lifecycleregistry = listener.mRegistry;
				// ON_PAUSE is sent only when no activity is resumed. ON_STOP also needs the pause
				// to have been sent first, so a stop never comes before a pause.
				if (i == 0) {
					listener.mPauseSent = true;
					lifecycleregistry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
				}
				if (listener.mStartedCounter == 0 && listener.mPauseSent) {
					lifecycleregistry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
					listener.mStopSent = true;
				}
				break;
			case 9:
				ViewPager viewpager = (ViewPager) target;
				viewpager.setScrollState(0);
				viewpager.populate();
				break;
			case 10:
				FragmentStateAdapter k = (FragmentStateAdapter) target;
				k.mIsInGracePeriod = false;
				k.gcFragments();
				break;
			case 11:
				RequestManager request = (RequestManager) target;
				request.lifecycle.addListener(request);
				break;
			case 12:
				ReferenceCleaner c = (ReferenceCleaner) target;
				// Drains the reference queue forever; an interrupt only restores the thread's flag.
				while (true) {
					try {
						while (true) {
							c.cleanupReference((TrackedReference) c.referenceQueue.remove());
						}
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			// Case 12 has no break: its loop never ends, so it cannot fall through.
			case 13:
				SettlingTracker dragcallback = (SettlingTracker) target;
				// The posted flag is cleared first so continueSettlingToState can post this task
				// again.
				dragcallback.continueSettlingPosted = false;
				coordinator.LayoutBehavior behavior = dragcallback.behavior;
				final dragging.DragHelper viewdraghelper = ((BottomSheetBehavior) behavior).viewDragHelper;
				// Settling continues while the drag helper still moves the view. Otherwise, if the
				// sheet is still in state 2 (STATE_SETTLING), it jumps straight to the target
				// state.
				if (viewdraghelper != null && viewdraghelper.continueSettling()) {
					dragcallback.continueSettlingToState(dragcallback.targetState);
				} else if (((BottomSheetBehavior) behavior).state == 2) {
					((BottomSheetBehavior) behavior).setStateInternal(dragcallback.targetState);
				}
				break;
			case 14:
				LuaRunner luarunner = (LuaRunner) target;
				luarunner.globals = luarunner.loadScript("main.lua");
				int n = 0;
				String s = "";
				// Iterating a CopyOnWriteArrayList walks a snapshot, so lines added meanwhile
				// neither throw nor appear. Lines "a" and "b" give "[0]:a\nb".
				for (String errorline : (CopyOnWriteArrayList<String>) luarunner.engine.errorLines) {
					if (n == 0) {
						s = errorline;
					} else {
						s += ("\n" + errorline);
					}
					n++;
				}
				// No report is made when no text was collected.
				if (!s.isEmpty()) {
					s = "[0]:" + s;
					luarunner.reportConfigError(s);
				}
				break;

			case 15:
				MultipleSelection multipleselection = (MultipleSelection) target;
				// The selected count is read now, on this thread, and then handed to the main
				// looper.
				final int hookSize = multipleselection.adapter.getSelectedCount();
				new Handler(Looper.getMainLooper()).post(new tasks.IndexedTask(hookSize, 2, this));
				break;
			case 16:
				((MainActivity) target).viewPager.setCurrentItem(0);
				break;
			case 17:
				Main_Set set = (Main_Set) target;
				// Preferences are opened lazily in private mode 0.
				if (set.prefs == null) {
					set.prefs = set.getApplicationContext().getSharedPreferences("set", 0);
				}
				String s_basePath = set.prefs.getString("配置包", "");
				// An empty stored path is replaced by the default path. It is saved with commit(),
				// which writes synchronously.
				if (s_basePath.equals("")) {
					s_basePath = "/storage/emulated/0/GalneRo/1.15配置包.zip";
					set.prefs.edit().putString("配置包", s_basePath).commit();
				}
				// Items appear in the order these calls add them.
				set.addTitle("基础配置");
				final EditPopup baseUrl = new EditPopup(set);
				TextView config = (TextView)set.addPopupItem("配置包路径",s_basePath, baseUrl).valueView;
				baseUrl.setOnDismissListener(new DismissHandler(set, 0,config));

				set.addSwitch("翻译原文", "打开编译器后对原文进行翻译", "原文翻译", false);
				set.addDivider();

				set.addTitle("编辑器");
				final SeekbarPopup sbp = new SeekbarPopup(set);
				TextView fontSize = (TextView)set.addPopupItem("字体大小" , ""+set.prefs.getInt("字体大小", 14), sbp).valueView;
				sbp.setOnDismissListener(new DismissHandler(set,1,fontSize));
				String s_fontUrl = set.prefs.getString("字体路径", "默认");
				File ps_fontUrl = new File(set.prefs.getString("字体路径", ""));
				// If the stored font path does not name an existing regular file, the label shows
				// "默认" and the stored path is cleared.
				if(!(ps_fontUrl.exists() && ps_fontUrl.isFile()))
				{
					s_fontUrl = "默认";
					set.prefs.edit().putString("字体路径", "").commit();
				}
				FontPopup font = new FontPopup(set);
				final TextView tv = ((TextView)set.addPopupItem("自定义字体", s_fontUrl, font).valueView);
				font.setOnDismissListener(new DismissHandler(set, 2, tv));

				LinkItemHolder head = set.addEntry("头部注释", "在编译文件开头添加注释信息");
				LinearLayout comment = (LinearLayout) head.root;
				comment.setPadding(30, 0, 30, 0);

				set.styleItem(comment);

				comment.setOnClickListener(new androidx.appcompat.widget.KeyedClickListener(set, 4, "头部注释"));
				set.container.addView(comment);

				((LinearLayout) set.addLink("配色方案", "代码高亮显示设置").root).setOnClickListener(new MainSetClickListener(set, 2));

				set.addSwitch("启用提示", "当输入内容时显示当前可补全信息", "提示开关", true);

				final String prompt;
				if (set.prefs.getBoolean("提示方式", true))
				{
					prompt = "模糊搜索";
				} else
				{
					prompt = "精确搜索";
				}
				BasePopupWindow prompt_bpw = new SearchmodePopup(set);
				TextView setup = ((TextView)set.addPopupItem("提示方式", prompt, prompt_bpw).valueView);
				prompt_bpw.setOnDismissListener(new DismissHandler(set, 3, setup));

				set.addSwitch("启用快捷符", "当编辑时显示可快捷符编辑栏", "快捷栏", true);

				LinkItemHolder shortcuts = set.addEntry("快捷栏内容", "设置编译时快捷栏中符号内容");
				LinearLayout shortcuts_view= (LinearLayout) shortcuts.root;
				shortcuts_view.setPadding(30, 0, 30, 0);
				set.styleItem(shortcuts_view);
				// The literal JSON object passed here goes to the click listener along with the
				// key "快捷符".
				shortcuts_view.setOnClickListener(new TranslateClickListener(set,"快捷符", (Object) "{\n\"→\"  :  \" \",\n\"[\"  :  \"[]\",\n\"]\"  :  \"]\",\n\"(\"  :  \"()\",\n\")\"  :  \")\",\n\",\"  :  \",\",\n\".\"  :  \".\",\n\":\"  :  \":\",\n\"#\"  :  \"#\",\n\"+\"  :  \"+\",\n\"-\"  :  \"-\",\n\"*\"  :  \"*\",\n\"/\"  :  \"/\"\n}", 3));
				set.container.addView(shortcuts_view);

				final UnplottableCharPopup sbpuc = new UnplottableCharPopup(set);
				set.addPopupItem("绘制不可打印字符标志" , "选择编译器绘制那些不可打印字符", sbpuc);
				sbpuc.setOnDismissListener(new FlagsDismissHandler(set));
				// Defaults to 70 when unset. The value read here is both displayed and handed to
				// the dismiss handler.
				int ratio = set.prefs.getInt("空间占比", 70);
				final SpacingPopup spacingPopup = new SpacingPopup(set);
				LinkItemHolder holder = set.addEntry("额外空间占比",""+ratio);
				LinearLayout extra = (LinearLayout) holder.root;
				extra.setPadding(30, 0, 30, 0);
				set.styleItem(extra);

				extra.setOnClickListener(new PopupClickListener(spacingPopup, 1));
				spacingPopup.setOnDismissListener(new SpaceRatioPopup(set,holder, ratio));
				set.container.addView(extra);

				set.addSwitch("自动翻译", "根据当前编写语言自动翻译当前行 结束符:", "自动翻译", false);
				set.addSwitch("自动换行", "当编辑文本超出屏幕范围自动换行", "自动换行", false);

				set.addSwitch("启用放大镜", "编译器选中文本时放大光标出文本", "放大镜", true);
				set.addSwitch("固定行号", "编译器水平移动时固定行号位置", "固定行号", false);
				set.addSwitch("退出保存", "关闭程序前自动保存", "退出保存", false);
				set.addDivider();
				set.addTitle("隐私");
				set.addSwitch("使用数据收集", "打开后，APP会自动收集app使用数据以及错误问题", "日志", true);

				set.addDivider();
				set.addTitle("更新");
				LinearLayout checkUPdate = (LinearLayout) set.addLink("检查更新", "检测APP更新").root;
				checkUPdate.setOnClickListener(new MainSetClickListener(set, 3));

				set.addDivider();
				set.addTitle("关于");

				LinearLayout aboutItem = (LinearLayout) set.addLink("更多信息", "有关Rwmod更多信息").root;
				aboutItem.setOnClickListener(new MainSetClickListener(set, 0));
				break;
			case 18:
				PhotoView photoview = (PhotoView) target;
				View.OnClickListener onclicklistener = photoview.clickListener;
				if (onclicklistener != null) {
					onclicklistener.onClick(photoview);
				}
				break;
			case 19:
				final ThumbnailLoader testFile= (ThumbnailLoader) target;
				FileItem item = testFile.item;
				// Nothing is loaded when there is no item or no file.
				if (item == null || item.file == null) return;

				try {
					File file = item.file;
					((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(testFile.adapter.context).asBitmap()
						.load(file)
						.centerCrop())
						.into(testFile.imageView);

				} catch (Exception e) {
					// Thumbnail loading failures are ignored.
				}
				break;
			case 20:
				final Music music = (Music) target;
				if (music.player != null){
					if (music.player.isPlaying()) {
						// MediaPlayer reports duration and position in milliseconds.
						hertz = music.player.getDuration();
						int position = music.player.getCurrentPosition();
						// While the user drags, the seek bar and time text are left alone so the
						// drag is not overwritten.
						if (!music.dragging) {
							music.seekBar.setMax((int)hertz);
							music.seekBar.setProgress(position);
							String currentTime = Music.formatTime(position);
							String totalTime = Music.formatTime((int)hertz);
							music.timeText.setText(currentTime + " / " + totalTime);
						}
						music.playButton.setText("暂停");
						// Repeats once a second only while playing. Once playback stops, this loop
						// ends.
						music.handler.postDelayed(this, 1000);
					} else {
						music.playButton.setText("播放");
					}
				}
				break;
			default:
				viewer.StateHolder tfile= (viewer.StateHolder)target;
				tfile.update(tfile.state);
		}
	}
}
