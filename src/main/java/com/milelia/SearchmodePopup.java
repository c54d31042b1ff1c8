/*
 * Lets the user pick one of two keyword search modes with a pair of radio buttons in a centered,
 * scale-animated dialog. It reuses the popup_edit layout, clears its container on each show and
 * fills it with the two buttons. One button is checked according to a boolean in the "set"
 * preferences. Each button gets a listener that receives both buttons and an index. The confirm
 * listener receives this popup, exactButton and code 2.
 */
package com.milelia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnero.Main_Set;
import com.galnero2.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class SearchmodePopup extends BasePopupWindow {

    public final Context context;

    public TextView title;
    public Button confirmButton;
    public LinearLayout container;
    public SharedPreferences prefs;

    public SearchmodePopup(Main_Set set) {
        super(set);
        setContentView(createPopupById(R.layout.popup_edit));
        context = set;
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
        confirmButton = findViewById(R.id.popupeditButton1);
        container = findViewById(R.id.popupeditLinearLayout1);
        // The buttons are created anew on each show, so without clearing, every reopen would add
        // another pair.
        container.removeAllViews();
        container.setGravity(Gravity.CENTER);
        title.setText("关键词搜索模式");
        // The buttons sit in a plain LinearLayout, not a RadioGroup, so the framework does not
        // uncheck one when the other is checked. Their states are set explicitly below.
        RadioButton exactButton=new RadioButton(context);
        RadioButton fuzzyButton=new RadioButton(context);
        exactButton.setHint("精确搜索");
        fuzzyButton.setHint("模糊搜索");
        container.addView(exactButton);
        container.addView(fuzzyButton);
        container.setPadding(10, 10, 10, 10);
        // A stored true checks fuzzyButton, and so does a missing value, since the default is
        // true. A stored false checks exactButton. Either way exactly one button starts checked.
        if (prefs.getBoolean("提示方式", true)){
            exactButton.setChecked(false);
            fuzzyButton.setChecked(true);
        }else {
            exactButton.setChecked(true);
            fuzzyButton.setChecked(false);
        }
        exactButton.setOnClickListener(new RadioExclusiveListener(exactButton,fuzzyButton,0));
        fuzzyButton.setOnClickListener(new RadioExclusiveListener(fuzzyButton,exactButton,1));
        // Only exactButton is passed, with code 2. When the dialog opens, its checked state is the
        // opposite of fuzzyButton's.
        confirmButton.setOnClickListener(new PopupActionListener(this, exactButton, 2));
    }
}
