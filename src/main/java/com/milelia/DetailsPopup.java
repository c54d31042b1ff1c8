/*
 * Shows a block of text as a list in a centered popup, one selectable row per line, reading each
 * line as a key and a value split at its first colon. The key is drawn bold in a color chosen from
 * the night-mode setting, followed by the value in gray, and web addresses in a row become
 * tappable links. Null or empty text shows a fixed placeholder message instead of a list.
 */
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

public class DetailsPopup extends BasePopupWindow {
    public final Context context;
    public TextView textView;
    public LinearLayout layout;
    public String text;
    
    /**
     * All rows are built here, so changing text afterwards does not rebuild them; a null info is
     * treated as empty.
     */
    public DetailsPopup(Context context, String info) {
        super(context);
        setContentView(createPopupById(R.layout.detailspopup));
        this.context = context;
        text = info;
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
            LinearLayout lineList = new LinearLayout(context);
            lineList.setOrientation(LinearLayout.VERTICAL);
            ViewUtil.setLayoutParams(context, lineList, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0, null);
            String[] lines = text.split("\n");
            for (String line : lines) {
                // Splits at the first colon, and the value keeps any spaces after it: "Name: Bob"
                // gives key "Name" and value " Bob", while "hello" has no colon and gives an empty
                // key with the whole line as value. A line such as "  :" has a blank key and an
                // empty value and is skipped.
                String key = line.substring(0, line.indexOf(":") == -1 ? 0 : line.indexOf(":"));
                String value = line.substring(line.indexOf(":") == -1 ? 0 : (line.indexOf(":") + 1));
                if (key.trim().isEmpty() && value.isEmpty()) {
                    continue;
                }
                TextView lineView = new TextView(context);
                lineView.setPadding(0, 10, 0, 10);
                String keyColor="#000000";
                // Checked once per row; in night mode the key is drawn white instead of black.
                int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    keyColor="#ffffff";
                }
                lineView.setTextIsSelectable(true);
                lineView.setBackgroundColor(Color.parseColor("#00000000"));
                // An empty key drops the bold part, so the row shows the value alone in gray;
                // otherwise the key is followed by a full-width colon.
                lineView.setText(
                    Html.fromHtml(
                        (key.isEmpty()?"<font color='#AAAAAA'>":("<b><font color='"+keyColor+"'>"+line.substring(0, line.indexOf(":") == -1 ? 0 : line.indexOf(":"))+"：</font></b>"+"<font color='#AAAAAA'>"))
                        +line.substring(line.indexOf(":") == -1 ? 0 : (line.indexOf(":") + 1))+"</font>"));
                // The movement method set next lets the link spans added here react to taps.
                Linkify.addLinks(lineView, Linkify.WEB_URLS);
                lineView.setMovementMethod(LinkMovementMethod.getInstance());
                lineView.setOnLongClickListener(new CopyLongClickListener(this,lineView));
                lineList.addView(lineView);
            }
            layout.addView(lineList);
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
