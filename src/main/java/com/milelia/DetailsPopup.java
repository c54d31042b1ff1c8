package com.milelia;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrelio.ViewUtil;
import com.galnero2.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

/**
 * Popup listing "key:value" lines, with a bold key followed by the value in grey.
 */
public class DetailsPopup extends BasePopupWindow {
    public final Context context;
    public TextView textView;
    public LinearLayout layout;
    public String text;
    
    public DetailsPopup(Context context, String info) {
        super(context);
        setContentView(createPopupById(R.layout.detailspopup));
        this.context = context;
        text = info;
        // Null is treated as empty and shows the no-results text.
        if(text == null)
            text = "";
        setWidthAsAnchorView(false);//设置大小是否根据锚点尺寸变化
        setHeightAsAnchorView(false);//设置大小是否根据锚点尺寸变化
        setFitSize(false);//大小适应window
        setBackgroundColor(Color.parseColor("#50000000"));//本背景
        setBlurBackgroundEnable(false);//模糊
        setPopupGravity(Gravity.CENTER);
        setClipChildren(false);
        setKeyboardAdaptive(false);//输入法挤压window
        setKeyboardGravity(Gravity.BOTTOM);
        setOutSideDismiss(true);//外部点击消失
        setOutSideTouchable(false);//点击外部是否穿透
        setBackPressEnable(true);//是否允许退格消失本窗口
        setTouchable(true);//弹窗是否可以点击，设为false时本页面可穿透
        setPriority(Priority.NORMAL);//弹窗窗口层级
        
        textView = findViewById(R.id.detailpopupTextView1);
        layout = findViewById(R.id.detailpopupLinearLayout1);
        if (text.equals("")) {
            textView.setText("未搜索到结果");
        } else {
            LinearLayout mLinearLayout = new LinearLayout(context);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            ViewUtil.setLayoutParams(context, mLinearLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0, null);
            String[] texts = text.split("\n");
            for (String s : texts) {
                // Splits at the first colon, so "Name:a:b" gives key "Name" and value "a:b". A
                // line with no colon becomes a value with no key.
                String mleft = s.substring(0, s.indexOf(":") == -1 ? 0 : s.indexOf(":"));
                String mright = s.substring(s.indexOf(":") == -1 ? 0 : (s.indexOf(":") + 1));
                // Skips empty lines and lines such as ":" or " :", where the key is blank and the
                // value empty.
                if (mleft.trim().isEmpty() && mright.isEmpty()) {
                    continue;
                }
                TextView mText = new TextView(context);
                mText.setPadding(0, 10, 0, 10);
                String coloer="#000000";
                // The key color follows night mode: black by day, white at night.
                int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    coloer="#ffffff";
                }
                mText.setTextIsSelectable(true);
                mText.setBackgroundColor(Color.parseColor("#00000000"));
                // The key is shown followed by a full-width colon; a line with no key shows only
                // the grey value.
                mText.setText(
                    Html.fromHtml(
                        (mleft.isEmpty()?"<font color='#AAAAAA'>":("<b><font color='"+coloer+"'>"+s.substring(0, s.indexOf(":") == -1 ? 0 : s.indexOf(":"))+"：</font></b>"+"<font color='#AAAAAA'>"))
                        +s.substring(s.indexOf(":") == -1 ? 0 : (s.indexOf(":") + 1))+"</font>"));
                Linkify.addLinks(mText, Linkify.WEB_URLS);
                mText.setMovementMethod(LinkMovementMethod.getInstance());
                mText.setOnLongClickListener(new CopyLongClickListener(this,mText));
                mLinearLayout.addView(mText);
            }
            layout.addView(mLinearLayout);
        }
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
