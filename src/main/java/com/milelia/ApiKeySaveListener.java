/*
 * Saves the text typed into a configuration dialog's input box to shared preferences under
 * "内容key", shows a short toast, then closes the dialog and the list popup that opened it;
 * ConfigButtonListener creates one with the input box it built.
 */
package com.milelia;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

public final class ApiKeySaveListener implements DialogInterface.OnClickListener {
    public final ConfigButtonListener owner;
    public final EditText keyInput;


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConfigButtonListener configButtonListener = this.owner;
        String keys = this.keyInput.getText().toString();
        TranslationsListPopup translationsListPopup = configButtonListener.listPopup;
        // commit() writes synchronously, so the saved list can be read as soon as the popups
        // close.
        translationsListPopup.prefs.edit().putString("内容key", keys).commit();
        Toast.makeText(translationsListPopup.context, "配置完毕", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        translationsListPopup.dismiss();
    }

    public ApiKeySaveListener(ConfigButtonListener owner, EditText input) {
        this.owner = owner;
        this.keyInput = input;
    }
}
