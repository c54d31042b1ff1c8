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

/**
 * One dismiss listener shared by several popups. kind picks the action and fixes the runtime types
 * of owner and payload, so a mismatched pair fails with ClassCastException.
 */
public final class DismissHandler extends BasePopupWindow.OnDismissListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    /**
     * Constructor order is owner, kind, payload, which differs from the field order.
     */
    public DismissHandler(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override // razerdp.basepopup.BasePopupWindow.OnDismissListener
    public final void onDismiss() {
        int i = this.kind;
        Object obj3 = this.payload;
        Object obj4 = this.owner;
        // kind picks which settings row (or popup queue) is refreshed once the popup closes
        switch (i) {
            case 0:
                Main_Set main_Set = (Main_Set) obj4;
                // Kind 0: owner is Main_Set and payload is the TextView for the path. Only an
                // existing regular file whose name ends in ".zip" is applied.
                File file = new File(main_Set.preferences.getString("配置包", ""));
                if (file.exists() && file.isFile() && file.getName().endsWith(".zip")) {
                    // An exception while applying is shown in a toast. The row text may already
                    // show the new path even if reload throws.
                    try {
                        TextView textView2 = (TextView) obj3;
                        textView2.setText("" + file.getPath());
                        Main main = (Main) ((Main_Set) obj4).getApplicationContext();
                        main.配置包路径 = file.getPath();
                        main.reload((Main_Set) obj4);
                        return;
                    } catch (Exception e) {
                        Toast.makeText(main_Set, "配置包加载失败：" + e, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Otherwise the stored value is replaced with a fixed default and written
                // synchronously with commit(). The default is not checked here.
                Toast.makeText(main_Set, "目录无效", Toast.LENGTH_SHORT).show();
                ((Main_Set) obj4).preferences.edit().putString("配置包", "/storage/emulated/0/GalneRo/1.15配置包.zip").commit();
                return;
            case 1:
                TextView textView = (TextView) obj3;
                Main_Set main_Set2 = (Main_Set) obj4;
                // Kind 1: the label and the editor both read the size with default 14, so they
                // stay in step.
                textView.setText("" + main_Set2.preferences.getInt("字体大小", 14));
                main_Set2.codeEditor.setTextSize(main_Set2.preferences.getInt("字体大小", 14));
                return;
            case 2:
                Main_Set main_Set3 = (Main_Set) obj4;
                // Kind 2: an empty path means the default font: it shows the fixed default label
                // and needs no check.
                if (main_Set3.preferences.getString("字体路径", "").equals("")) {
                    ((TextView) obj3).setText("默认");
                    return;
                } else {
                    TextView textView3 = (TextView) obj3;
                    textView3.setText(main_Set3.preferences.getString("字体路径", ""));
                }
                File file2 = new File(main_Set3.preferences.getString("字体路径", ""));
                if (file2.exists() && file2.isFile() && file2.getName().endsWith(".ttf")) {
                    return;
                }
                Toast.makeText(main_Set3, "目录无效", Toast.LENGTH_SHORT).show();
                ((TextView) obj3).setText("默认");
                main_Set3.preferences.edit().putString("字体路径", "").commit();
                return;
            case 3:
                // Kind 3: the boolean defaults to true when it is unset.
                boolean z = ((Main_Set) obj4).preferences.getBoolean("提示方式", true);
                ((TextView) obj3).setText(z ? "模糊搜索" : "精确搜索");
                return;
            default:
                // Any other kind: owner is a ResultViewHolder whose state is a list of
                // AnnouncementPopup. The dismissed popup is removed and the new head is shown
                // unless it is already showing, so queued popups appear one at a time.
                ResultViewHolder resultViewHolder = (ResultViewHolder) obj4;
                ((ArrayList) resultViewHolder.state).remove((AnnouncementPopup) obj3);
                ArrayList arrayList = (ArrayList) resultViewHolder.state;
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
