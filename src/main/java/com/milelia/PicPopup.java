/*
 * Displays one bitmap in a centered card that scales in and out, with taps that change its look or
 * close it. The constructor keeps the bitmap. onShowing applies window settings, binds the views,
 * sets the image and attaches three click handlers. It then picks the card colour from the system
 * night-mode flag. The darkmode field links that check and the image tap handler, so a restored
 * frame gets the matching colour.
 */
package com.milelia;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.galnero2.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class PicPopup extends BasePopupWindow {

    public final Context context;
    public final Bitmap bitmap;
    //popup_pic
    public ImageView imageView;
    public CardView cardView;
    public LinearLayout linearLayout;

    /**
     * Set near the end of each onShowing. The image tap handler reads it when tapped, so it
     * reflects the last show.
     */
    public boolean darkmode = false;


    public PicPopup(Context context, Bitmap bitmap) {
        super(context);
        setContentView(createPopupById(R.layout.popup_pic));
        this.context = context;
        this.bitmap = bitmap;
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
        setOutSideTouchable(true);
        setBackPressEnable(true);
        setTouchable(true);
        setPriority(BasePopupWindow.Priority.HIGH);
        imageView = findViewById(R.id.pic);
        cardView = findViewById(R.id.cardview);
        linearLayout = findViewById(R.id.linear);
        imageView.setImageBitmap(bitmap);
        // Toggles a framed look: radius 10 on a white or grey card, or radius 0 on a transparent
        // card. Any radius other than exactly 10, such as one from the layout, counts as unframed,
        // so the first tap frames it.
        imageView.setOnClickListener(v -> {
            if (cardView.getRadius() == 10) {
                cardView.setRadius(0);
                cardView.setCardBackgroundColor(Color.TRANSPARENT);
            } else {
                cardView.setRadius(10);
                cardView.setCardBackgroundColor(darkmode ? Color.parseColor("#888888") : Color.WHITE);
            }
        });
        // Tapping the card shows or hides linearLayout. Tapping that layout closes the popup, so
        // closing this way takes two taps: card, then the revealed layout.
        cardView.setOnClickListener(v -> {
            if (linearLayout.getVisibility() == View.GONE) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        });
        linearLayout.setOnClickListener(v -> {
            dismiss();
        });
        //if night mode?
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            darkmode = true;
            cardView.setCardBackgroundColor(Color.parseColor("#888888"));
        } else {
            darkmode = false;
            cardView.setCardBackgroundColor(Color.WHITE);
        }
    }


}
