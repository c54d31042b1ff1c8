package app.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.filebrowser.FileItem;
import app.filebrowser.FileListFragment;
import app.filebrowser.ListNotifyTask;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.List;

/**
 * Lists one directory level of a zip archive into the file list (kind 2). It runs on a worker
 * thread while holding the fragment's lock, and every view change is posted to the main looper.
 */
public final class ZipListTask implements Runnable {
    public final int kind;
    public final FileListFragment fragment;
    public final String path;
    public final File zip;
    public final ZipFile archive;

    public ZipListTask(FileListFragment fragment, String path, File zip, ZipFile archive, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.path = path;
        this.zip = zip;
        this.archive = archive;
    }

    @Override
    public final void run() {
        FileListFragment fragment = this.fragment;
        synchronized (fragment.lock) {
            try {
                Context context = fragment.getContext();
                // A refresh passes no archive object, so the file is opened again.
                ZipFile zipFile = archive != null ? archive : new ZipFile(zip);
                List headers = zipFile.getFileHeaders();
                String entry = path == null ? "" : path;
                fragment.locationKind = 1;
                fragment.archiveFile = zip;
                fragment.archiveEntry = entry;
                fragment.zipEntry = entry;
                fragment.refreshDir = zip;
                fragment.refreshEntry = entry;
                fragment.openedArchive = zipFile;
                int previousCount = fragment.itemList.size();
                FileListFragment.postUpdateAll(fragment);
                new Handler(Looper.getMainLooper()).post(new ListNotifyTask(fragment, 0, previousCount, 0));
                // The back row leads out of the archive at its root, to the root from the first
                // level, and to the parent entry from deeper levels.
                FileItem back;
                if (entry.equals("")) {
                    back = new FileItem(context, zip.getParentFile(), 0);
                    fragment.backFile = zip.getParentFile();
                } else {
                    String parent = new File(entry).getParent();
                    if (parent == null) {
                        back = new FileItem(context, zip, 0);
                    } else {
                        FileHeader parentHeader = FileListFragment.findItem(parent, headers);
                        if (parentHeader == null || !parentHeader.isDirectory()) {
                            // The archive has no entry of its own for this folder.
                            parentHeader = new FileHeader();
                            parentHeader.setFileName(parent + "/");
                            parentHeader.setDirectory(true);
                        }
                        back = new FileItem(context, zip, parentHeader, 0);
                    }
                    back.zipFile = zipFile;
                    fragment.backFile = zip;
                }
                fragment.addItemOnUi(back);
                FileListFragment.postSelectItem(fragment, fragment.itemList.size());
                for (Object o : FileListFragment.filterItems(entry, headers)) {
                    FileItem item = new FileItem(context, zip, (FileHeader) o);
                    item.zipFile = zipFile;
                    item.actionMenu = fragment.actionMenu;
                    fragment.addItemOnUi(item);
                }
                int newCount = fragment.itemList.size();
                new Handler(Looper.getMainLooper()).post(new ListNotifyTask(fragment, 0, newCount, 1));
                FileListFragment.postDismissPopup(fragment);
            } catch (Exception e) {
                fragment.showToastOnUi("压缩包读取失败：" + e.getMessage());
            }
            FileListFragment.postRefreshList(fragment);
        }
    }
}
