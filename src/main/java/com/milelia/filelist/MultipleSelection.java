package com.milelia.filelist;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.activity.SwitchTask;

import app.filebrowser.FileListAdapter;

import com.galnero2.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Bar at the bottom of the screen while rows of the file list are checked: it shows how many are
 * checked and lets the user check all rows or clear the selection. The list stays usable behind
 * it.
 */
public class MultipleSelection extends BasePopupWindow {

    public final FileListAdapter adapter;
    public TextView countText;

    public MultipleSelection(Context context, FileListAdapter adapter) {
        super(context);
        this.adapter = adapter;
        setContentView(createPopupById(R.layout.popup_multiple_selection));
        setBackgroundColor(Color.TRANSPARENT);
        setPopupGravity(Gravity.BOTTOM);
        setOutSideDismiss(false);
        setOutSideTouchable(true);
        setBackPressEnable(false);
        countText = findViewById(R.id.selectcount);
        findViewById(R.id.selectall).setOnClickListener(v -> adapter.setAllChecked(true));
        findViewById(R.id.selectnone).setOnClickListener(v -> adapter.setAllChecked(false));
    }

    /**
     * Shows the number of checked rows. SwitchTask 15 counts them on a worker thread and posts the
     * number back to countText.
     */
    public final void updateCount() {
        new Thread(new SwitchTask(15, this)).start();
    }

    @Override
    public final Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    public final Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }
}
