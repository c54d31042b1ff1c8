/*
 * Shows one level of a directory or zip archive in a RecyclerView and keeps the browsing state
 * that rows and listeners read: the current directory, the archive context, the parent to go back
 * to, and the refreshDir/refreshEntry pair that refreshList reloads. Directories are handed to
 * DispatchRunnable and zip levels to ZipListTask, each on a new thread, except folders under
 * Android/data, which are listed through the documents provider on the calling thread. Rows,
 * status text and toasts go through tasks posted to the main looper, so those helpers can be
 * called from worker threads. onCreateView wires the adapter, sorted list, touch helpers and swipe
 * refresh, then starts the first load.
 */
package app.filebrowser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import android.os.Bundle;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrelio.ViewUtil;
import com.milelia.LoadingPopup;
import com.galnero.viewpager.XLinearLayoutManager;
import com.galnero2.R;

import app.translate.FileListScrollTask;

import app.font.DispatchRunnable;

import app.popup.PopupHolder;
import app.task.ZipListTask;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileListFragment extends Fragment
{
    public final Object lock = new Object();
    public int locationKind = 0;
    public File currentDir;
    public File backFile;
    public String zipEntry;
    public ZipFile openedArchive;
    /**
     * Null when the no-argument constructor is used, in which case onCreateView starts at the
     * storage root.
     */
    public File defaultDir = null;
    public String archiveEntry;
    public File archiveFile;
    public PopupHolder actionMenu;
    public boolean refreshing = false;
    public SwipeRefreshLayout swipeRefresh;
    public LoadingPopup loadingPopup;
    public RecyclerView recyclerView;
    public TextView pathText;
    public FileListAdapter adapter;
    public SortedList itemList;
    public View rootView;
    /**
     * refreshDir and refreshEntry decide what refreshList reloads: a null entry means refreshDir
     * is a plain directory, otherwise refreshDir is the zip file and the entry is the level inside
     * it.
     */
    public File refreshDir;
    public String refreshEntry;
    public SharedPreferences prefs;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; an instance
     * made this way has no action menu and no default directory.
     */
    public FileListFragment()
    {
    }

    public FileListFragment(PopupHolder actionMenu)
    {
        this.actionMenu = actionMenu;
        defaultDir = new File("/storage/emulated/0/rustedWarfare/units/");
    }

    /**
     * Lists the children of dir through the external storage documents provider, in place of the
     * current rows. Any exception ends the whole loop and shows only its message.
     */
    private void loadAndroidDataDirectory(ZipFile archive, File dir)
    {
        // Example: /storage/emulated/0/Android/data/x/y leaves subPath /x/y, which is appended to
        // the tree's document id to address that folder.
        String subPath = dir.getPath();
        if (subPath.startsWith("/storage/emulated/0/Android/data"))
        {
            subPath = subPath.substring("/storage/emulated/0/Android/data".length());
        }
        try
        {

            Uri uri = Uri.parse(new Uri.Builder().scheme("content")
            .authority("com.android.externalstorage.documents").appendPath("tree")
            .appendPath("primary:A\u200bndroid/data").appendPath("document")
            .appendPath("primary:A\u200bndroid/data".concat(subPath == null ? "" : subPath)).toString());
            // The lookup and listing run before any state is changed, so a failure here leaves the
            // current directory and rows as they were.
            DocumentFile doc = DocumentFile.fromTreeUri(requireContext(), uri);
            DocumentFile[] children = doc.listFiles();
            locationKind = 0;
            currentDir = dir;
            archiveFile = null;
            archiveEntry = null;
            zipEntry = null;
            refreshDir = dir;
            refreshEntry = null;
            backFile = dir.getParentFile();
            // The clear happens at once, while the rows that follow are added later by posted
            // tasks, which run in the order they were posted. Only child rows get the action menu;
            // the parent row does not.
            itemList.clear();
            addItemOnUi(new FileItem(requireContext(), backFile, 0));
            for (DocumentFile child : children)
            {
                FileItem fileItem = new FileItem(requireContext(), new File(dir, child.getName()));
                fileItem.actionMenu = actionMenu;
                addItemOnUi(fileItem);
            }
            postDismissPopup(this);
        }
        catch (Exception e)
        {
            Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public final void loadDirectory(ZipFile archive, File dir)
    {
        // Paths under Android/data are listed through the documents provider right away, on the
        // caller's thread.
        if (dir != null && dir.getPath().startsWith("/storage/emulated/0/Android/data"))
        {
            loadAndroidDataDirectory(archive, dir);
        }
        else
        {
            // Clears the status text, marks a refresh in progress and schedules PopupTask code 0
            // for 300 ms later, while dir and archive go to DispatchRunnable on a new thread.
            showStatus("");
            refreshing = true;

            new Handler(Looper.getMainLooper()).postDelayed(new PopupTask(this, 0), 300);
            new Thread(new DispatchRunnable(this, dir, archive, 9)).start();
        }
    }

    /**
     * Opens one directory level inside a zip. Only a null archive, as passed by refreshList,
     * schedules the delayed popup.
     */
    public final void loadZipEntry(final ZipFile archive, final File zip, final String path)
    {

        showStatus("");
        if (archive == null)
        {
            refreshing = true;
            new Handler(Looper.getMainLooper()).postDelayed(new PopupTask(this, 0), 300);
        }
        // A zip that no longer exists falls back to listing its parent directory with the same
        // archive object.
        if (!zip.exists())
        {

            loadDirectory(archive, zip.getParentFile());

        }
        else
        {
            new Thread(new ZipListTask(this, path, zip, archive, 2)).start();
        }
    }

    /**
     * These static helpers only post to the main looper, so worker threads can call them; they
     * differ only in the task and code they post.
     */
    public static void postUpdateAll(FileListFragment fragment)
    {
        new Handler(Looper.getMainLooper()).post(new PopupTask(fragment, 2));
    }

    public static void postSelectItem(FileListFragment fragment, int selectId)
    {
        new Handler(Looper.getMainLooper()).post(new FileListScrollTask(selectId, 3, fragment));
    }

    public static void postRefreshList(FileListFragment fragment)
    {
        new Handler(Looper.getMainLooper()).post(new PopupTask(fragment, 1));
    }

    public static void postDismissPopup(FileListFragment fragment)
    {
        new Handler(Looper.getMainLooper()).post(new PopupTask(fragment, 3));
    }

    public final void showToastOnUi(String text)
    {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new UiUpdateTask(this, text, 1));
    }

    public final void showStatus(String text)
    {

        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new UiUpdateTask(this, text, 0));

    }

    /**
     * Each row is added on the main thread, and rows queued one after another arrive in that
     * order.
     */
    public final void addItemOnUi(FileItem item)
    {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new androidx.appcompat.widget.PayloadTask(this, 11, item));
    }

    /**
     * Directory names lose their trailing slash before comparing, so header "a/b/" matches name
     * "a/b". A null or empty name returns the first entry with no slash left, such as "a/" but not
     * "a/b.txt"; otherwise the first exact match is returned, or null.
     */
    public static FileHeader findItem(String name, List list)
    {
        if (list == null)
        {
            return null;
        }
        for (FileHeader item : (List<FileHeader>) list)
        {
            if (item != null)
            {
                String currentName = item.getFileName();
                if (item.isDirectory() && currentName.length() > 1)
                {
                    currentName = currentName.substring(0, currentName.length() - 1);
                }
                if (name == null || name.equals(""))
                {
                    // 根目录情况
                    if (!currentName.contains("/"))
                        return item;
                }
                else if (currentName.equals(name))
                {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Both branches pass a null archive, so loadZipEntry also schedules its delayed popup.
     */
    public final void refreshList()
    {
        if (refreshEntry == null)
        {
            if (refreshDir != null)
            {
                loadDirectory(null, refreshDir);
            }
            else
            {
                showToastOnUi("刷新失败");
            }
        }
        else
        {
            if (refreshDir != null)
            {
                loadZipEntry(null, refreshDir, refreshEntry);
            }
            else
            {
                showToastOnUi("zip目录刷新失败");
            }
        }
        // The swipe indicator is stopped right after the reload starts; a thread-based load may
        // still be running.
        if (swipeRefresh != null)
        {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Goes up one level the way a tap on the "…" row does. Returns false when the list has no such
     * row, that is at the top.
     */
    public final boolean onBack()
    {
        if (itemList == null)
        {
            return false;
        }
        // Only the first ellipsis row is considered; if it has neither a zip header nor an
        // existing file, the method reports false.
        for (int i = 0; i < itemList.size(); i++)
        {
            FileItem item = (FileItem) itemList.get(i);
            if (item.isEllipsisItem)
            {
                if (item.hasFileHeader)
                {
                    loadZipEntry(item.zipFile, item.parentDir, item.fileHeader.getFileName());
                    return true;
                }
                if (item.file != null && item.file.exists())
                {
                    loadDirectory(item.file.isDirectory() ? null : item.zipFile, item.file);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the direct children of path: first files whose remainder after path has no slash,
     * then directories, including ones that exist only as prefixes of deeper entries. Matching is
     * by plain string prefix. Example with path "a/" and entries "a/b/c.txt" and "a/d.txt":
     * "a/d.txt" is kept, "a/b/c.txt" is skipped, the synthesized "a/b/" becomes directory "b", and
     * "a/" equals path and is dropped.
     */
    public static ArrayList filterItems(String path, List headers)
    {
        ArrayList<FileHeader> newList = new ArrayList<>();

        if (headers == null)
        {
            return newList;
        }

        ArrayList<FileHeader> dirs = new ArrayList<>();

        for (FileHeader item : (List<FileHeader>) headers)
        {
            if (item != null)
            {
                String name = item.getFileName();

                // File drops the trailing slash, so "a/b/c.txt" yields parents "a/b" and "a", and
                // directory "a/b/" yields "a". A top-level name has no parent and adds nothing.
                File parent = new File(name + "/");

                while (parent.getParent() != null)
                {
                    FileHeader dirHeader = new FileHeader();
                    dirHeader.setFileName(parent.getParent() + "/");
                    dirHeader.setDirectory(true);
                    dirs.add(dirHeader);
                    parent = parent.getParentFile();
                }

                if (name.startsWith(path) && !name.equals(path))
                {
                    if (name.length() > path.length())
                    {
                        name = name.substring(path.length(), name.length());
                    }

                    // Directory entries go to dirs to be merged with the synthesized ones, never
                    // straight into the result.
                    if (item.isDirectory())
                    {
                        FileHeader dirHeader = new FileHeader();
                        dirHeader.setFileName(item.getFileName());
                        dirHeader.setDirectory(true);
                        dirs.add(dirHeader);
                    }
                    else
                    {
                        if (name != null && !name.contains("/"))
                        {
                            newList.add(item);
                        }
                    }
                }
            }
        }

        // The set drops entries that FileHeader's equals treats as the same. Its iteration order is
        // undefined.
        HashSet<FileHeader> set = new HashSet<>(dirs);
        ArrayList<FileHeader> uniqueDirs = new ArrayList<>(set);

        for (FileHeader item : uniqueDirs)
        {
            String name = item.getFileName();
            if (name.startsWith(path) && !name.equals(path))
            {
                if (name.length() > path.length())
                {
                    name = name.substring(path.length(), name.length());
                }
                // Stripping the trailing slash lets "b/" count as a direct child while "b/c/"
                // still contains a slash.
                if (name.endsWith("/") && name.length() > 1)
                {
                    name = name.substring(0, name.length() - 1);
                }
                if (name != null && !name.contains("/"))
                {
                    newList.add(item);

                }
            }
        }

        return newList;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        prefs = requireContext().getSharedPreferences("set", Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.filelist, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        pathText = rootView.findViewById(R.id.filepath);

        // 设置布局管理器
        adapter = new FileListAdapter(requireContext(), this, itemList);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager();
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Default item animations are off; rows fade in from onBindViewHolder instead.
        recyclerView.setItemAnimator(null);

        TouchDragCallback touchDragCallback = new TouchDragCallback(adapter);
        // 设置左滑阈值
        touchDragCallback.swipeThreshold = ViewUtil.dip2px(requireContext(), 40.0F);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchDragCallback);

        // 将拖拽助手绑定到列表
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The sorted list is created after the adapter because its callback forwards every list
        // change to that adapter.
        FileNameComparator itemComparator = new FileNameComparator(adapter);
        itemList = new SortedList(FileItem.class, itemComparator);
        // 如果提供了默认目录,则加载它,否则加载根目录
        if (defaultDir != null && defaultDir.exists())
        {
            loadDirectory(null, defaultDir);
        }
        else
        {
            loadDirectory(null, new File("/storage/emulated/0"));
        }

        // Until here the adapter holds the list from an earlier view, or null on the first call,
        // which getItemCount reports as empty.
        adapter.items = itemList;

        recyclerView.addOnItemTouchListener(new TouchEventListener(this));

        // 初始化SwipeRefreshLayout
        swipeRefresh = rootView.findViewById(R.id.activitymainSwipeRefresh);

        // 设置颜色方案，会循环使用这些颜色
        swipeRefresh.setColorSchemeColors(
            Color.parseColor("#4286F3"),
            Color.parseColor("#EB4537"),
            Color.parseColor("#FAC230"),
            Color.parseColor("#55AF7B"));

        swipeRefresh.setOnRefreshListener(new PopupHolder(22, this));
        return rootView;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        if (prefs == null)
        {
            prefs = requireContext().getSharedPreferences("set", Context.MODE_PRIVATE);
        }
        // When the flag in prefs is true, the list is reloaded once and the flag is written back
        // as false with commit, which writes synchronously.
        if (prefs.getBoolean("文件刷新", false))
        {
            refreshList();
            prefs.edit().putBoolean("文件刷新", false).commit();
        }
    }


}
