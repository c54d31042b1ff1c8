package app.filebrowser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.s_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.n1_2;
import androidx.recyclerview.widget.s1_2;
import androidx.recyclerview.widget.u_2;
import androidx.recyclerview.widget.v_2;
import androidx.recyclerview.widget.w_2;
import androidx.recyclerview.widget.x_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrelio.ViewUtil;
import com.milelia.loadingPopup;
import com.galnero.viewpager.XLinearLayoutManager;
import com.galnero2.R;

import app.dialog.GestureDetectorHelper;

import app.translate.TranslateCallback2;

import app.font.DispatchRunnable;

import app.popup.PopupHolder;
import app.storage.DocumentEntry;
import app.task.DispatchTask;
import app.util.StringHelper;
import app.zip.FileType;
import app.zip.model.FileInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Lists either a plain directory or one level of a zip archive. Loading runs on worker threads,
 * and every view change is posted to the main looper.
 */
public class FileListFragment extends s_2
{
    public static final int DEFAULT_SORT = 0;
    public final Object lock = new Object();
    public int retryCount = 0;
    public File currentDir;
    public File zipFile;
    public String zipEntry;
    public FileType fileSource;
    public File defaultDir = null;
    public String rootName;
    public File rootDir;
    public PopupHolder listener;
    public boolean refreshing = false;
    public SwipeRefreshLayout swipeRefresh;
    public loadingPopup loadingPopup;
    public RecyclerView recyclerView;
    public TextView pathText;
    public FileListAdapter adapter;
    public s1_2 itemList;
    public View rootView;
    public File refreshDir;
    public String refreshEntry;
    public SharedPreferences prefs;

    public FileListFragment()
    {
    }

    public FileListFragment(PopupHolder listener)
    {
        this.listener = listener;
        // Only this constructor sets a start directory. With the no-arg constructor it stays null,
        // so the view setup falls back to the storage root.
        defaultDir = new File("/storage/emulated/0/rustedWarfare/units/");
    }

    /**
     * Lists the children of a fixed directory through the external storage documents provider.
     * Each name is added to the list and each file's text is shown in a toast. Any exception ends
     * the whole loop and shows only its message.
     */
    private void loadAndroidDataDirectory(FileType sourceType, File dir)
    {
        File d = new File("/storage/emulated/0/Android/data/bin.mt.plus/temp/22c76d271722820741/79d3d2d4");
        String p = d.getPath();
        // Strip the shared prefix so only the part below Android/data is appended to the document
        // id.
        if (p.startsWith("/storage/emulated/0/Android/data"))
        {
            p = p.substring("/storage/emulated/0/Android/data".length());
        }
        try
        {

            Uri uri = Uri.parse(new Uri.Builder().scheme("content")
            .authority("com.android.externalstorage.documents").appendPath("tree")
            .appendPath("primary:A\u200bndroid/data").appendPath("document")
            .appendPath("primary:A\u200bndroid/data".concat(p == null ? "" : p)).toString());
            DocumentEntry doc = DocumentEntry.fromTreeUri(d(), uri);
            DocumentEntry[] s = doc.listFiles();
            for (DocumentEntry w : s)
            {
                FileItem fileItem = new FileItem();
                fileItem.name = w.getName();
                addItemOnUi(fileItem);
                InputStream in = d().getContentResolver().openInputStream(w.uri);
                StringBuilder text = new StringBuilder();
                BufferedReader reader = new BufferedReader(
                new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    text.append(line)
                        .append("\n");
                }
                Toast.makeText(d(), text.toString(), 1000).show();
                in.close();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(d(), e.getMessage(), 1000).show();
        }
    }

    /**
     * Paths under Android/data go through the documents provider instead of File listing.
     * Everything else is listed on a new thread.
     */
    public final void loadDirectory(FileType sourceType, File dir)
    {
        if (dir != null && dir.getPath().startsWith("/storage/emulated/0/Android/data"))
        {
            loadAndroidDataDirectory(sourceType, dir);
        }
        else
        {
            showStatus("");
            // Set before the popup task is scheduled, so the flag is already true when that task
            // runs 300 ms later.
            refreshing = true;

            new Handler(Looper.getMainLooper()).postDelayed(new PopupTask(this, 0), 300);
            new Thread(new DispatchRunnable(this, dir, sourceType, 9)).start();
        }
    }

    /**
     * Opens one directory level inside a zip. Only a null sourceType, as passed by refreshList,
     * schedules the delayed popup.
     */
    public final void loadZipEntry(final FileType sourceType, final File zip, final String path)
    {

        showStatus("");
        if (sourceType == null)
        {
            refreshing = true;
            new Handler(Looper.getMainLooper()).postDelayed(new PopupTask(this, 0), 300);
        }
        // If the archive no longer exists, the folder that held it is listed instead.
        if (!zip.exists())
        {

            loadDirectory(sourceType, zip.getParentFile());

        }
        else
        {
            new Thread(new DispatchTask(this, path, zip, sourceType, 2)).start();
        }
    }

    /**
     * These helpers may be called from worker threads. Each posts to the main looper, so the work
     * runs there in posting order.
     */
    public static void postUpdateAll(FileListFragment fragment)
    {
        new Handler(Looper.getMainLooper()).post(new PopupTask(fragment, 2));
    }

    public static void postSelectItem(FileListFragment fragment, int selectId)
    {
        new Handler(Looper.getMainLooper()).post(new TranslateCallback2(selectId, 3, fragment));
    }

    public static void postRefreshList(FileListFragment fragment)
    {
        new Handler(Looper.getMainLooper()).post(new PopupTask(fragment, 1));
    }

    public static void postDismissPopup(FileListFragment fragment)
    {
        new Handler(Looper.getMainLooper()).post(new PopupTask(fragment, 3));
    }

    public final void showToastOnUi(String w)
    {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new UiUpdateTask(this, w, 1));
    }

