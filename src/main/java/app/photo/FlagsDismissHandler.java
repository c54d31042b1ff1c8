package app.photo;

import com.galnero.Main_Set;

public final class FlagsDismissHandler extends razerdp.basepopup.BasePopupWindow.OnDismissListener {
    public final Main_Set settings;

    public FlagsDismissHandler(Main_Set main_Set) {
        this.settings = main_Set;
    }

    @Override // razerdp.basepopup.BasePopupWindow.OnDismissListener
    public final void onDismiss() {
        Main_Set main_Set = this.settings;
        // The flags are re-read on every dismiss and default to 0 when unset.
        main_Set.codeEditor.setNonPrintablePaintingFlags(main_Set.preferences.getInt("不可打印字符", 0));
    }
}
