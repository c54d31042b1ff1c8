/*
 * A centred, modal loading popup built on BasePopupWindow: the constructor inflates popup_loading,
 * dims the background and scales the popup in and out from the centre. It keeps a handle to its
 * text view so that updateMessage can change the message while the popup is showing.
 */
package com.milelia;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.galnero2.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

// 加载窗口
public class LoadingPopup extends BasePopupWindow {

    public TextView loadingText;

    public LoadingPopup(Context context) {
        super(context);
        View contentView = createPopupById(R.layout.popup_loading);
        setContentView(contentView);
        setWidthAsAnchorView(false);
        setHeightAsAnchorView(false);
        setFitSize(false);
        // 半透明背景
        setBackgroundColor(Color.parseColor("#50000000"));
        // 禁用背景模糊
        setBlurBackgroundEnable(false);
        // 居中显示
        setPopupGravity(Gravity.CENTER);
        setClipChildren(false);
        setKeyboardAdaptive(false);
        // Gravity.BOTTOM has no effect while keyboard adapting is off.
        setKeyboardGravity(Gravity.BOTTOM);
        // 禁止点外消失
        setOutSideDismiss(false);
        setOutSideTouchable(false);
        // Outside taps and the back key are both ignored, so the popup stays up until whoever
        // holds it calls dismiss.
        setBackPressEnable(false);
        setTouchable(true);
        setPriority(BasePopupWindow.Priority.HIGH);
        loadingText = contentView.findViewById(R.id.loadingtext);
    }

    @Override
    public final Animation onCreateShowAnimation() {
        // 居中缩放
        return AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow();
    }

    @Override
    public final Animation onCreateDismissAnimation() {
        // 居中缩小
        return AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss();
    }

    public final void updateMessage(String msg) {
        // loadingText is null when the inflated layout has no loadingtext view, and the guard then
        // turns the update into a no-op instead of an exception.
        if (loadingText != null) {
            loadingText.setText(msg);
        }
    }
}
