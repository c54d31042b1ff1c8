package app.popup;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.filebrowser.FileItem;
import app.filebrowser.FileListFragment;
import app.home.FileFragment;

import com.galnero.viewpager.util.Music;
import com.galnero.viewpager.util.Pic;
import com.milelia.filelist.MultipleSelection;
import com.welrelio.CodeIde;
import com.welrelio.FileIde;
import com.welrelio.FileUtil;
import com.welrelio.ZipUtil;

import java.io.File;
import java.io.IOException;

/**
 * The file list's action menu. Kind 22 is the pull-to-refresh listener of a FileListFragment
 * (host). The menu kind, built by FileFragment (host), opens tapped files and keeps the
 * multiple-selection popup in step with the checked rows.
 */
public final class PopupHolder implements SwipeRefreshLayout.OnRefreshListener {
    public static final int KIND_MENU = 0;
    public final int kind;
    public final Object host;
    public MultipleSelection selection;

    public PopupHolder(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    public PopupHolder(FileFragment host) {
        this(KIND_MENU, host);
    }

    @Override
    public final void onRefresh() {
        ((FileListFragment) host).refreshList();
    }

    /**
     * Opens a tapped file by its type: pictures and music in their popups, archives as a level of
     * the list, .lua in FileIde and other text in CodeIde. Entries inside an archive are handed
     * over as "archive path/entry name".
     */
    public final void openItem(FileItem item) {
        FileFragment fragment = (FileFragment) host;
        Context context = fragment.requireContext();
        String name = item.name.toLowerCase();
        String openMode = FileUtil.getDefaultOpenMode(name);
        if (openMode.equals("图像")) {
            new Pic(context, item).showPopupWindow();
        } else if (openMode.equals("音乐")) {
            // Music reports a file it cannot play and dismisses itself before it is shown, so only
            // a started player is shown.
            Music music = new Music(context, item);
            if (music.player != null && music.player.isPlaying()) {
                music.showPopupWindow();
            }
        } else if (!item.hasFileHeader && (openMode.equals("压缩包") || name.endsWith(".zip") || name.endsWith(".rwmod"))) {
            fragment.listFragment.loadDirectory(null, item.file);
        } else if (openMode.equals("视频") || item.hasFileHeader && openMode.equals("压缩包")) {
            Toast.makeText(context, "暂不支持打开此文件", Toast.LENGTH_SHORT).show();
        } else if (name.endsWith(".lua")) {
            Intent intent = new Intent(context, FileIde.class);
            if (item.hasFileHeader) {
                // The editor works on a temp copy and writes it back into the archive.
                File temp;
                try {
                    temp = ZipUtil.createTemp(context, item.zipFile, null, item.fileHeader);
                } catch (IOException e) {
                    Toast.makeText(context, "解压失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("0", item.parentDir.getPath());
                intent.putExtra("1", item.fileHeader.getFileName());
                intent.putExtra("2", temp.getPath());
            } else {
                intent.putExtra("0", "");
                intent.putExtra("1", "");
                intent.putExtra("2", item.file.getPath());
            }
            intent.putExtra("3", "内部");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, CodeIde.class);
            intent.putExtra("0", item.hasFileHeader
                    ? item.parentDir.getPath() + "/" + item.fileHeader.getFileName()
                    : item.file.getPath());
            intent.putExtra("1", "内部");
            context.startActivity(intent);
        }
    }

    /**
     * Runs after every selection change: while any row is checked the selection popup is shown
     * with the current count, otherwise it is closed.
     */
    public final void updateSelectionPopup(FileListFragment fragment) {
        if (fragment.adapter.hasChecked()) {
            if (selection == null) {
                selection = new MultipleSelection(fragment.requireContext(), fragment.adapter);
            }
            if (!selection.isShowing()) {
                selection.showPopupWindow();
            }
            selection.updateCount();
        } else if (selection != null && selection.isShowing()) {
            selection.dismiss();
        }
    }
}
