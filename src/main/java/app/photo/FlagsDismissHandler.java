/*
 * When its popup closes, applies the stored non-printable painting flags to the settings screen's
 * code editor, using 0 when none are stored.
 */
package app.photo;

import com.galnero.Main_Set;

public final class FlagsDismissHandler extends razerdp.basepopup.BasePopupWindow.OnDismissListener {
    public final Main_Set settings;

    public FlagsDismissHandler(Main_Set settings) {
        this.settings = settings;
    }

    @Override // razerdp.basepopup.BasePopupWindow.OnDismissListener
    public final void onDismiss() {
        settings.codeEditor.setNonPrintablePaintingFlags(settings.preferences.getInt("不可打印字符", 0));
    }
}
