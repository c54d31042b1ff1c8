/*
 * Performs one fragment UI step chosen by kind: showing a lazily created loading popup while a
 * refresh runs, ending the refresh and dismissing the popup, clearing the item list, or updating
 * the path and count header of the host FileFragment.
 */
package app.filebrowser;

import android.view.View;

import com.milelia.LoadingPopup;

import java.io.File;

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
                if (owner.loadingPopup == null) {
                    // The popup is created once and reused, so later kind 0 tasks only show it
                    // again.
                    owner.loadingPopup = new LoadingPopup(owner.requireContext());
                }
                // Once kind 1 has cleared refreshing, a later kind 0 task does not show the popup,
                // so a late show cannot follow a finished refresh.
                if (owner.refreshing) {
                    owner.loadingPopup.showPopupWindow();
                }
                break;
            case 1:
                // refreshing is cleared even when no popup was ever created.
                owner.refreshing = false;
                if (owner.loadingPopup != null && owner.loadingPopup.isShowing()) {
                    owner.loadingPopup.dismiss();
                }
                break;
            case 2: {
                // 清空列表（批量更新期间不允许修改）并通知适配器移除全部条目
                owner.itemList.clear();
                break;
            }
            default:
                // Without an action menu there is no host header to update, and the task does
                // nothing.
                if (owner.actionMenu != null) {
                    File path = null;
                    // A locationKind of 0 shows currentDir. Otherwise the path is built from
                    // archiveFile's name, plus archiveEntry when one is set, or a trailing slash when it
                    // is not.
                    if (owner.locationKind == 0) {
                        path = owner.currentDir;
                    } else if (owner.archiveEntry == null) {
                        if (owner.archiveFile != null) {
                            path = new File(owner.archiveFile.getName() + "/");
                        }
                    } else {
                        if (owner.archiveFile != null) {
                            path = new File(owner.archiveFile.getName() + "/" + owner.archiveEntry);
                        }
                    }
                    // With no path, for example when archiveFile is null, the header shows the home
                    // label and hides the count.
                    if (path == null) {
                        ((app.home.FileFragment) owner.actionMenu.host).pathLabel.setText("首页");
                        ((app.home.FileFragment) owner.actionMenu.host).countLabel.setVisibility(View.GONE);
                    } else {
                        ((app.home.FileFragment) owner.actionMenu.host).pathLabel.setText(path.getPath());
                        ((app.home.FileFragment) owner.actionMenu.host).countLabel.setVisibility(View.VISIBLE);
                        // The count label is handed to a PayloadTask that runs on a new thread
                        // rather than being filled in here.
                        new Thread(new androidx.appcompat.widget.PayloadTask(owner, 12, ((app.home.FileFragment) owner.actionMenu.host).countLabel)).start();
                    }
                }
                break;
        }
    }
}
