/*
 * Saves the three fields of the proxy configuration dialog into the translation popup's
 * preferences under the 谷歌 keys in a single commit, then shows a toast and closes the dialog.
 */
package com.milelia;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

public final class ProxyConfigSaveListener implements DialogInterface.OnClickListener {

    public final TranslationPopup popup;
    public final EditText hostField;
    public final EditText proxyIpField;
    public final EditText portField;

    public ProxyConfigSaveListener(TranslationPopup popup, EditText hostField, EditText proxyIpField, EditText portField) {
        this.popup = popup;
        this.hostField = hostField;
        this.proxyIpField = proxyIpField;
        this.portField = portField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TranslationPopup popup = this.popup;
        String hostText = this.hostField.getText().toString();
        String ipText = this.proxyIpField.getText().toString();
        int portVal;
        // Any parse failure, such as an empty field, "80a" or a number beyond int range, stores
        // 8888, the same default the dialog uses when it prefills the port.
        try {
            portVal = Integer.parseInt(portField.getText().toString());
        } catch (Exception e) {
            portVal = 8888;
        }
        popup.prefs.edit()
                .putString("谷歌地址", hostText)
                .putString("谷歌代理ip", ipText)
                .putInt("谷歌代理端口", portVal)
                .commit();
        Toast.makeText(popup.context, "配置完毕", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
