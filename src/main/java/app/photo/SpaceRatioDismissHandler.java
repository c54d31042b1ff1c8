/*
 * On popup dismissal, reads the integer stored under a fixed preference key from Main_Set's
 * preferences and shows it in the holder's text view, falling back to defaultValue when the key is
 * absent.
 */
package app.photo;

import android.widget.TextView;

import app.holder.LinkItemHolder;

import com.galnero.Main_Set;

public final class SpaceRatioDismissHandler extends razerdp.basepopup.BasePopupWindow.OnDismissListener {
    public final Main_Set settings;
    public final LinkItemHolder holder;
    public final String key;
    public final int defaultValue;

    public SpaceRatioDismissHandler(Main_Set settings, LinkItemHolder holder, int defaultValue) {
        this.settings = settings;
        this.holder = holder;
        this.key = "空间占比";
        this.defaultValue = defaultValue;
    }

    @Override // razerdp.basepopup.BasePopupWindow.OnDismissListener
    public final void onDismiss() {
        // Concatenating with "" turns the int into a String, so the CharSequence setText is used
        // rather than the overload that takes a resource id.
        this.holder.textView.setText("" + this.settings.preferences.getInt(this.key, this.defaultValue));
    }
}
