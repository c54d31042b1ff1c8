/*
 * Settings popup that chooses which kinds of unprintable characters are drawn. Five checkboxes,
 * one per kind, reflect bits of the stored int 不可打印字符, and the confirm button hands all five to
 * CharFilterClickListener. Everything is built in onShowing, so the checkboxes are recreated and
 * read again from preferences on each show.
 */
package com.milelia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.Main_Set;
import com.galnero2.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

// 设置不可打印字符弹窗
public class UnplottableCharPopup extends BasePopupWindow {
    public TextView titleText;
    public Button confirmButton;
    public LinearLayout checkContainer;

    public SharedPreferences prefs;
    public final Context context;

    /**
     * The Main_Set passed in is used as the Context, both for super and for opening preferences
     * later.
     */
    public UnplottableCharPopup(Main_Set context){
        super(context);
        setContentView(createPopupById(R.layout.popup_edit));
        this.context = context;
    }

    @Override
    public final Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow();
    }

    @Override
    public final Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss();
    }

    /**
     * Rebuilds the content on every show: the container is cleared, five new checkboxes are added
     * and their states are set from the saved bits.
     */
    @Override
    public final void onShowing() {
        super.onShowing();
        // 初始化SharedPreferences
        if(prefs == null) prefs = context.getSharedPreferences("set", Context.MODE_PRIVATE);
        setWidthAsAnchorView(false); 
		setHeightAsAnchorView(false);
		setFitSize(false);
		// Same translucent dark backdrop as the other popups: alpha 0x50 over black.
		setBackgroundColor(Color.parseColor("#50000000"));
		setBlurBackgroundEnable(false);
		setPopupGravity(Gravity.CENTER);
		setClipChildren(false);

		// 设置键盘适配
		setKeyboardAdaptive(false);
		setKeyboardGravity(Gravity.BOTTOM);

		// 设置外部点击消失与触摸
		setOutSideDismiss(true);
		setOutSideTouchable(false);

		// 设置返回键可关闭弹窗，并允许触摸交互
		setBackPressEnable(true);
		setTouchable(true);

		setPriority(BasePopupWindow.Priority.NORMAL); // 设置优先级为普通

		// 获取布局中的各个UI组件
		titleText = findViewById(R.id.popupeditTextView1);
		confirmButton = findViewById(R.id.popupeditButton1);
		checkContainer = findViewById(R.id.popupeditLinearLayout1);
		// Clearing first keeps a repeated show from stacking a second set of checkboxes.
		checkContainer.removeAllViews();
        
        checkContainer.setGravity(Gravity.CENTER);
		// 设置标题文本
		titleText.setText("绘制不可打印字符");
        // 定义checkbox
        CheckBox LEADING=new CheckBox(context);
        // The order the boxes are added here is the order they appear, top to bottom.
        CheckBox INNER=new CheckBox(context);
        CheckBox TRAILING=new CheckBox(context);
        CheckBox EMPTY_LINE=new CheckBox(context);
        CheckBox LINE_BREAKS=new CheckBox(context);
        checkContainer.addView(LEADING);
        checkContainer.addView(INNER);
        checkContainer.addView(TRAILING);
        checkContainer.addView(EMPTY_LINE);
        checkContainer.addView(LINE_BREAKS);
        // The labels are set as hints rather than text.
        LEADING.setHint("LEADING");
        INNER.setHint("INNER");
        TRAILING.setHint("TRAILING");
        EMPTY_LINE.setHint("EMPTY LINE");
        LINE_BREAKS.setHint("LINE BREAKS");
        checkContainer.setPadding(10,10,10,10);
        // 按已保存的位标志勾选
		final int value = prefs.getInt("不可打印字符", 0);
		if ((value & 1) == 1) LEADING.setChecked(true);
		if ((value & 2) == 2) INNER.setChecked(true);
		if ((value & 4) == 4) TRAILING.setChecked(true);
		if ((value & 8) == 8) EMPTY_LINE.setChecked(true);
		if ((value & 16) == 16) LINE_BREAKS.setChecked(true);
        
        // The listener receives the checkboxes themselves rather than their states, so it can read
        // whatever the user set by the time confirm is pressed.
        confirmButton.setOnClickListener(new CharFilterClickListener(this, LEADING, INNER, TRAILING, EMPTY_LINE, LINE_BREAKS));
    }
}
