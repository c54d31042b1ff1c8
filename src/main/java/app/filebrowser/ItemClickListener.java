/*
 * Decides what a tap on one row does, using the item and the position captured at bind time. While
 * any row is selected, a tap only toggles that row's selection, and ellipsis rows ignore it.
 * Otherwise a zip entry either opens its directory level through loadZipEntry or goes to the
 * item's action menu. A plain file row either opens its folder, goes back through an ellipsis row,
 * or goes to the menu.
 */
package app.filebrowser;

import android.view.View;

import app.popup.PopupHolder;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;

public final class ItemClickListener implements View.OnClickListener
{
    public final FileListAdapter adapter;
    public final FileItem item;
    public final int position;

    public ItemClickListener(FileListAdapter adapter, FileItem fileItem, int position)
    {
        this.adapter = adapter;
        this.item = fileItem;
        this.position = position;
    }


    @Override
    public final void onClick(View view)
    {
        boolean hasChecked;
        hasChecked = adapter.hasChecked();
        if (hasChecked)
        {
            if (!item.isEllipsisItem)
            {
                adapter.selectItem(position);
                // selectItem makes a newly selected row the range anchor; clearing it here means
                // ordinary taps never start a range for selectRange.
                adapter.lastSelected = -1;
            }
        }
        else if (item.hasFileHeader)
        {
            FileHeader info = item.fileHeader;
            if (info == null)
            {
                return;
            }

            if (info.isDirectory())
            {
                adapter.fragment.loadZipEntry(item.zipFile, item.parentDir, info.getFileName());
            }
            else
            {
                PopupHolder menu = item.actionMenu;
                if (menu == null)
                {
                    return;
                }
                menu.openItem(item);
            }
        }
        else
        {
            File file = item.file;
            // Rows whose file is null or no longer on disk ignore the tap.
            if (file == null || !file.exists())
            {
                return;
            }

            if (file.isDirectory())
            {
                adapter.fragment.loadDirectory(null, file);
            }
            else if (item.isEllipsisItem)
            {
                // An ellipsis row that points at a file rather than a folder passes the item's
                // zipFile along with it.
                adapter.fragment.loadDirectory(item.zipFile, file);
            }
            else
            {
                PopupHolder menu = item.actionMenu;
                if (menu == null)
                {
                    return;
                }
                menu.openItem(item);
            }
        }
    }
}
