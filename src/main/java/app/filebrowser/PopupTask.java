package app.filebrowser;

import android.view.View;

import androidx.recyclerview.widget.s1_2;

import com.milelia.loadingPopup;

import java.io.File;
import java.util.Arrays;

public final class PopupTask implements Runnable {

    public final int kind;
    public final FileListFragment owner;

    public PopupTask(FileListFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The popup is created once and reused. It is shown only while refreshing is still
                // true, so a kind-1 task that ran first suppresses it.
                if (owner.loadingPopup == null) {
                    owner.loadingPopup = new loadingPopup(owner.d());
                }
                if (owner.refreshing) {
                    owner.loadingPopup.showPopupWindow();
                }
                break;
            case 1:
                // refreshing is cleared before the dismiss, so a kind-0 task arriving later will
                // not reopen the popup.
                owner.refreshing = false;
                if (owner.loadingPopup != null && owner.loadingPopup.isShowing()) {
                    owner.loadingPopup.dismiss();
                }
                break;
            case 2: {
                // 清空列表（批量更新期间不允许修改）并通知适配器移除全部条目
                s1_2 list = owner.itemList;
                if (list.e != null) {
                    throw new IllegalStateException("Data cannot be mutated in the middle of a batch update operation such as addAll or replaceAll.");
                }
                // Captured before the reset, so the removal notice covers every former row.
                int size = list.c;
                if (size != 0) {
                    Arrays.fill(list.d, 0, size, null);
                    list.c = 0;
                    ((FileSortCallback) list.f).adapter.notifyItemRangeRemoved(0, size);
                }
                break;
            }
            default:
                if (owner.listener != null) {
                    File path = null;
                    // A retryCount of 0 shows currentDir. Otherwise the path is built from
                    // rootDir's name, plus rootName when one is set, or a trailing slash when it
                    // is not.
                    if (owner.retryCount == 0) {
                        path = owner.currentDir;
                    } else if (owner.rootName == null) {
                        if (owner.rootDir != null) {
                            path = new File(owner.rootDir.getName() + "/");
                        }
                    } else {
                        if (owner.rootDir != null) {
                            path = new File(owner.rootDir.getName() + "/" + owner.rootName);
                        }
                    }
                    // With no path, for example when rootDir is null, the header shows the home
                    // label and hides the count.
                    if (path == null) {
                        ((filepage.FileFragment) owner.listener.host).pathLabel.setText("首页");
                        ((filepage.FileFragment) owner.listener.host).countLabel.setVisibility(View.GONE);
                    } else {
                        ((filepage.FileFragment) owner.listener.host).pathLabel.setText(path.getPath());
                        ((filepage.FileFragment) owner.listener.host).countLabel.setVisibility(View.VISIBLE);
                        // Counting runs on a separate thread, which is handed the count label to
                        // fill in.
                        new Thread(new androidx.appcompat.widget.j_2(owner, 12, ((filepage.FileFragment) owner.listener.host).countLabel)).start();
                    }
                }
                break;
        }
    }
}
