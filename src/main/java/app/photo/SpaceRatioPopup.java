package app.photo;

import android.widget.TextView;

import app.holder.LinkItemHolder;

import com.galnero.Main_Set;

public final class SpaceRatioPopup extends razerdp.basepopup.BasePopupWindow.OnDismissListener {
    public final Main_Set settings;
    public final LinkItemHolder holder;
    public final String key;
    public final int defaultValue;

    public SpaceRatioPopup(Main_Set sharedPreferences, LinkItemHolder linkItemHolder, int defaultValue) {
        this.settings = sharedPreferences;
        this.holder = linkItemHolder;
        this.key = "空间占比";
        this.defaultValue = defaultValue;
    }

    /**
     * On dismiss, shows the stored value for key, or defaultValue if it is unset, in the holder's
     * text view.
     */
    @Override // razerdp.basepopup.BasePopupWindow.OnDismissListener
    public final void onDismiss() {
        ((TextView) this.holder.textView).setText("" + this.settings.preferences.getInt(this.key, this.defaultValue));
    }
}
