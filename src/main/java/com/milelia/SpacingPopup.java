/*
 * Edits a stored ratio from 0 to 100 with a seek bar in a centered, scale-animated dialog built on
 * the popup_edit layout. Each show loads the "set" preferences if needed and clears the container.
 * It adds a label and a seek bar set directly to the stored value, with no offset between value
 * and position. A label listener in mode 1 and a confirm listener are then attached. The confirm
 * listener receives this popup, the seek bar and code 4.
 */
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

public class SpacingPopup extends BasePopupWindow {

    //popup_edit
    public final Context context;
    public final String prefKey,titleText;
    /**
     * Used when prefKey has nothing stored, so the bar starts at 70 of 100.
     */
    public final int defaultRatio;

    public TextView title;
    public Button confirmButton;
    public LinearLayout container;
    public SharedPreferences prefs;


    public SpacingPopup(Main_Set set) {
        super(set);
        setContentView(createPopupById(R.layout.popup_edit));
        context = set;
        titleText="编辑框额外空间占比";
        prefKey="空间占比";
        defaultRatio = 70;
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

        // The label and bar are rebuilt on every show, so clearing first stops each reopen from
        // adding another pair.
        container.removeAllViews();
        container.setGravity(Gravity.CENTER);
        title.setText(titleText);
        TextView label = new TextView(context);
        SeekBar seekBar = new SeekBar(context);
        container.addView(label);
        container.addView(seekBar);
        container.setPadding(10, 10, 10, 10);
        // The range is 0..100 with no offset, so the stored value and the bar position are the
        // same number. A stored value outside that range is clamped by ProgressBar.
        seekBar.setMax(100);
        seekBar.setProgress(prefs.getInt(prefKey, defaultRatio));
        // The label reads the bar, so a clamped value matches what the bar displays: a stored 120
        // shows as 100.
        label.setText("间距比：" + (seekBar.getProgress()));
        seekBar.setOnSeekBarChangeListener(new SeekBarLabelListener(label,1));
        // The seek bar from this show is handed over with code 4, so the listener sees the
        // position chosen now.
        confirmButton.setOnClickListener(new PopupActionListener(this, seekBar, 4));
    }
}
