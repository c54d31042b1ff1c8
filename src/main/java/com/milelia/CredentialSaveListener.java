/*
 * Saves translation credentials typed into a dialog's two fields into the popup's shared
 * preferences, then confirms with a toast and closes the dialog. kind picks the preference keys: 0
 * writes the 腾讯翻译 pair, and any other value writes the 百度 pair.
 */
package com.milelia;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

public final class CredentialSaveListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final TranslationPopup popup;
    public final EditText keyField;
    public final EditText secretField;

    public CredentialSaveListener(TranslationPopup popup, EditText keyField, EditText secretField, int kind) {
        this.kind = kind;
        this.popup = popup;
        this.keyField = keyField;
        this.secretField = secretField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        EditText key = this.keyField;
        EditText secret = this.secretField;
        TranslationPopup popup = this.popup;
        // commit() writes synchronously, so the values are stored before the dialog closes; an
        // empty field is saved as typed, and TranslateClickListener treats an empty id or key as
        // not configured.
        switch (kind) {
            case 0: {
                String keyText = key.getText().toString();
                String secretText = secret.getText().toString();
                popup.prefs.edit().putString("腾讯翻译ID", keyText)
                        .putString("腾讯翻译KEY", secretText)
                        .commit();
                Toast.makeText(popup.context, "配置完毕", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                break;
            }
            default: {
                String baiduKey = key.getText().toString();
                String baiduSecret = secret.getText().toString();
                popup.prefs.edit().putString("百度APPID", baiduKey)
                        .putString("百度KEY", baiduSecret)
                        .commit();
                Toast.makeText(popup.context, "配置完毕", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
    }
}
