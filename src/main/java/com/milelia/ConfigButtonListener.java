/*
 * Handles a button in a TranslationsListPopup. Mode 0 opens a dialog for editing the
 * comma-separated list stored under "内容key", and any other mode just closes the popup.
 * ApiKeySaveListener does the saving and holds this listener to reach the popup's preferences and
 * context.
 */
package com.milelia;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

public final class ConfigButtonListener implements View.OnClickListener {
    public final int mode;
    public final TranslationsListPopup listPopup;

    public ConfigButtonListener(TranslationsListPopup listPopup, int mode) {
        this.mode = mode;
        this.listPopup = listPopup;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:



                AlertDialog.Builder builder = new AlertDialog.Builder(listPopup.context);
                builder.setTitle("翻译代码配置");
                android.widget.EditText editText = new android.widget.EditText(listPopup.context);
                editText.setHint("需要翻译的代码名（多个,隔开）");
                // The box is prefilled with the saved value, or with a built-in list of ten
                // comma-separated entries when nothing has been saved yet.
                editText.setText(listPopup.prefs.getString("内容key", "isLockedMessage,锁定原因描述,text,文本,description,描述,displayText,界面显示名称,displayDescription,界面显示描述"));
                LinearLayout layoutFrame = new LinearLayout(listPopup.context);
                layoutFrame.setOrientation(LinearLayout.VERTICAL);
                layoutFrame.addView(editText);
                builder.setView(layoutFrame);
                builder.setPositiveButton("确定", new ApiKeySaveListener(this, editText));
                builder.setNegativeButton("取消", new DismissListener(3));
                AlertDialog dialog = builder.create();
                dialog.show();
                // Returning here keeps the popup open behind the dialog; ApiKeySaveListener closes
                // it after saving.
                return;
            default:
                listPopup.dismiss();
        }
    }


}
