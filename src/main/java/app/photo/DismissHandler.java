/*
 * Refreshes a settings screen after one of its popups closes, or moves a queue of announcement
 * popups forward. The constructor stores an owner, a kind code and a payload, and onDismiss casts
 * them according to kind. Kinds 0 to 3 expect a Main_Set owner and a TextView payload. Each reads
 * a stored preference back into that row, and some also push it into the application or the code
 * editor. Any other kind expects a ResultViewHolder whose state is an ArrayList of popups, with
 * the payload being the popup that just closed.
 */
package app.photo;

import android.widget.TextView;
import android.widget.Toast;

import com.milelia.AnnouncementPopup;
import com.milelia.ResultViewHolder;
import com.galnero.Main;
import com.galnero.Main_Set;

import java.io.File;
import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

public final class DismissHandler extends BasePopupWindow.OnDismissListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public DismissHandler(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override // razerdp.basepopup.BasePopupWindow.OnDismissListener
    public final void onDismiss() {
        // kind picks which settings row (or popup queue) is refreshed once the popup closes
        switch (kind) {
            case 0:
                Main_Set configSettings = (Main_Set) owner;
                // A path that is missing, names a directory or does not end in .zip falls through
                // to the toast below.
                File configFile = new File(configSettings.preferences.getString("配置包", ""));
                if (configFile.exists() && configFile.isFile() && configFile.getName().endsWith(".zip")) {
                    // An exception while applying is shown in a toast. The row text may already
                    // show the new path even if reload throws.
                    try {
                        TextView pathView = (TextView) payload;
                        pathView.setText("" + configFile.getPath());
                        Main main = (Main) configSettings.getApplicationContext();
                        // The application-wide path field is set before reload is called with the
                        // settings activity.
                        main.配置包路径 = configFile.getPath();
                        main.reload(configSettings);
                        return;
                    } catch (Exception e) {
                        Toast.makeText(configSettings, "配置包加载失败：" + e, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Toast.makeText(configSettings, "目录无效", Toast.LENGTH_SHORT).show();
                // Writes a fixed fallback path back with commit, which stores synchronously; the
                // row text is left unchanged here.
                configSettings.preferences.edit().putString("配置包", "/storage/emulated/0/GalneRo/1.15配置包.zip").commit();
                return;
            case 1:
                TextView sizeView = (TextView) payload;
                Main_Set sizeSettings = (Main_Set) owner;
                // The row and the editor read the same int preference, each using 14 when it was
                // never stored.
                sizeView.setText("" + sizeSettings.preferences.getInt("字体大小", 14));
                sizeSettings.codeEditor.setTextSize(sizeSettings.preferences.getInt("字体大小", 14));
                return;
            case 2:
                Main_Set fontSettings = (Main_Set) owner;
                // Kind 2: an empty path means the default font: it shows the fixed default label
                // and needs no check.
                if (fontSettings.preferences.getString("字体路径", "").equals("")) {
                    ((TextView) payload).setText("默认");
                    return;
                } else {
                    TextView fontPathView = (TextView) payload;
                    fontPathView.setText(fontSettings.preferences.getString("字体路径", ""));
                }
                // A non-empty path is shown first and checked afterwards, and only an existing
                // file ending in .ttf keeps it.
                File fontFile = new File(fontSettings.preferences.getString("字体路径", ""));
                if (fontFile.exists() && fontFile.isFile() && fontFile.getName().endsWith(".ttf")) {
                    return;
                }
                // Otherwise both the row and the preference go back to the default: the label is
                // reset and the stored path is cleared to the empty string.
                Toast.makeText(fontSettings, "目录无效", Toast.LENGTH_SHORT).show();
                ((TextView) payload).setText("默认");
                fontSettings.preferences.edit().putString("字体路径", "").commit();
                return;
            case 3:
                // Defaults to true, the fuzzy label, when the preference was never written.
                boolean fuzzy = ((Main_Set) owner).preferences.getBoolean("提示方式", true);
                ((TextView) payload).setText(fuzzy ? "模糊搜索" : "精确搜索");
                return;
            default:
                ResultViewHolder resultViewHolder = (ResultViewHolder) owner;
                ((ArrayList) resultViewHolder.state).remove(payload);
                ArrayList arrayList = (ArrayList) resultViewHolder.state;
                // The next queued popup is at index 0 and is shown only if it is not already on
                // screen. Example: with queue [A, B], dismissing A leaves [B] and shows B, while
                // dismissing a lone A leaves the list empty and shows nothing.
                if (arrayList.size() > 0) {
                    BasePopupWindow basePopupWindow = (AnnouncementPopup) arrayList.get(0);
                    if (!basePopupWindow.isShowing()) {
                        basePopupWindow.showPopupWindow();
                    }
                }
                return;
        }
    }
}
