package androidx.appcompat.widget;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import app.photo.PreferenceSaveListener;

import com.galnero.Main_Set;
import com.milelia.AnnouncementPopup;

/**
 * Click listener of the settings screen and its popups. Kind 2 closes the AnnouncementPopup in
 * payload; kind 3 toggles the Switch in payload (its own listener saves the value); kind 4 edits
 * the string preference named by payload in a dialog, owner being the Main_Set.
 */
public final class KeyedClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public final Object payload;

    public KeyedClickListener(Object owner, int kind, Object payload) {
        this.owner = owner;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                ((AnnouncementPopup) payload).dismiss();
                return;
            case 3:
                ((Switch) payload).performClick();
                return;
            default:
                Main_Set set = (Main_Set) owner;
                String key = (String) payload;
                AlertDialog.Builder builder = new AlertDialog.Builder(set);
                builder.setTitle(key);
                EditText input = new EditText(set);
                input.setText(set.preferences.getString(key, ""));
                builder.setView(input);
                builder.setPositiveButton("确定", new PreferenceSaveListener(this, input, key, 0));
                builder.setNegativeButton("取消", null);
                builder.create().show();
        }
    }
}