    public final void showStatus(String s)
    {

        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new UiUpdateTask(this, s, 0));

    }

    public final void addItemOnUi(FileItem item)
    {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new androidx.appcompat.widget.j_2(this, 11, item));
    }

    /**
     * Finds a zip entry by name. Directory names are compared without their trailing slash, so
     * "a/b/" matches "a/b". A null or empty name returns the first entry with no slash left, which
     * is a top-level entry. A null list gives null.
     */
    public static FileInfo findItem(String name, List list)
    {
        if (list == null)
        {
            return null;
        }
        for (FileInfo item : (List<FileInfo>) list)
        {
            if (item != null)
            {
                String currentName = item.fileName;
                // The length check keeps a lone "/" from becoming an empty name.
                if (item.isDirectory && currentName.length() > 1)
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
     * Reloads what was last shown: a zip level inside refreshDir when refreshEntry is set,
     * otherwise the plain directory. The swipe indicator is stopped at once, while loading still
     * runs in the background.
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
        if (swipeRefresh != null)
        {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Returns the direct children of path in a flat zip listing. Files are taken from the list as
     * they are. Directories are gathered separately, including the parent of every entry, so
     * folders that have no entry of their own still appear. Example: with path "a/" and entry
     * "a/b/c.txt", the file is skipped because its rest "b/c.txt" holds a slash, but the parent
     * "a/b/" is listed as "b". A null list gives an empty list.
     */
    public static ArrayList filterItems(String path, List list)
    {
        ArrayList<FileInfo> newList = new ArrayList<>();

        if (list == null)
        {
            return newList;
        }

        ArrayList<FileInfo> dirs = new ArrayList<>();

        for (FileInfo item : (List<FileInfo>) list)
        {
            if (item != null)
            {
                String k = item.fileName;

                // File drops the trailing slash, so "a/b/c.txt" yields parent "a/b" and directory
                // "a/b/" yields "a". A top-level name has no parent and adds nothing.
                File f = new File(StringHelper.concat(k, "/"));

                if (f.getParent() != null)
                {
                    FileInfo fInfo = new FileInfo();
                    fInfo.fileName = f.getParent() + "/";
                    fInfo.isDirectory = true;
                    dirs.add(fInfo);
                }

                if (k.startsWith(path) && !k.equals(path))
                {
                    if (k.length() > path.length())
                    {
                        k = k.substring(path.length(), k.length());
                    }

                    if (item.isDirectory)
                    {
                        FileInfo fInfo = new FileInfo();
                        fInfo.fileName = item.fileName;
                        fInfo.isDirectory = true;
                        dirs.add(fInfo);
                    }
                    else
                    {
                        if (k != null && !k.contains("/"))
                        {
                            newList.add(item);
                        }
                    }
                }
            }
        }

        // The set drops entries that FileInfo's equals treats as the same. Its iteration order is
        // undefined.
        HashSet<FileInfo> set = new HashSet<>(dirs);
        ArrayList<FileInfo> list4 = new ArrayList<>(set);

        for (FileInfo item : list4)
        {
            String k = item.fileName;
            if (k.startsWith(path) && !k.equals(path))
            {
                if (k.length() > path.length())
                {
                    k = k.substring(path.length(), k.length());
                }
                // Removing the trailing slash lets "b/" count as a direct child, while "b/c/"
                // still holds a slash and is skipped.
                if (k.endsWith("/") && k.length() > 1)
                {
                    k = k.substring(0, k.length() - 1);
                }
                if (k != null && !k.contains("/"))
                {
                    newList.add(item);

                }
            }
        }

        return newList;
    }

    /**
     * Inflates the layout, wires the list, swipe gestures and pull-to-refresh, and starts the
     * first load.
     */
    @Override
    public final View o(LayoutInflater inflater, ViewGroup container)
    {
        prefs = d().getSharedPreferences("set", 0);
        rootView = inflater.inflate(R.layout.filelist, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        pathText = rootView.findViewById(R.id.filepath);

        // 设置布局管理器
        adapter = new FileListAdapter(d(), this, itemList);
        // itemList is still null when the adapter is built. The adapter only receives the sorted
        // list further down, and until then getItemCount returns 0.
        XLinearLayoutManager layoutManager = new XLinearLayoutManager();
        layoutManager.u0();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);

        TouchDragCallback touchDragCallback = new TouchDragCallback(adapter);
        // 设置左滑阈值
        touchDragCallback.swipeThreshold = ViewUtil.dip2px(d(), 40.0F);
        x_2 itemTouchHelper = new x_2(touchDragCallback);

        // 将拖拽助手绑定到列表
        RecyclerView oldRecyclerView = itemTouchHelper.p;
        // Nothing to do if the helper is already attached to this view. Otherwise it is detached
        // from any previous view before its decoration and listeners are registered here.
        if (oldRecyclerView != recyclerView)
        {
            u_2 touchListener = itemTouchHelper.y;
            if (oldRecyclerView != null)
            {
                oldRecyclerView.removeItemDecoration(itemTouchHelper);
                itemTouchHelper.p.removeOnItemTouchListener(touchListener);
                itemTouchHelper.p.removeOnChildAttachStateChangeListener(itemTouchHelper);
                ArrayList recoverAnimations = itemTouchHelper.n;
                for (int i = recoverAnimations.size() - 1; i >= 0; i--)
                {
                    n1_2 holder = ((v_2) recoverAnimations.get(0)).e;
                    itemTouchHelper.k.b(holder);
                }
                recoverAnimations.clear();
                itemTouchHelper.u = null;
                itemTouchHelper.v = -1;
                VelocityTracker velocityTracker = itemTouchHelper.r;
                if (velocityTracker != null)
                {
                    velocityTracker.recycle();
                    itemTouchHelper.r = null;
                }
                w_2 gestureListener = itemTouchHelper.x;
                if (gestureListener != null)
                {
                    gestureListener.a = false;
                    itemTouchHelper.x = null;
                }
                if (itemTouchHelper.w != null)
                {
                    itemTouchHelper.w = null;
                }
            }
            itemTouchHelper.p = recyclerView;
            if (recyclerView != null)
            {
                Resources resources = recyclerView.getResources();
                resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                // Touch slop from the view's context is how far a finger must move before it
                // counts as a drag.
                itemTouchHelper.o = ViewConfiguration.get(itemTouchHelper.p.getContext()).getScaledTouchSlop();
                itemTouchHelper.p.addItemDecoration(itemTouchHelper);
                itemTouchHelper.p.addOnItemTouchListener(touchListener);
                itemTouchHelper.p.addOnChildAttachStateChangeListener(itemTouchHelper);
                itemTouchHelper.x = new w_2(itemTouchHelper);
                Context context = itemTouchHelper.p.getContext();
                w_2 gestureListener = itemTouchHelper.x;
                itemTouchHelper.w = new GestureDetectorHelper(context, gestureListener);
            }
        }

        FileNameComparator itemComparator = new FileNameComparator(adapter);
        // The sorted list is created before the first load, so items posted from the worker have a
        // list to go into.
        itemList = new s1_2(itemComparator);
        // 如果提供了默认目录,则加载它,否则加载根目录
        if (defaultDir != null && defaultDir.exists())
        {
            loadDirectory(null, defaultDir);
        }
        else
        {
            loadDirectory(null, new File("/storage/emulated/0"));
        }

        adapter.items = itemList;

        recyclerView.addOnItemTouchListener(new TouchEventListener(this));

        // 初始化SwipeRefreshLayout
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.activitymainSwipeRefresh);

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
    public final void s()
    {
        C = true;
        if (prefs == null)
        {
            prefs = d().getSharedPreferences("set", 0);
        }
        // A stored flag asks for one reload. commit writes synchronously, so the flag is cleared
        // before this method returns.
        if (prefs.getBoolean("文件刷新", false))
        {
            refreshList();
            prefs.edit().putBoolean("文件刷新", false).commit();
        }
    }


}
