package app.filebrowser;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

/**
 * Folders sort before files. Folder names compare case-insensitively and file names
 * case-sensitively.
 */
public final class FileNameComparator extends SortedListAdapterCallback
{
    public final RecyclerView.Adapter list;

    public FileNameComparator(FileListAdapter adapter)
    {
        super(adapter);
        this.list = adapter;
    }

    @Override
    public final int compare(Object o1, Object o2)
    {
        FileItem a = (FileItem) o1;
        FileItem b = (FileItem) o2;
        if (!a.isEllipsisItem && !b.isEllipsisItem)// 比较顺位
        {
            if (a.isFolder && b.isFolder)
                return a.name.toLowerCase().compareTo(b.name.toLowerCase());
            if (!a.isFolder && b.isFolder)
                return 1;
            if (a.isFolder && !b.isFolder)
                return -1;
            else
                return a.name.compareTo(b.name);
        }
        else // 其中一项为省略项时
        {
            // The ellipsis item sorts before every other item, whichever argument it is.
            return a.isEllipsisItem ? (b.isEllipsisItem ? 0 : -1) : 1;
        }
    }

    /**
     * Rows are the same only when they are the same object, so folders "A" and "a", which compare
     * equal, stay two rows.
     */
    @Override
    public final boolean areItemsTheSame(Object item1, Object item2)
    {
        return item1 == item2;
    }

    @Override
    public final boolean areContentsTheSame(Object oldItem, Object newItem)
    {
        return oldItem == newItem;
    }
}
