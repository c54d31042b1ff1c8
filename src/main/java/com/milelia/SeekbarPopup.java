package com.milelia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnero.Main_Set;
import com.galnero2.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class SeekbarPopup extends BasePopupWindow {

    //popup_edit
    public final Context context;
    public final String prefKey,titleText;
    public final int defaultSize;
    public TextView title;
    public Button comfirm;
    public LinearLayout father;
    public SharedPreferences sp2;


    public SeekbarPopup(Main_Set view) {
        super(view);
        setContentView(createPopupById(R.layout.popup_edit));
        context = view;
        titleText="编辑器字体大小";
        prefKey="字体大小";
        defaultSize = 14;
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
        comfirm = findViewById(R.id.popupeditButton1);
        father = findViewById(R.id.popupeditLinearLayout1);

        father.removeAllViews();
        father.setGravity(Gravity.CENTER);
        title.setText(titleText);
        TextView view = new TextView(context);
        SeekBar check = new SeekBar(context);
        father.addView(view);
        father.addView(check);
        father.setPadding(10, 10, 10, 10);
        check.setMax(26);
        check.setProgress(sp2.getInt(prefKey, defaultSize) - 8);
        view.setText("字体大小：" + (check.getProgress() + 8));
        check.setOnSeekBarChangeListener(new SeekBarLabelListener(view,0));
        comfirm.setOnClickListener(new PopupActionListener(this, check, 3));
    }
}
