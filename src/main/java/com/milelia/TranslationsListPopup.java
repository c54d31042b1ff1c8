/*
 * Popup that lists translatable lines of an editor. Each time it shows, onShowing configures the
 * window, empties the list container, wires the config and close buttons, and shows a loading
 * popup. It then starts a thread running PopupWorker's parsing branch, which fills listContainer
 * through runnables posted to the main thread. itemCount is read by that worker's empty-list step
 * to decide whether to dismiss the loading popup.
 */
package com.milelia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrelio.RwmodEditor;
import com.galnero2.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class TranslationsListPopup extends BasePopupWindow {

    public SharedPreferences prefs;
    public TextView titleText;
    public Button configButton;
    public Button closeButton;
    public LinearLayout listContainer;

    public boolean loaded = false;
    /**
     * Starts at 0. PopupWorker's empty-list step dismisses the loading popup only when its list
     * size equals this value.
     */
    public int itemCount = 0;

    public final Context context;
    public final RwmodEditor editor;

    /**
     * Only the layout and references are set here. The views are looked up in onShowing, so these
     * fields stay null until the popup first shows.
     */
    public TranslationsListPopup(Context context, RwmodEditor editor) {
        super(context);
        setContentView(createPopupById(R.layout.popup_translationlist));
        this.context = context;
        this.editor = editor;
    }

    @Override
    public final Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
            .withScale(ScaleConfig.CENTER)
            .toShow();
    }

    @Override
    public final Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
            .withScale(ScaleConfig.CENTER)
            .toDismiss();
    }

    /**
     * Runs on every show: views are fetched again, listeners replaced and the container emptied
     * before a fresh parse starts on a new thread.
     */
    @Override
    public final void onShowing() {
        super.onShowing();

        // 初始化SharedPreferences
        if (prefs == null) {
            prefs = context.getSharedPreferences("set", Context.MODE_PRIVATE);
        }

        setWidthAsAnchorView(false);
        setHeightAsAnchorView(false);
        setFitSize(false);
        setBackgroundColor(Color.parseColor("#50000000"));
        setBlurBackgroundEnable(false);
        setPopupGravity(Gravity.CENTER);
        setClipChildren(false);

        // 设置键盘适配
        setKeyboardAdaptive(false);
        setKeyboardGravity(Gravity.BOTTOM);

        // 设置外部点击消失和触摸
        setOutSideDismiss(true);
        setOutSideTouchable(false);

        // 设置返回键可关闭，并允许触摸
        setBackPressEnable(true);
        setTouchable(true);

        setPriority(BasePopupWindow.Priority.NORMAL);

        titleText = findViewById(R.id.popupeditTextView1);
        configButton = findViewById(R.id.popupeditButton1);
        closeButton = findViewById(R.id.popupeditButton2);
        listContainer = findViewById(R.id.popupeditLinearLayout1);

        configButton.setText("配置");
        closeButton.setText("关闭");
        // Clearing before the worker starts keeps rows from a new parse from being appended after
        // rows left from an earlier show.
        listContainer.removeAllViews();
        titleText.setText("翻译列表");
        // 绑定点击事件
        configButton.setOnClickListener(new ConfigButtonListener(this, 0)); // 配置
        closeButton.setOnClickListener(new ConfigButtonListener(this, 1)); // 关闭

        // 在子线程中解析翻译内容
        final LoadingPopup loadingPopup=new LoadingPopup(context);
        loadingPopup.showPopupWindow();
        // Mode 3 falls through to PopupWorker's parsing branch, with this popup as owner and the
        // loading popup as payload.
        new Thread(new PopupWorker(this, 3, loadingPopup)).start();
    }
}
