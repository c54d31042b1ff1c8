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
    public Button comfirm;
    public LinearLayout father;
    public SharedPreferences sp2;

    public SearchmodePopup(Main_Set view) {
        super(view);
        setContentView(createPopupById(R.layout.popup_edit));
        context = view;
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
        title.setText("关键词搜索模式");
        RadioButton view=new RadioButton(context);
        RadioButton view2=new RadioButton(context);
        view.setHint("精确搜索");
        view2.setHint("模糊搜索");
        father.addView(view);
        father.addView(view2);
        father.setPadding(10, 10, 10, 10);
        if (sp2.getBoolean("提示方式", true)){
            view.setChecked(false);
            view2.setChecked(true);
        }else {
            view.setChecked(true);
            view2.setChecked(false);
        }
        view.setOnClickListener(new RadioExclusiveListener(view,view2,0));
        view2.setOnClickListener(new RadioExclusiveListener(view2,view,1));
        comfirm.setOnClickListener(new PopupActionListener(this, view, 2));
    }
}
