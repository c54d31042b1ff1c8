/*
 * Runs one of several small tasks, chosen by kind, using three untyped slots whose meaning changes
 * with kind. Kind 1 hands payload to a Consumer, and kind 2 calls a Callable and posts a kind-1
 * instance to the Handler in context, so the consumer gets the result on that handler's thread.
 * Kinds 3, 6, 7 and 8 pass a string to a callback, queue an announcement popup, show a toast, or
 * add one row to a translations list. Any other kind lists a directory or opens an archive in a
 * FileListFragment while holding its lock. All casts are unchecked, so callers must pair kind with
 * matching slot types.
 */
package app.font;

import app.photo.DismissHandler;
import app.photo.TaskCallback;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.KeyedClickListener;
import androidx.core.util.Consumer;

import com.welrelio.ViewUtil;
import com.milelia.AnnouncementPopup;
import com.milelia.ResultViewHolder;
import com.milelia.TranslationsListPopup;
import com.milelia.LoadingPopup;

import app.dialog.DialogButtonListener;
import app.dialog.ViewClickHandler;

import app.filebrowser.FileItem;
import app.filebrowser.FileListFragment;
import app.filebrowser.ListNotifyTask;

import net.lingala.zip4j.ZipFile;

import app.lua.LuaRunner;
import app.lua.SystemFunction;

import app.photo.ListItem;

import org.luaj.vm2.LuaValue;

import com.milelia.PopupWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import razerdp.basepopup.BasePopupWindow;

