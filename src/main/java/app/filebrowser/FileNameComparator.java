package app.filebrowser;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

/**
 * Folders sort before files. Folder names compare case-insensitively and file names
 * case-sensitively.
 */
public final class FileNameComparator extends SortedListAdapterCallback
{
    public final RecyclerView.Adapter adapter;

    public FileNameComparator(FileListAdapter adapter)
    {
        super(adapter);
        this.adapter = adapter;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        FileItem left = (FileItem) first;
        FileItem right = (FileItem) second;
        if (!left.isEllipsisItem && !right.isEllipsisItem)// 比较顺位
        {
            if (left.isFolder && right.isFolder)
                return left.name.toLowerCase().compareTo(right.name.toLowerCase());
            if (!left.isFolder && right.isFolder)
                return 1;
            if (left.isFolder && !right.isFolder)
                return -1;
            else
                return left.name.compareTo(right.name);
        }
        else // 其中一项为省略项时
        {
            // The ellipsis item sorts before every other item, whichever argument it is.
            return left.isEllipsisItem ? (right.isEllipsisItem ? 0 : -1) : 1;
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
