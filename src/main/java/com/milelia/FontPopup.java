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

public class FontPopup extends BasePopupWindow {

    public final Context context;
    public final String prefKey, defaultValue, titleText;
    //fontpopup
    public TextView title;
    public Button defaultTypeface, comfirm;
    public LinearLayout father;
    public SharedPreferences sp2;


    public FontPopup(Main_Set view) {
        super(view);
        setContentView(createPopupById(R.layout.fontpopup));
        context = view;
        titleText = "字体路径（.ttf）";
        prefKey = "字体路径";
        defaultValue = "";
    }

    @Override
    public final Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow();
    }

    @Override
    public final Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss();
    }

    @Override
    public final void onShowing() {
        super.onShowing();
        if (sp2 == null) {
            sp2 = context.getSharedPreferences("set", 0);
        }
        setWidthAsAnchorView(false);
        setHeightAsAnchorView(false);
        setFitSize(false);
        setBackgroundColor(Color.parseColor("#50000000"));
        setBlurBackgroundEnable(false);
        setPopupGravity(Gravity.CENTER);
        setClipChildren(false);
        //set keyboard attributes
        setKeyboardAdaptive(false);
        setKeyboardGravity(Gravity.BOTTOM);
        //set dismiss modes
        setOutSideDismiss(true);
        setOutSideTouchable(false);
        setBackPressEnable(true);
        setTouchable(true);
        setPriority(BasePopupWindow.Priority.NORMAL);
        title = findViewById(R.id.popupeditTextView1);
        defaultTypeface = findViewById(R.id.popupeditButton1);
        comfirm = findViewById(R.id.popupeditButton2);
        father = findViewById(R.id.popupeditLinearLayout1);

        father.removeAllViews();
        title.setText(titleText);
        EditText editText = new EditText(context);
        editText.setHint("文件路径");
        father.addView(editText);
        defaultTypeface.setText("系统默认字体");
        String get = sp2.getString(prefKey, defaultValue);
        editText.setText(get);
        defaultTypeface.setOnClickListener(new ActionClickListener(1, this));
        comfirm.setOnClickListener(new PopupActionListener(this, editText, 1));

    }
}
