/*
 * Shows a popup with one text field that edits a single string preference in the "set"
 * preferences, with title, key and default fixed by the constructor. All setup runs in onShowing,
 * so each showing rebuilds the field from the currently stored value, or from the default when the
 * key is absent. The confirm button gets a new PopupActionListener bound to this popup and the
 * field created in that showing.
 */
package com.milelia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.Main_Set;
import com.galnero2.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class EditPopup extends BasePopupWindow {
    public final String title;
    public final String prefKey;
    public final String defaultPath;
    public final Context context;
    public SharedPreferences prefs;
    public TextView titleView;
    public Button confirmButton;
    public LinearLayout container;

    /**
     * Runs on every showing; clearing the container first keeps fields from earlier showings from
     * piling up, and the popup options are applied here rather than in the constructor.
     */
    @Override
    public final void onShowing() {
        super.onShowing();

        // 初始化偏好设置
        if (prefs == null) {
            // Loaded once and reused by later showings.
            prefs = context.getSharedPreferences("set", Context.MODE_PRIVATE);
        }
        
        // 设置弹出窗口属性
        setWidthAsAnchorView(false);
        setHeightAsAnchorView(false);
        setFitSize(false);
        setBackgroundColor(Color.parseColor("#50000000"));
        setBlurBackgroundEnable(false);
        setPopupGravity(Gravity.CENTER);
        setClipChildren(false);
        setKeyboardAdaptive(false);
        setKeyboardGravity(Gravity.BOTTOM);
        setOutSideDismiss(true);
        setOutSideTouchable(false);
        setBackPressEnable(true);
        setTouchable(true);
        setPriority(Priority.NORMAL);
        
        // 初始化视图
        titleView = findViewById(R.id.popupeditTextView1);
        confirmButton = findViewById(R.id.popupeditButton1);
        container = findViewById(R.id.popupeditLinearLayout1);
        container.removeAllViews();
        
        // 设置标题
        titleView.setText(title);
        
        // 添加输入框
        EditText editText = new EditText(context);
        container.addView(editText);
        
        // 从偏好设置中获取该项的值，如果不存在则使用默认值
        String value = prefs.getString(prefKey, defaultPath);
        editText.setText(value);
        
        // 设置确认按钮点击事件
        confirmButton.setOnClickListener(new PopupActionListener(this, editText, 0));
    }

    /**
     * Takes a Main_Set but keeps it only as a Context, for the preferences and the new EditText.
     */
    public EditPopup(Main_Set context) {
        super(context);
        // 加载视图
        setContentView(createPopupById(R.layout.popup_edit));
        
        // 初始化配置
        this.context = context;
        this.title = "配置包路径";
        this.prefKey = "配置包";
        this.defaultPath = "/storage/emulated/0/GalneRo/1.15配置包.zip";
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
}
