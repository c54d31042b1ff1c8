/*
 * Shows a centered, scale-animated dialog for entering a font file path, prefilled from the "set"
 * preferences file. The constructor fixes the layout and the title, key and default text. Each
 * onShowing call then loads preferences if needed, applies the window settings, rebuilds the input
 * field and attaches listener objects to both buttons. Those listeners receive this popup, and the
 * confirm listener also receives the new field.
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

public class FontPopup extends BasePopupWindow {

    /**
     * Main_Set is assigned to this Context field, so it is both the host passed to super and the
     * source of preferences.
     */
    public final Context context;
    public final String prefKey, defaultValue, titleText;
    //fontpopup
    public TextView title;
    public Button defaultTypeface, confirmButton;
    public LinearLayout container;
    /**
     * Null until the first onShowing, then reused on later shows of the same popup.
     */
    public SharedPreferences prefs;


    public FontPopup(Main_Set set) {
        super(set);
        setContentView(createPopupById(R.layout.fontpopup));
        context = set;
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
        defaultTypeface = findViewById(R.id.popupeditButton1);
        confirmButton = findViewById(R.id.popupeditButton2);
        container = findViewById(R.id.popupeditLinearLayout1);

        // The content is rebuilt on every show, so clearing first keeps repeated shows from
        // stacking extra EditText fields.
        container.removeAllViews();
        title.setText(titleText);
        EditText editText = new EditText(context);
        editText.setHint("文件路径");
        container.addView(editText);
        defaultTypeface.setText("系统默认字体");
        // The path saved under prefKey, or defaultValue when nothing is stored, becomes the
        // field's starting text.
        String path = prefs.getString(prefKey, defaultValue);
        editText.setText(path);
        defaultTypeface.setOnClickListener(new ActionClickListener(1, this));
        // The listener gets the field created in this show, so it sees the text typed now. Code 1
        // is also the first argument given to the default-typeface listener.
        confirmButton.setOnClickListener(new PopupActionListener(this, editText, 1));

    }
}
