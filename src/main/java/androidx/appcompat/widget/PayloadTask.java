package androidx.appcompat.widget;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import app.filebrowser.FileItem;
import app.filebrowser.FileListFragment;
import app.filebrowser.ListNotifyTask;
import app.filebrowser.ThumbnailLoader;
import app.image.DrawableTarget;
import app.lua.LuaRunner;
import app.lua.SystemFunction;

import net.lingala.zip4j.model.FileHeader;

import viewer.PicLoadTask;

import java.io.File;
import java.util.List;

/**
 * Runnable whose action depends on kind. owner is the first constructor argument and payload the
 * third; each kind casts them to the types its posters pass.
 */
public final class PayloadTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public PayloadTask(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Lua runner message, shown as a short toast.
            case 9:
                Toast.makeText(((LuaRunner) owner).context, (String) payload, Toast.LENGTH_SHORT).show();
                return;
            // Lua Toast(msg) with one argument.
            case 10:
                Toast.makeText(((SystemFunction) owner).context, String.valueOf(payload), Toast.LENGTH_SHORT).show();
                return;
            // Adds one row to the sorted list; runs on the main thread.
            case 11:
                ((FileListFragment) owner).itemList.add((FileItem) payload);
                return;
            // Counts the folders and files of the shown location on a worker thread, then posts
            // the counts to the count label (payload).
            case 12: {
                FileListFragment fragment = (FileListFragment) owner;
                boolean showHidden = fragment.prefs != null && fragment.prefs.getBoolean("隐藏文件", false);
                int folders = 0;
                int files = 0;
                try {
                    if (fragment.locationKind == 0) {
                        File dir = fragment.currentDir;
                        File[] list = dir == null ? null : dir.listFiles();
                        if (list != null) {
                            for (File f : list) {
                                if (!showHidden && f.getName().startsWith(".")) {
                                    continue;
                                }
                                if (f.isDirectory()) {
                                    folders++;
                                } else {
                                    files++;
                                }
                            }
                        }
                    } else if (fragment.openedArchive != null) {
                        String path = fragment.zipEntry == null ? "" : fragment.zipEntry;
                        List<FileHeader> list = FileListFragment.filterItems(path, fragment.openedArchive.getFileHeaders());
                        for (FileHeader h : list) {
                            if (h.isDirectory()) {
                                folders++;
                            } else {
                                files++;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                new Handler(Looper.getMainLooper()).post(new ListNotifyTask(this, folders, files, 2));
                return;
            }
            // Caches the decoded zip thumbnail on the item and shows it.
            case 13: {
                ThumbnailLoader loader = (ThumbnailLoader) owner;
                Drawable drawable = (Drawable) payload;
                loader.item.thumbnail = drawable;
                loader.imageView.setImageDrawable(drawable);
                return;
            }
            // Decodes the bytes of a zip picture for the viewer.
            case 14:
            default: {
                PicLoadTask task = (PicLoadTask) owner;
                Glide.with(task.pic.context).load((byte[]) payload).into(new DrawableTarget(4, this));
                return;
            }
        }
    }
}
