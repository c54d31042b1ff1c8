package app.filebrowser;

import androidx.recyclerview.widget.l0_2;
import androidx.recyclerview.widget.r1_2;

/**
 * Folders sort before files. Folder names compare case-insensitively and file names
 * case-sensitively.
 */
public final class FileNameComparator extends r1_2
{
    public final l0_2 list;

    public FileNameComparator(FileListAdapter adapter)
    {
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
            // When either item is an ellipsis item, the first argument always sorts first.
            return -1;
        }
    }
}
