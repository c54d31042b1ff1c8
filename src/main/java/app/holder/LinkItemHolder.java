package app.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnero.Main_Set;

/**
 * One settings row built by Main_Set.createItem: the row layout, its title and the value line
 * under it (callers set the current value there).
 */
public final class LinkItemHolder {
    public final Main_Set settings;
    public final LinearLayout layout;
    public final TextView titleView;
    public final TextView textView;

    public LinkItemHolder(Main_Set settings, LinearLayout layout, TextView titleView, TextView textView) {
        this.settings = settings;
        this.layout = layout;
        this.titleView = titleView;
        this.textView = textView;
    }
}