public final class DispatchRunnable implements Runnable {
    /**
     * Picks the branch in run; 1, 2, 3, 6, 7 and 8 have their own cases, and every other value,
     * such as 0, takes the file-listing branch.
     */
    public final int kind;
    /**
     * Holds the Handler, LuaRunner, SystemFunction, PopupWorker or FileListFragment, depending on
     * kind.
     */
    public final Object context;
    public final Object owner;
    public final Object payload;

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                ((Consumer) this.owner).accept(this.payload);
                return;
            case 2:
                // Stays null if call throws, so the consumer still runs and gets null on failure.
                // The new instance gets the consumer as owner and the result as payload, which is
                // the layout case 1 reads.
                Object result = null;
                try {
                    result = ((Callable) this.owner).call();
                } catch (Exception ignored) {
                }
                // Deliver the result back on the handler's thread
                ((Handler) this.context).post(new DispatchRunnable(this, (Consumer) this.payload, result, 1));
                return;
            // The TaskCallback in owner receives payload, which must be a String or the cast
            // fails.
            case 3:
                ((TaskCallback) this.owner).result((String) this.payload);
                return;
            // Context is the LuaRunner, owner is the title and payload is the message.
            case 6:
                LuaRunner luaRunner = (LuaRunner) this.context;
                AnnouncementPopup announcementPopup = new AnnouncementPopup(luaRunner.app.getApplicationContext());
                announcementPopup.setTitle((String) this.owner);
                announcementPopup.setMessage((String) this.payload);
                announcementPopup.setElevation(40);
                // The copy button's listener is given this runnable, which holds the title and
                // message.
                announcementPopup.setButton2("复制", new DialogButtonListener(3, this));
                announcementPopup.setButton3("关闭", new KeyedClickListener(this, 2, announcementPopup));
                ResultViewHolder resultViewHolder = luaRunner.popup;
                // Every announcement popup is appended to this shared list in the runner's holder,
                // whatever is already showing.
                ArrayList arrayList = (ArrayList) resultViewHolder.state;
                arrayList.add(announcementPopup);
                // Only the first queued popup is shown; the rest wait for its dismissal
                BasePopupWindow basePopupWindow = (AnnouncementPopup) arrayList.get(0);
                // If the head of the list is already on screen, the new popup just stays queued
                // behind it.
                if (!basePopupWindow.isShowing()) {
                    basePopupWindow.showPopupWindow();
                }
                announcementPopup.setOnDismissListener(new DismissHandler(resultViewHolder, 4, announcementPopup));
                return;
            // Owner is the toast text, and payload is a LuaValue whose checkint gives the
            // duration; luaj raises a LuaError if it is not a number.
            case 7:
                SystemFunction systemFunction = (SystemFunction) this.context;
                Toast.makeText(systemFunction.context, (String) this.owner, ((LuaValue) this.payload).checkint()).show();
                return;
            case 8:
                // Context is a PopupWorker whose owner is the TranslationsListPopup and whose
                // payload is an optional LoadingPopup; owner is this row's ListItem and payload is
                // the full item list.
                TextView view = new TextView(((TranslationsListPopup) ((PopupWorker) this.context).owner).context);
                ViewUtil.setLayoutParams(((TranslationsListPopup) ((PopupWorker) this.context).owner).context, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, new int[]{0, 0, 0, 10});
                // Alternate row backgrounds
                if (((TranslationsListPopup) ((PopupWorker) this.context).owner).loaded) {
                    ((TranslationsListPopup) ((PopupWorker) this.context).owner).loaded = false;
                    // The loaded flag acts as a toggle that is flipped on every row, so
                    // consecutive rows alternate between the two tints.
                    view.setBackgroundColor(Color.parseColor("#30888888"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#10888888"));
                    ((TranslationsListPopup) ((PopupWorker) this.context).owner).loaded = true;
                }
                ListItem listItem = (ListItem) this.owner;
                view.setText(listItem.url);
                view.setPadding(0, 10, 0, 0);
                String url = listItem.url;
                // Each row gets its own empty builder, passed to its click handler with the url
                // and the view.
                StringBuilder stringBuilder = new StringBuilder();
                view.setOnClickListener(new ViewClickHandler(this, url, stringBuilder, view));
                ((TranslationsListPopup) ((PopupWorker) this.context).owner).listContainer.addView(view);
                ((TranslationsListPopup) ((PopupWorker) this.context).owner).itemCount++;
                LoadingPopup loadingpopup = (LoadingPopup) ((PopupWorker) this.context).payload;
                // The count rises by one per row, so with a 3-item list and itemCount starting at
                // 0, the third row's run dismisses the loading popup; without one, nothing is
                // dismissed.
                if (loadingpopup != null && ((ArrayList) this.payload).size() == ((TranslationsListPopup) ((PopupWorker) this.context).owner).itemCount) {
                    ((LoadingPopup) ((PopupWorker) this.context).payload).dismiss();
                    return;
                }
                return;
            // Context is the FileListFragment, owner is the File to open and payload is a ZipFile
            // used only for regular files.
            default:
                // The whole branch, including the sleep, runs under the fragment's lock, so other
                // holders of that lock wait until listing ends.
                synchronized (((FileListFragment) this.context).lock) {
                    FileListFragment fileListFragment = (FileListFragment) this.context;
                    File file = (File) this.owner;
                    // A null file only dismisses the popup, shows a status text and then falls
                    // through to the refresh at the end.
                    if (file != null) {
                        if (file.exists()) {
                            if (file.isDirectory()) {
                                fileListFragment.locationKind = 0;
                                fileListFragment.currentDir = file;
                                fileListFragment.archiveFile = null;
                                fileListFragment.archiveEntry = null;
                                fileListFragment.zipEntry = null;
                                fileListFragment.refreshDir = file;
                                fileListFragment.refreshEntry = null;
                                // The count is read before the update is posted, and this earlier
                                // size is what the kind-0 notify task receives.
                                int previousCount = fileListFragment.itemList.size();
                                FileListFragment.postUpdateAll(fileListFragment);
                                new Handler(Looper.getMainLooper()).post(new ListNotifyTask(fileListFragment, 0, previousCount, 0));
                                try {
                                    // This thread pauses 50 ms while holding the lock, between
                                    // posting that notice and adding new items; an interrupt is
                                    // ignored.
                                    Thread.sleep(50L);
                                } catch (Exception ignored) {
                                }
                                File parentDir = file.getParentFile();
                                if (parentDir != null) {
                                    File[] siblings = parentDir.listFiles();
                                    // A back entry for the parent is added only if the parent
                                    // lists at least one file. In that case backFile points at the
                                    // parent; otherwise backFile is cleared.
                                    if (siblings != null && siblings.length > 0) {
                                        FileItem backItem = new FileItem(fileListFragment.getContext(), parentDir, 0);
                                        fileListFragment.addItemOnUi(backItem);
                                        FileListFragment.postSelectItem(fileListFragment, fileListFragment.itemList.size());
                                        fileListFragment.backFile = parentDir;
                                    } else {
                                        fileListFragment.backFile = null;
                                    }
                                } else {
                                    fileListFragment.backFile = null;
                                }
                                File[] children = file.listFiles();
                                if (children != null) {
                                    // Names starting with "." are listed only while the hidden
                                    // files setting is on.
                                    boolean showHidden = fileListFragment.prefs != null && fileListFragment.prefs.getBoolean("隐藏文件", false);
                                    for (File child : children) {
                                        // With the setting off, a child named ".git" is skipped
                                        // while "git" is listed.
                                        if (child != null && (showHidden || !child.getName().startsWith("."))) {
                                            FileItem childItem = new FileItem(fileListFragment.getContext(), child);
                                            childItem.actionMenu = fileListFragment.actionMenu;
                                            fileListFragment.addItemOnUi(childItem);
                                        }
                                    }
                                    int newCount = fileListFragment.itemList.size();
                                    // The size after adding the children goes to a kind-1 notify
                                    // task.
                                    new Handler(Looper.getMainLooper()).post(new ListNotifyTask(fileListFragment, 0, newCount, 1));
                                }
                                FileListFragment.postDismissPopup(fileListFragment);
                            } else {
                                // An existing path that is not a directory is opened only if it is
                                // a regular file, with the ZipFile from payload and an empty entry
                                // path. Returning here skips the final refresh.
                                if (file.isFile()) {
                                    fileListFragment.loadZipEntry((ZipFile) this.payload, file, "");
                                }
                                return;
                            }
                        } else {
                            FileListFragment.postDismissPopup(fileListFragment);
                            FileListFragment.postRefreshList(fileListFragment);
                            FileListFragment.postUpdateAll(fileListFragment);
                            fileListFragment.locationKind = 0;
                            fileListFragment.currentDir = file;
                            fileListFragment.archiveFile = null;
                            fileListFragment.archiveEntry = null;
                            fileListFragment.zipEntry = null;
                            File backDir = new File(file.getParent());
                            FileItem fileItem = new FileItem(fileListFragment.getContext(), backDir, 0);
                            fileListFragment.addItemOnUi(fileItem);
                            FileListFragment.postSelectItem(fileListFragment, fileListFragment.itemList.size());
                            fileListFragment.backFile = backDir;
                            fileListFragment.refreshDir = file;
                            fileListFragment.refreshEntry = null;
                            return;
                        }
                    } else {
                        FileListFragment.postDismissPopup(fileListFragment);
                        fileListFragment.showStatus("数据异常");
                    }
                    // Only the directory and null-file paths reach this refresh, because the other
                    // paths return early.
                    FileListFragment.postRefreshList(fileListFragment);
                }
                return;
        }
    }

    /**
     * Arguments come in context, owner, payload, kind order, with kind last, unlike the field
     * order.
     */
    public DispatchRunnable(Object context, Object owner, Object payload, int kind) {
        this.kind = kind;
        this.context = context;
        this.owner = owner;
        this.payload = payload;
    }
}
